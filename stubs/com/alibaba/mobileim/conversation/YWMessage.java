// Stand-in for OpenIM's YWMessage (a message held in memory).
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final YWMessageBody body;
    private final int subType;
    private final long time = System.currentTimeMillis();

    YWMessage(YWMessageBody body, int subType) {
        this.body = body;
        this.subType = subType;
    }

    public YWMessageBody getMessageBody() {
        return body;
    }

    public int getSubType() {
        return subType;
    }

    public long getTimeInMillisecond() {
        return time;
    }
}
