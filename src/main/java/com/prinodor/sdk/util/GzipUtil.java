/*
 * Decompresses a complete gzip payload held in memory. gunzip wraps the bytes in an in-memory
 * stream and hands it to gunzipStream, which copies the inflated data into a byte buffer that is
 * then returned.
 */
package com.prinodor.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解压缩工具
 */
public class GzipUtil
{
    /**
     * Reads in 1024-byte chunks until read returns -1, writing only the n bytes actually read
     * because the last chunk is usually partial; closing the gzip stream also closes in.
     */
    private static void gunzipStream(InputStream in, OutputStream out) throws Exception
    {
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int n;
        while ((n = gunzip.read(buffer, 0, 1024)) != -1)
        {
            out.write(buffer, 0, n);
        }
        gunzip.close();
    }

    public static byte[] gunzip(byte[] src) throws Exception
    {
        ByteArrayInputStream in = new ByteArrayInputStream(src);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tmp;
        // Input that is not valid gzip makes the decompression throw, and the exception reaches
        // the caller.
        gunzipStream(in, out);
        tmp = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return tmp;
    }
}
