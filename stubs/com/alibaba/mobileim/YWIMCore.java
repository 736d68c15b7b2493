// Stand-in for OpenIM's YWIMCore: one account's login, conversation and contact services, all in memory.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWLoginService;

public class YWIMCore {
    private final IYWLoginService loginService = new IYWLoginService();
    private final IYWConversationService conversationService;
    private final IYWContactService contactService = new IYWContactService();

    YWIMCore(String appKey) {
        conversationService = new IYWConversationService(appKey);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }
}
