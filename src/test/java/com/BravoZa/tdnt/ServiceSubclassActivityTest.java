/*
 * Tests the provider list for one service kind, started with extras for the kind, kind id,
 * province and city. Setup waits until two provider rows appear below the list's header views. One
 * test checks the titles and that clicking the second provider opens its details. The other types
 * a name, picks a category from a popup, and checks the resulting search request.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceSubclassActivityTest {

    private ShopServer server;
    private ServiceSubclassActivity activity;
    private ListView list;

    /** Opened by a row of ServiceActivity with these extras. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSubclassActivity.class)
                .putExtra("bigtype", "洗衣护理").putExtra("touid", "1")
                .putExtra("province_id", "440000").putExtra("city_id", "440100");
        activity = Robolectric.buildActivity(ServiceSubclassActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.service_list);
        // The child count includes header views, so this waits for at least two rows beyond them.
        Screens.waitFor(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsProvidersAndOpensOne() {
        assertEquals("洗衣护理", text(R.id.title_subclass));
        assertEquals("广州市", text(R.id.city));
        assertEquals("洁衣坊干洗", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title_sev)).getText().toString());
        // Rows are indexed after the headers, and the second provider is expected to carry id 802
        // as touid.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("802", next.getStringExtra("touid"));
    }

    @Test
    public void searchesByNameAndCategory() {
        ((EditText) activity.findViewById(R.id.key_edit)).setText("洁衣");
        activity.findViewById(R.id.category).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sort_list);
        // Item 1 in the category popup is 皮具护理, which the request is expected to send as
        // serviceSmlType 12.
        shadowOf(kinds).performItemClick(1);
        assertEquals("皮具护理", text(R.id.category));
        // The first /services/index.html request came from setup, so waiting for a second one
        // waits for the search this choice starts.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/services/index.html")).count() == 2);
        JSONObject sent = JSON.parseObject(server.last("/services/index.html"));
        assertEquals("洁衣", sent.getString("name"));
        assertEquals("12", sent.getString("serviceSmlType"));
        // The big type and city come from the starting extras, touid 1 and city_id 440100, not
        // from the form.
        assertEquals("1", sent.getString("serviceBigType"));
        assertEquals("440100", sent.getString("cityid"));
    }
}
