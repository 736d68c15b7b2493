/*
 * End-to-end Robolectric test of the IM flow through MainActivity for a signed-in user. It waits
 * for the helper's IM kit, injects a custom message from serv0 and expects an unread badge on the
 * fifth tab. It then opens the Me tab's message entry, which starts a chat and a conversation
 * list, checks that the list shows the unread conversation, and confirms that opening the chat
 * clears the badge. findTextStarting does the view-tree search used on the conversation screen.
 */
package com.BravoZa.tdnt.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.MainActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.WxChattingActivity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OpenImHelperTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInUserSeesIncomingMessageOnMeTabAndInConversationList() {
        Screens.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The kit is created asynchronously after MainActivity starts.
        Screens.waitFor(() -> OpenImHelper.getInstance().getIMKit() != null);
        // The helper must expose the same kit instance that YWAPI holds for this account.
        assertSame(YWAPI.getIMKit("tdnt7"), OpenImHelper.getInstance().getIMKit());

        // customer service writes to the user
        YWCustomMessageBody body = new YWCustomMessageBody();
        body.setContent("{\"customizeMessageType\":\"greeting\"}");
        body.setSummary("您好, 有什么可以帮您?");
        // The message is injected as though delivered by the service, which raises the unread
        // count to 1.
        OpenImHelper.getInstance().getConversationService().receiveMessageForTest(
                YWContactFactory.createAPPContact("serv0", "YOUR_OPENIM_APP_KEY"), YWMessageChannel.createCustomMessage(body));
        CommonTabLayout tabs = main.findViewById(R.id.main_tabLayout);
        // Tab index 4 is the fifth tab. The badge is its second child, so this relies on
        // CommonTabLayout's child order.
        TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(4)).getChildAt(1);
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // 我的 -> 消息: the conversation list, with the customer-service chat above it
        tabs.getChildAt(4).performClick();
        main.findViewById(R.id.message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        // Two screens were started, and the chat is read first.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("serv0", chat.getStringExtra(WxChattingActivity.EXTRA_TARGET_ID));
        // visible() attaches the window, so the decor view can be searched for the conversation
        // text.
        WxConversationActivity conversations = Robolectric.buildActivity(WxConversationActivity.class, list).setup().visible().get();
        assertEquals("最近会话", ((TextView) conversations.findViewById(R.id.title)).getText().toString());
        // The conversation row shows the contact followed by its unread count of 1.
        assertNotNull(findTextStarting(conversations.getWindow().getDecorView(), "serv0 (1)"));

        // reading the chat clears the badge
        Robolectric.buildActivity(WxChattingActivity.class, chat).setup();
        // Opening the chat marks the message read, and the badge goes from VISIBLE to GONE.
        Screens.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /**
     * This is a depth-first search in child order. It returns the first TextView whose text starts
     * with the prefix, so trailing text is allowed, and null when nothing matches.
     */
    private static View findTextStarting(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextStarting(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
