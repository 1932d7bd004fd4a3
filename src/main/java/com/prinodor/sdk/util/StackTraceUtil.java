/*
 * Renders a throwable's full stack trace, including its causes, into a String by printing it
 * through a PrintWriter backed by an in-memory StringWriter.
 */
package com.prinodor.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * StackTrace捕获工具类
 */
public class StackTraceUtil
{
    /**
     * 使用StringWriter捕获StackTrace生成字符串
     * 
     * @param e
     * @return
     */
    public static String toStackString(Throwable e)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        e.printStackTrace(printWriter);
        return stringWriter.getBuffer().toString();
    }
}
