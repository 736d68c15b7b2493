// Stand-in for OpenIM's YWMessageBody (content and list summary of a message).
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    String content;
    String summary;

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }
}
