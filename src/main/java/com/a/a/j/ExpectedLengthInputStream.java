/*
 * Wraps a stream and counts the bytes returned by read and skip. Reaching end of stream throws an
 * IOException whenever fewer bytes than the expected length have been counted. Every read path
 * passes its result through recordRead, which keeps the running count.
 */
package com.a.a.j;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps another {@link java.io.InputStream} while throwing an IOException if the stream reaches EOF before
 * an expected length of data.
 */
public final class ExpectedLengthInputStream extends FilterInputStream {
  private final long expectedLength;
  private int bytesRead;

  public static InputStream wrap(InputStream other, long expectedLength) {
    return new ExpectedLengthInputStream(other, expectedLength);
  }

  ExpectedLengthInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the bytes still owed. For example, expected 100 with 40 read gives 60, even
    // if the wrapped stream reports 0.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int value = super.read();
    // A byte read counts as 1, and end of stream is passed on as -1 so that recordRead checks the
    // shortfall.
    recordRead(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return this.read(buffer, 0 /*byteOffset*/, buffer.length /*byteCount*/);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    return recordRead(super.read(buffer, byteOffset, byteCount));
  }

  @Override
  public synchronized long skip(long byteCount) throws IOException {
    long skipped = super.skip(byteCount);
    if (skipped > 0) {
      bytesRead += skipped;
    }
    return skipped;
  }

  /**
   * A zero result leaves the count unchanged. A negative result with bytes still owed throws. Once
   * the count reaches the expected length, end of stream just returns -1.
   */
  private int recordRead(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if ((expectedLength - bytesRead) > 0) {
      throw new IOException("Failed to read all expected data,"
        + " expected: " + expectedLength
        + ", but read: " + bytesRead);
    }
    return read;
  }
}
