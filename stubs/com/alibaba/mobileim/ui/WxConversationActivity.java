// Stand-in for OpenIM's conversation list page: lists the account's in-memory conversations through the
// IMConversationListUI bound by AdviceBinder (title, empty view, rows, lifecycle); a row opens its chat.
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class WxConversationActivity extends FragmentActivity {
    public static final String ACTION = "com.alibaba.mobileim.action.CONVERSATION_LIST";
    public static final String EXTRA_USER_ID = "ywUserId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }

    public static class ConversationFragment extends Fragment implements Pointcut, IYWConversationFragment {
        private YWIMKit kit;
        private IMConversationListUI ui;
        private YWContactHeadLoadHelper headLoadHelper;
        private final List<YWConversation> conversations = new ArrayList<>();
        private BaseAdapter adapter;
        private final IYWConversationListener listener = new IYWConversationListener() {
            @Override
            public void onItemUpdated() {
                refresh();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            kit = YWAPI.getIMKit(getArguments() == null ? null : getArguments().getString(EXTRA_USER_ID));
            ui = AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, this);
            if (ui == null) ui = new IMConversationListUI(this);
            headLoadHelper = new YWContactHeadLoadHelper(getActivity());
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            if (ui.getCustomBackgroundResId() != 0) layout.setBackgroundResource(ui.getCustomBackgroundResId());
            if (!ui.needHideTitleView(this)) {
                View title = ui.getCustomConversationListTitle(this, getContext(), inflater);
                if (title == null) {
                    TextView text = new TextView(getContext());
                    text.setText("最近会话");
                    title = text;
                }
                layout.addView(title);
            }
            FrameLayout body = new FrameLayout(getContext());
            layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            ListView list = new ListView(getContext());
            body.addView(list);
            View empty = ui.getCustomEmptyViewInConversationUI(getContext());
            if (empty == null) empty = new TextView(getContext());
            body.addView(empty);
            list.setEmptyView(empty);
            adapter = new ConversationAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    YWP2PConversationBody b = (YWP2PConversationBody) conversations.get(position).getConversationBody();
                    startActivity(kit.getChattingActivityIntent(b.getContact().getUserId(), b.getContact().getAppKey()));
                }
            });
            return layout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ui.onActivityCreated(savedInstanceState, this);
            if (kit != null) kit.getIMCore().getConversationService().addConversationListener(listener);
            ui.onInitFinished(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            ui.onResume(this);
            refresh();
        }

        @Override
        public void onDestroy() {
            if (kit != null) kit.getIMCore().getConversationService().removeConversationListener(listener);
            ui.onDestroy(this);
            super.onDestroy();
        }

        private void refresh() {
            conversations.clear();
            if (kit != null) conversations.addAll(kit.getIMCore().getConversationService().getConversationList());
            adapter.notifyDataSetChanged();
        }

        private class ConversationAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return ui.getCustomItemViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                int type = ui.getCustomItemViewType(conversations.get(position));
                return type < 0 ? ui.getCustomItemViewTypeCount() : type;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                YWConversation c = conversations.get(position);
                int type = ui.getCustomItemViewType(c);
                if (type >= 0) {
                    View custom = ui.getCustomItemView(ConversationFragment.this, c, convertView, type, headLoadHelper, parent);
                    if (custom != null) return custom;
                }
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                YWMessage last = c.getLastestMessage();
                String text = ((YWP2PConversationBody) c.getConversationBody()).getContact().getUserId();
                if (c.getUnreadCount() > 0) text += " (" + c.getUnreadCount() + ")";
                if (last != null) text += "\n" + WxChattingActivity.textOf(last);
                row.setText(text);
                row.setPadding(24, 24, 24, 24);
                return row;
            }
        }
    }
}
