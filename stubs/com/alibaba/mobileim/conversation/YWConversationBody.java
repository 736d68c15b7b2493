// Stand-in for OpenIM's YWConversationBody (who a conversation is with).
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
