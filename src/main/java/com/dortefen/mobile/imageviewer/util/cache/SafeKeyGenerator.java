package com.dortefen.mobile.imageviewer.util.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SafeKeyGenerator {
  /**
   * Remembers up to 1000 computed keys so repeated URLs skip hashing.
   */
  private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(1000);

  /**
   * Returns a safe key to use for a disk cache key that is at least always the same for equivalent
   * cache keys, and probably not the same for any non equivalent keys (ie has a very low
   * probability of collision).
   *
   * @param key The original cache key.
   */
  public String getSafeKey(Key key) {
    String safeKey;
    // The lock covers only the cache access. Two threads may hash the same key at once, but they
    // store an equal result.
    synchronized (loadIdToSafeHash) {
      safeKey = loadIdToSafeHash.get(key);
    }
    if (safeKey == null) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            try {
                key.updateDiskCacheKey(messageDigest);
            } catch(Exception e){
                e.printStackTrace();
            }
            // A SHA-256 digest is 32 bytes, which gives a 64-character hex key.
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

      synchronized (loadIdToSafeHash) {
        loadIdToSafeHash.put(key, safeKey);
      }
    }
    return safeKey;
  }
}
