// Stand-in for Xiaomi MiPush (not served): the logger interface the push SDK hands to MiPush.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
