/*
 * Customizes the IM kit's recent-conversations screen. It supplies a custom title bar whose back
 * button finishes the host activity, a centered message for an empty list and a color string for
 * top conversations. It colors the status bar through ImmersionBar, setting it up in
 * onActivityCreated and releasing it in onDestroy, so those two calls bracket the fragment's life.
 * Other hooks return fixed values or delegate to the superclass, including the item view type and
 * the item view.
 */
package com.BravoZa.tdnt.im;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.gyf.barlibrary.ImmersionBar;

import java.lang.ref.WeakReference;

public class ConversationListUICustom extends IMConversationListUI {
    private IYWConversationFragment mConversationFragment;

    /**
     * Holds one entry, so getCustomItemViewTypeCount reports a single custom item view type.
     */
    private final int[] viewTypeArray = {
            0
    };

    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater layoutInflater) {
        // A throwaway RelativeLayout is passed as parent with attachToRoot false, so the root gets
        // RelativeLayout layout params without being attached to anything.
        final RelativeLayout customView = (RelativeLayout) layoutInflater.inflate(R.layout.custom_chatting_title, new RelativeLayout(context), false);

        ((TextView) customView.findViewById(R.id.title)).setText("最近会话");
        // The title reads recent conversations; back finishes the whole host activity, not just
        // this fragment.
        customView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });

        return customView;
    }

    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View view, boolean b) {

    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return true;
    }

    @Override
    public int getTribeConversationHead(Fragment fragment, YWConversation ywConversation) {
        return 0;
    }

    @Override
    public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public String getCustomTopConversationColor() {
        // A #RRGGBB string for a light blue.
        return "#e1f5fe";
    }

    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);
        // Releases the ImmersionBar state that onActivityCreated set up for the same activity.
        ImmersionBar.with(fragment.getActivity()).destroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        super.onActivityCreated(savedInstanceState, fragment);
        // Runs after the super call, once the fragment is attached to its activity, and sets the
        // status bar to the aliwx_common_text_color resource.
        ImmersionBar.with(fragment.getActivity())
                .statusBarColor(R.color.aliwx_common_text_color)
                .init();
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
    }

    @Override
    public void onInitFinished(IYWConversationFragment fragment) {
        WeakReference<IYWConversationFragment> conversationFragment = new WeakReference<IYWConversationFragment>(fragment);
        mConversationFragment = conversationFragment.get();
    }

    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        TextView textView = new TextView(context);
        // The text reads no chat records; setTextSize with a bare number uses scaled pixels, so 16
        // follows the user's font size setting.
        textView.setText("没有聊天记录!");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        return textView;
    }

    @Override
    public int getCustomBackgroundResId() {
        return 0;
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return viewTypeArray.length;
    }

    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.Custom) {
        }
        // The result always comes from the superclass, so conversations, custom ones included,
        // keep the kit's default item types.
        return super.getCustomItemViewType(conversation);
    }

    @Override
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType, YWContactHeadLoadHelper ywContactHeadLoadHelper, ViewGroup parent) {
        return super.getCustomItemView(fragment, conversation, convertView, viewType, ywContactHeadLoadHelper, parent);
    }

    @Override
    public View getCustomConversationTitleView(Fragment fragment, YWConversation conversation, View convertView, TextView tv) {
        return null;
    }

    @Override
    public View getCustomSearchView(Fragment fragment, View.OnClickListener onClickListener) {
        return null;
    }
}
