/*
 * Tests the charity event detail screen using the extras an event row passes in. open() builds
 * those extras and varies only publish_id. With 16 the screen shows someone else's event
 * read-only, titled 爱心详情, with the save button hidden. With 7, the id the signed-in user has in
 * the other tests, it becomes an editor titled 修改活动 whose button posts the fields to
 * /loveactivity/add.html. A publisher who empties the place is refused.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoveInfoActivityTest {

    ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.dialogClosed();
        server.stop();
    }

    /** The extras EventAdapter passes for a row of /loveactivity/index.html. */
    private LoveInfoActivity open(String publishId) {
        // Every extra is fixed except publish_id, which alone decides between view mode and edit
        // mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveInfoActivity.class)
                .putExtra("id", "51").putExtra("content", "旧衣回收进社区").putExtra("publish_id", publishId)
                .putExtra("time", "2026-12-20").putExtra("description", "把家里不穿的衣服带到社区服务站")
                .putExtra("address", "阳光社区服务站");
        return Robolectric.buildActivity(LoveInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsSomeoneElsesEvent() {
        LoveInfoActivity activity = open("16");
        assertEquals("爱心详情", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("阳光社区服务站", ((TextView) activity.findViewById(R.id.address_public)).getText().toString());
        assertEquals("2026-12-20", ((TextView) activity.findViewById(R.id.time_public)).getText().toString());
        // A viewer who did not publish the event gets no save button at all.
        assertEquals(View.GONE, activity.findViewById(R.id.public_btn).getVisibility());
    }

    @Test
    public void publisherSavesChanges() throws Exception {
        LoveInfoActivity activity = open("7");
        assertEquals("修改活动", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.address_public)).setText("人民广场");
        activity.findViewById(R.id.public_btn).performClick();
        Screens.waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(server.last("/loveactivity/add.html"));
        // The id extra is sent as loveactivity_id; the edited place goes out as changed, while the
        // theme and time keep the values from the extras.
        assertEquals("51", sent.getString("loveactivity_id"));
        assertEquals("人民广场", sent.getString("activity_place"));
        assertEquals("旧衣回收进社区", sent.getString("activity_theme"));
        assertEquals("2026-12-20", sent.getString("activity_time"));
        assertEquals("保存爱心活动信息成功，等待审核！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publisherMustKeepAPlace() {
        LoveInfoActivity activity = open("7");
        ((EditText) activity.findViewById(R.id.address_public)).setText("");
        activity.findViewById(R.id.public_btn).performClick();
        // An emptied place is caught before sending, and the toast names the missing field.
        assertEquals("请输入活动地点!", ShadowToast.getTextOfLatestToast());
    }
}
