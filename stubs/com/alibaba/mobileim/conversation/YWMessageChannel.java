// Stand-in for OpenIM's YWMessageChannel (makes messages; custom ones carry sub type 66 one-to-one, 17 in a group).
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(body, 66);
    }

    public static YWMessage createTribeCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(body, 17);
    }
}
