/*
 * Robolectric tests of the help-guide list, each against a freshly started ShopServer. The tests
 * check that the first page loads and a tapped question opens WebViewActivity, and that an error
 * status hides the loading dialog. They also check that a refused next page is asked for again on
 * the next scroll. server.answer replaces the reply for a path, while server.last and
 * server.requests read back what the app sent, so a test can change replies midway and count
 * requests.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Draining the main looper first runs any posted work while the server still exists, so it
        // does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsTheQuestionsAndOpensAnAnswer() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three children are expected, and the checked question sits at child 1, so one view comes
        // before it in the list.
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("怎样预约到店服务？", ((TextView) list.getChildAt(1).findViewById(R.id.guide_name)).getText().toString());
        JSONObject sent = JSON.parseObject(server.last("/helpv2/guide.html"));
        assertEquals(1, sent.getIntValue("page"));
        // The first load asks for page 1 with type 2.
        assertEquals(2, sent.getIntValue("type"));

        list.getChildAt(1).performClick();
        // The tap starts WebViewActivity, and the title and URL extras come from the tapped
        // question's data.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("预约服务", next.getStringExtra(WebViewActivity.WEB_TITLE));
        assertEquals("http://127.0.0.1/helpv2/guide/2.html", next.getStringExtra(WebViewActivity.WEB_URL));
    }

    @Test
    public void anErrorStatusClosesTheLoadingDialog() throws Exception {
        // Screens.serverError gives an HttpServer that must be stopped at the end, as the last
        // line does.
        HttpServer failing = Screens.serverError();
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Read right after setup, so this is the progress dialog the activity opened for its first
        // load.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        failing.stop(0);
    }

    @Test
    public void aRefusedNextPageLoadsAgainOnTheNextScroll() {
        StringBuilder rows = new StringBuilder();
        // Ten rows with a total of 20 leave a second page to fetch, so scrolling to the end asks
        // for page 2.
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"guide_id\":").append(10 + i).append(",\"question\":\"问题").append(i).append("\"}");
        }
        server.answer("/helpv2/guide.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView list = Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // From here the server answers code 0, which the app shows as a toast carrying msg.
        server.answer("/helpv2/guide.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        list.measure(0, 0);
        // Laying out at 300 high makes the ten rows overflow, so a large scroll reaches the end
        // and triggers the next-page request.
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 10000);
        Screens.waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, JSON.parseObject(server.last("/helpv2/guide.html")).getIntValue("page"));

        // scroll back up a little and down to the end again
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/helpv2/guide.html")).count() == 3);
        // A third request to the path proves the second scroll asked again, and it still asks for
        // page 2, so the refused page was not counted as loaded.
        assertEquals(2, JSON.parseObject(server.last("/helpv2/guide.html")).getIntValue("page"));
    }
}
