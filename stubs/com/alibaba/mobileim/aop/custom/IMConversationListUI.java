// Stand-in for OpenIM's IMConversationListUI: the conversation list page asks it for its title, empty view, item
// views and lifecycle; each default leaves the page's own look.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.IYWConversationFragment;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    public void setCustomTitleProgressBar(Fragment fragment, View view, boolean show) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    public boolean getPullToRefreshEnabled() {
        return true;
    }

    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        return null;
    }

    public String getCustomTopConversationColor() {
        return null;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    public void onDestroy(Fragment fragment) {
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onInitFinished(IYWConversationFragment fragment) {
    }

    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    public int getCustomBackgroundResId() {
        return 0;
    }

    public int getCustomItemViewTypeCount() {
        return 0;
    }

    /** A type below getCustomItemViewTypeCount() asks getCustomItemView for the row; -1 keeps the default row. */
    public int getCustomItemViewType(YWConversation conversation) {
        return -1;
    }

    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType,
                                  YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return null;
    }

    public View getCustomConversationTitleView(Fragment fragment, YWConversation conversation, View convertView, TextView name) {
        return null;
    }

    public View getCustomSearchView(Fragment fragment, View.OnClickListener onClickListener) {
        return null;
    }
}
