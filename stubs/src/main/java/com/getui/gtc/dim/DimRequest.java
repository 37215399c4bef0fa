// Stand-in for the Getui SDK (not served): (GTC) a request for one device dimension by key.
package com.getui.gtc.dim;

public class DimRequest {
    final String key;
    final long storageCacheValidTime;

    private DimRequest(Builder builder) {
        key = builder.key;
        storageCacheValidTime = builder.storageCacheValidTime;
    }

    public static class Builder {
        private String key;
        private long storageCacheValidTime;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder storageCacheValidTime(long time) {
            storageCacheValidTime = time;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
