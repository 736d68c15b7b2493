/*
 * Tests the service-kind list opened with no extras. Setup waits until two kind rows are laid out.
 * One test clicks a kind to open its subclass screen. The other chooses a province from a popup,
 * checks that the refetch carries its id, and checks that a kind then needs a city too.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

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
public class ServiceActivityTest {

    private ShopServer server;
    private ServiceActivity activity;
    private ListView list;

    /** Opened by the older home tab's 服务 entry, with no extras. */
    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        activity = Robolectric.buildActivity(ServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class)).setup().get();
        list = activity.findViewById(R.id.service_list);
        // getChildCount counts rows that have been laid out, so this waits for the two kinds to be
        // rendered, not just loaded.
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void listsServiceKindsAndOpensOne() {
        assertEquals("洗衣护理", ((TextView) list.getChildAt(0).findViewById(R.id.title_sev)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceSubclassActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 hands on its kind's id and name as touid and bigtype for the next screen.
        assertEquals("2", next.getStringExtra("touid"));
        assertEquals("服装定制", next.getStringExtra("bigtype"));
    }

    @Test
    public void aProvinceFiltersTheKindsAndWantsACity() {
        activity.findViewById(R.id.pr_text).performClick();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sort_list);
        shadowOf(provinces).performItemClick(0);
        assertEquals("广东省", activity.pr_text.getText().toString());
        // Counts requests to the same path: the first came from setup, so a count of 2 means the
        // province choice triggered a refetch.
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/services/bigService.html")).count() == 2);
        assertEquals("440000", JSON.parseObject(server.last("/services/bigService.html")).getString("provinceid"));

        // With a province chosen but no city, the row click only shows a toast and starts nothing.
        shadowOf(list).performItemClick(0);
        assertEquals("请把省市选择完整！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
