/*
 * Opens the message list the way the my tab does and checks it against ShopServer's replies. With
 * two messages, a row tap starts ChatActivity addressed to the sender; with an empty list, the
 * hint layout becomes visible. open() builds MyActivity from MainActivity's TAG5 intent, clicks
 * its message row and builds the started intent, so each test runs the same navigation path.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        // settle keeps idling the main looper until no new request has reached the server for 0.3
        // s, so late replies do not run after stop.
        OldUser.settle(server);
        server.stop();
    }

    /** Opens the list from the my tab and lets its first pull-down refresh (after 0.5 s) run. */
    private MessageActivity open() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.message_my).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return messages;
    }

    @Test
    public void messagesListAndOneOpensItsChat() {
        MessageActivity messages = open();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您预约的服务已确认", ((TextView) row.findViewById(R.id.content_item)).getText().toString());
        // The touid 21 and toname extras checked below come from row 0, the first message in the
        // server's reply.
        row.performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", chat.getStringExtra("touid"));
        assertEquals("天河店顾问", chat.getStringExtra("toname"));
    }

    @Test
    public void noMessagesShowsTheHint() {
        // Overrides the list reply before open(), so the very first refresh already gets an empty
        // list.
        server.answer("/msg/list.html", "{\"state\":1,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        MessageActivity messages = open();
        Screens.waitFor(() -> messages.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
    }
}
