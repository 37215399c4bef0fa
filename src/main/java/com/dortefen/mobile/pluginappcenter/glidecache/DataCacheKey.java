/*
 * Glide cache key built from a source key and a signature, so the same source under a different
 * signature is cached separately. The digest takes the source key first and the signature second,
 * and swapping that order changes every disk cache name. equals and hashCode both use the two
 * keys, keeping them consistent for hash-based lookups.
 */
package com.dortefen.mobile.pluginappcenter.glidecache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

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
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    public Key getSourceKey(){
        return sourceKey;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // With a source hash of 5 and a signature hash of 7 the result is 31 * 5 + 7 = 162.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
}
