// Stand-in for OpenIM's conversation service: the account's conversations, messages and unread counts in memory.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IYWConversationService {
    private final String appKey;
    private final List<YWConversation> conversations = new ArrayList<>();
    private final List<IYWConversationListener> conversationListeners = new ArrayList<>();
    private final List<IYWP2PPushListener> pushListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IYWConversationService(String appKey) {
        this.appKey = appKey;
    }

    public List<YWConversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    public YWConversation getConversationByUserId(String userId) {
        return getConversationByUserId(userId, appKey);
    }

    public YWConversation getConversationByUserId(String userId, String appKey) {
        for (YWConversation c : conversations) {
            IYWContact contact = ((YWP2PConversationBody) c.getConversationBody()).getContact();
            if (TextUtils.equals(contact.getUserId(), userId) && TextUtils.equals(contact.getAppKey(), appKey)) return c;
        }
        return null;
    }

    public YWConversationCreater getConversationCreater() {
        return new YWConversationCreater();
    }

    public void deleteConversation(YWConversation conversation) {
        if (conversations.remove(conversation)) notifyUpdated();
    }

    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation c : conversations) count += c.unreadCount;
        return count;
    }

    /** Marks every message of the conversation read, as opening it in the chat page does. */
    public void markReaded(YWConversation conversation) {
        if (conversation.unreadCount == 0) return;
        conversation.unreadCount = 0;
        notifyUpdated();
    }

    public void addConversationListener(IYWConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void removeConversationListener(IYWConversationListener listener) {
        conversationListeners.remove(listener);
    }

    public void addP2PPushListener(IYWP2PPushListener listener) {
        pushListeners.add(listener);
    }

    public void removeP2PPushListener(IYWP2PPushListener listener) {
        pushListeners.remove(listener);
    }

    /**
     * Stands in for the IM server delivering a message from {@code from} to this account: it joins (or opens) the
     * conversation as unread and the listeners hear of it on the main thread. Only tests call this.
     */
    public void receiveMessageForTest(final IYWContact from, final YWMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YWConversation conversation = getConversationCreater().createConversationIfNotExist(from);
                conversation.messages.add(message);
                conversation.unreadCount++;
                for (IYWP2PPushListener l : new ArrayList<>(pushListeners)) l.onPushMessage(from, Collections.singletonList(message));
                notifyUpdated();
            }
        });
    }

    void notifyUpdated() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener l : new ArrayList<>(conversationListeners)) l.onItemUpdated();
            }
        });
    }

    public class YWConversationCreater {

        public YWConversation createConversationIfNotExist(IYWContact contact) {
            YWConversation conversation = getConversationByUserId(contact.getUserId(), contact.getAppKey());
            if (conversation == null) {
                conversation = new YWConversation(IYWConversationService.this, contact);
                conversations.add(0, conversation);
                notifyUpdated();
            }
            return conversation;
        }
    }
}
