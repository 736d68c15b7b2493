// Stand-in for OpenIM's YWCustomMessageBody (an app-defined message, e.g. a goods card as JSON).
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
