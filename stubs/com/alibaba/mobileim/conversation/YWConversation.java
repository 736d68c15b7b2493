// Stand-in for OpenIM's YWConversation: a one-to-one conversation whose messages and unread count live in memory.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    private final IYWConversationService service;
    private final YWP2PConversationBody body;
    final List<YWMessage> messages = new ArrayList<>();
    int unreadCount;

    YWConversation(IYWConversationService service, IYWContact contact) {
        this.service = service;
        this.body = new YWP2PConversationBody(contact);
    }

    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    public YWConversationBody getConversationBody() {
        return body;
    }

    public YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The messages, oldest first, for the stand-in chat page. */
    public List<YWMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public YWMessageSender getMessageSender() {
        return new YWMessageSender();
    }

    public class YWMessageSender {

        /** Keeps the message in this conversation (nobody is there to answer) and reports success on the main thread. */
        public void sendMessage(YWMessage message, long timeout, final IWxCallback callback) {
            messages.add(message);
            service.notifyUpdated();
            if (callback != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message);
                }
            });
        }
    }
}
