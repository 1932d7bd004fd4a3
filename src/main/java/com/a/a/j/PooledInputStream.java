/*
 * Wraps an input stream so that read and skip failures are recorded instead of thrown, and
 * recycles wrappers through one static pool. Callers obtain a wrapper, read, check
 * getLastException to tell failure from end of stream, then release it.
 */
package com.a.a.j;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An {@link java.io.InputStream} that allows re-use of instances and stores {@link java.io.IOException}s
 * thrown by the delegate instead of throwing them.
 */
public class PooledInputStream extends InputStream {

  private static final Queue<PooledInputStream> POOL = Util.createQueue(0);

  private InputStream delegate;
  /**
   * Keeps the latest read or skip failure; later successful reads do not clear it, only release
   * does.
   */
  private IOException lastException;

  public static PooledInputStream obtain(InputStream other) {
    PooledInputStream result;
    synchronized (POOL) {
      result = POOL.poll();
    }
    // An empty pool polls as null, so a new wrapper is made.
    if (result == null) {
      result = new PooledInputStream();
    }
    result.setDelegate(other);
    return result;
  }

  PooledInputStream() {
    // Do nothing.
  }

  void setDelegate(InputStream delegate) {
    this.delegate = delegate;
  }

  @Override
  public int available() throws IOException {
    return delegate.available();
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  @Override
  public void mark(int readlimit) {
    delegate.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return delegate.markSupported();
  }

  @Override
  public int read(byte buffer[]) {
    try {
      return delegate.read(buffer);
    } catch (IOException e) {
      lastException = e;
      // This looks like end of stream; only getLastException distinguishes a failure.
      return -1;
    }
  }

  @Override
  public int read(byte buffer[], int byteOffset, int byteCount) {
    try {
      return delegate.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      lastException = e;
      return -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    delegate.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return delegate.skip(byteCount);
    } catch (IOException e) {
      lastException = e;
      // A failed skip reports zero bytes skipped.
      return 0;
    }
  }

  @Override
  public int read() {
    try {
      return delegate.read();
    } catch (IOException e) {
      lastException = e;
      return -1;
    }
  }

  public IOException getLastException() {
    return lastException;
  }

  public void release() {
    // Clearing both fields stops a reused wrapper reporting an earlier stream's failure; do not
    // use the wrapper afterwards.
    lastException = null;
    delegate = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }
}
