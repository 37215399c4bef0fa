package com.dortefen.wblog;

/**
 * Settings of the log: whether debug lines are also written to the console.
 */
public class WLogConfig {

    private final boolean debugLogEnable;

    private WLogConfig(Builder builder) {
        this.debugLogEnable = builder.debugLogEnable;
    }

    public boolean isDebugLogEnable() {
        return debugLogEnable;
    }

    public static class Builder {
        private boolean debugLogEnable;

        public Builder setDebugLogEnable(boolean enable) {
            this.debugLogEnable = enable;
            return this;
        }

        public WLogConfig build() {
            return new WLogConfig(this);
        }
    }
}
