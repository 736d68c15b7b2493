// Stand-in for OpenIM's IMChattingPageOperateion: the chat page asks it for message views and hands it message
// and phone-number taps; each default leaves the page's own behaviour.
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

public class IMChattingPageOperateion {

    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    /** True when the tap was handled. */
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isFirstCreateTribeConversation) {
        return null;
    }

    public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isFirstCreateTribeConversation, long lastQuitTribeTime) {
        return null;
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    /** A type below getCustomViewTypeCount() asks getCustomView for the message; -1 keeps the default view. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }

    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }

    /** A phone number in a message was tapped; true when handled. */
    public boolean onNumberClick(Activity activity, String number, View widget) {
        return false;
    }
}
