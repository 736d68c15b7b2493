// Stand-in for OpenIM's chat page: shows one conversation's in-memory messages (marking them read) through the
// IMChattingPageOperateion bound by AdviceBinder (custom message views, message and phone-number taps).
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WxChattingActivity extends FragmentActivity {
    public static final String ACTION = "com.alibaba.mobileim.action.CHATTING";
    public static final String EXTRA_TARGET_ID = "ywTargetId";
    public static final String EXTRA_APP_KEY = "ywAppKey";
    private static final Pattern NUMBER = Pattern.compile("\\d{5,}");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        if (savedInstanceState == null) {
            ChattingFragment fragment = new ChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }

    /** The text a message shows by default: its summary, else its content. */
    static String textOf(YWMessage message) {
        String summary = message.getMessageBody().getSummary();
        return TextUtils.isEmpty(summary) ? String.valueOf(message.getMessageBody().getContent()) : summary;
    }

    public static class ChattingFragment extends Fragment implements Pointcut {
        private IYWConversationService service;
        private YWConversation conversation;
        private IMChattingPageOperateion operation;
        private YWContactHeadLoadHelper headLoadHelper;
        private final List<YWMessage> messages = new ArrayList<>();
        private BaseAdapter adapter;
        private final IYWConversationListener listener = new IYWConversationListener() {
            @Override
            public void onItemUpdated() {
                refresh();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            String target = args.getString(EXTRA_TARGET_ID);
            YWIMKit kit = YWAPI.getIMKit(args.getString(WxConversationActivity.EXTRA_USER_ID));
            if (kit != null) {
                service = kit.getIMCore().getConversationService();
                conversation = service.getConversationCreater()
                        .createConversationIfNotExist(YWContactFactory.createAPPContact(target, args.getString(EXTRA_APP_KEY)));
            }
            AdviceBinder.<IMChattingPageUI>newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
            operation = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);
            if (operation == null) operation = new IMChattingPageOperateion(this);
            headLoadHelper = new YWContactHeadLoadHelper(getActivity());
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(target);
            layout.addView(title);
            ListView list = new ListView(getContext());
            layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            adapter = new MessageAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    YWMessage message = messages.get(position);
                    if (operation.onMessageClick(ChattingFragment.this, message)) return;
                    Matcher m = NUMBER.matcher(textOf(message));
                    if (m.find()) operation.onNumberClick(getActivity(), m.group(), view);
                }
            });
            return layout;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (service != null) service.addConversationListener(listener);
            refresh();
        }

        @Override
        public void onPause() {
            if (service != null) service.removeConversationListener(listener);
            super.onPause();
        }

        private void refresh() {
            messages.clear();
            if (service != null) {
                messages.addAll(conversation.getMessages());
                service.markReaded(conversation);
            }
            adapter.notifyDataSetChanged();
        }

        private class MessageAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return operation.getCustomViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                int type = operation.getCustomViewType(messages.get(position));
                return type < 0 ? operation.getCustomViewTypeCount() : type;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                YWMessage message = messages.get(position);
                int type = operation.getCustomViewType(message);
                if (type >= 0) {
                    View custom = operation.getCustomView(ChattingFragment.this, message, convertView, type, headLoadHelper);
                    if (custom != null) return custom;
                }
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                row.setText(textOf(message));
                row.setPadding(24, 24, 24, 24);
                return row;
            }
        }
    }
}
