package com.a.a.j;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class InputStreamsTest {
    @Test
    public void pooledStreamKeepsTheIOExceptionInsteadOfThrowing() {
        // One instance is thrown on every read, so assertSame proves the stream kept that
        // exception rather than wrapping it.
        final IOException broken = new IOException("broken");
        PooledInputStream in = PooledInputStream.obtain(new InputStream() {
            @Override public int read() throws IOException { throw broken; }
        });
        // A failed read is reported as end of stream, with the cause kept for getLastException.
        assertEquals(-1, in.read());
        assertSame(broken, in.getLastException());
        in.release();
        // After release, obtain hands back the same pooled object, bound to the new source and
        // with the old exception cleared.
        assertSame(in, PooledInputStream.obtain(new ByteArrayInputStream(new byte[]{7})));
        assertNull(in.getLastException());
        assertEquals(7, in.read());
    }

    @Test
    public void expectedLengthStreamFailsOnAShortStream() throws IOException {
        // The source has 3 of the 5 expected bytes: the first read returns 3, and the next read
        // throws instead of returning -1.
        InputStream in = ExpectedLengthInputStream.wrap(new ByteArrayInputStream(new byte[3]), 5);
        assertEquals(3, in.read(new byte[8], 0, 8));
        try {
            in.read(new byte[8], 0, 8);
            fail();
        } catch (IOException expected) {
        }
        InputStream whole = ExpectedLengthInputStream.wrap(new ByteArrayInputStream(new byte[3]), 3);
        assertEquals(3, whole.read(new byte[8], 0, 8));
        assertEquals(-1, whole.read(new byte[8], 0, 8));
    }

    @Test
    public void expectedLengthStreamCountsSkippedAndSingleBytes() throws IOException {
        InputStream skipped = ExpectedLengthInputStream.wrap(new ByteArrayInputStream(new byte[5]), 5);
        // Skipped bytes count toward the expected length: 2 skipped plus 3 read make 5, so -1 is
        // accepted afterwards.
        assertEquals(2, skipped.skip(2));
        assertEquals(3, skipped.read(new byte[8], 0, 8));
        assertEquals(-1, skipped.read(new byte[8], 0, 8));
        InputStream single = ExpectedLengthInputStream.wrap(new ByteArrayInputStream(new byte[2]), 2);
        assertEquals(0, single.read());
        assertEquals(0, single.read());
        assertEquals(-1, single.read());
    }
}
