/*
 * A Glide cache key made of a source key and a signature key. Two such keys are equal only when
 * both parts are equal. The disk-cache digest is fed the source first and the signature second, so
 * swapping the two would produce a different disk key.
 */
package com.dortefen.mobile.imageviewer.util.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A composite key that wraps a source key and a signature key.
 */
public class DataCacheKey implements Key {
  private final Key sourceKey;
  private final Key signature;

  public DataCacheKey(Key sourceKey, Key signature) {
    this.sourceKey = sourceKey;
    this.signature = signature;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    sourceKey.updateDiskCacheKey(messageDigest);
    signature.updateDiskCacheKey(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    boolean eq = false;
    if (o instanceof DataCacheKey) {
      DataCacheKey other = (DataCacheKey) o;
      eq = sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }
    return eq;
  }

  public Key getSourceKey() {
    return sourceKey;
  }

  @Override
  public int hashCode() {
    int result = sourceKey.hashCode();
    // Standard 31-multiplier combination: with source hash 5 and signature hash 2, the result is
    // 31*5+2 = 157.
    result = 31 * result + signature.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
  }
}
