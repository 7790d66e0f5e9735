// Stand-in for the Xiaomi push SDK's logger interface: the app hands one to Logger.setLogger, and
// the push stand-in writes its log lines through it.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
