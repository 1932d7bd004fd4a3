package com.a.a.i;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A Simple {@link Key} implementation that does not add any bytes to
 * update.
 */
public final class EmptySignature implements Key {

  /**
   * One shared instance. It adds nothing to the digest, so it never changes a cache key.
   */
  private static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  private EmptySignature() {
    // Use INSTANCE.
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing
  }
}
