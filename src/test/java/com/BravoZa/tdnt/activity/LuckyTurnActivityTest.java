/*
 * Tests the prize draw screen against a local ShopServer with a user signed in through
 * Screens.signIn. The tests cover the draw count and list it loads, a draw sent with the stored
 * token followed by the prize toast, and the awards dialog. They also cover the refusal to draw
 * when no draws are left or while a draw is still running, and the redirect to LoginActivity when
 * no user is stored.
 */
package com.BravoZa.tdnt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.comon.App;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyTurnActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void spinsToTheServersPrize() {
        LuckyTurnActivity activity = Robolectric.buildActivity(LuckyTurnActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance);
        Screens.waitFor(() -> "您还有2次抽奖机会".equals(balance.getText().toString()));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.start).performClick();
        Screens.waitFor(() -> server.last("/gamev2/getaward.html") != null);
        // The draw request must carry the token saved by Screens.signIn.
        assertEquals("token-7", JSON.parseObject(server.last("/gamev2/getaward.html")).getString("token"));
        // The prize toast appears only after timed steps on the main looper. Each poll therefore
        // advances the looper by 500 ms before checking.
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "恭喜您,抽中50积分".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void showsMyAwards() {
        LuckyTurnActivity activity = Robolectric.buildActivity(LuckyTurnActivity.class).setup().get();
        activity.findViewById(R.id.text2).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noDrawsLeftSendsNoDraw() {
        // Overrides the reply for this path before the activity starts, so it loads a total of 0.
        server.answer("/gamev2/gettimes.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[],\"total\":0}}");
        LuckyTurnActivity activity = Robolectric.buildActivity(LuckyTurnActivity.class).setup().get();
        Screens.waitFor(() -> server.last("/gamev2/gettimes.html") != null
                && "您还有0次抽奖机会".equals(((TextView) activity.findViewById(R.id.balance)).getText().toString()));
        activity.findViewById(R.id.start).performClick();
        // The refusal comes straight from the click, with no request sent.
        assertEquals("没有抽奖次数了", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/gamev2/getaward.html"));
    }

    @Test
    public void aSecondTapBeforeTheDrawAnswersSendsNoSecondDraw() {
        LuckyTurnActivity activity = Robolectric.buildActivity(LuckyTurnActivity.class).setup().get();
        Screens.waitFor(() -> "您还有2次抽奖机会".equals(((TextView) activity.findViewById(R.id.balance)).getText().toString()));
        activity.findViewById(R.id.start).performClick();
        // This second tap comes before the first draw's reply has been handled.
        activity.findViewById(R.id.start).performClick();
        assertEquals("抽奖还未结束!", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> server.last("/gamev2/getaward.html") != null);
        // Counts every recorded request to the draw path, since server.last alone would not reveal
        // a duplicate.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/gamev2/getaward.html")).count());
    }

    @Test
    public void loggedOutOpensLoginOnceAndCloses() {
        // Clearing the config removes the sign-in made in setUp.
        App.getConfig().clear();
        LuckyTurnActivity activity = Robolectric.buildActivity(LuckyTurnActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
