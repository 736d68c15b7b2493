/*
 * Covers the home tab: the store name shown on open, the version check sent to
 * /help/checkversion.html, and the upgrade dialog when the server reports a newer version. It also
 * covers picking a store through StoreActivity and the row of entry buttons. open() builds
 * HomeActivity from OldUser's TAG1 intent and keeps the static MainActivity.mainActivity for the
 * tab check. A test that changes a server answer must do so before open(), because the version
 * check is sent while the screen is set up.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.BravoZa.tdnt.activity.join.JoinActivity;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.entity.Store;
import com.BravoZa.tdnt.entity.event.StoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ShopServer server;
    private MainActivity main;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    private void open() {
        Intent tab = OldUser.tab("TAG1");
        // main is read only by entriesOpenTheirScreens, to see which tab is current after zhuanshu
        // is tapped.
        main = MainActivity.mainActivity;
        home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void showsTheStoreAndChecksTheVersion() {
        open();
        assertEquals("体育西店", ((TextView) home.findViewById(R.id.store_home)).getText().toString());
        Screens.waitFor(() -> server.last("/help/checkversion.html") != null);
        // The check request carries the app's own version string in its body.
        assertTrue(server.last("/help/checkversion.html").contains("\"version\":\"1.03\""));
    }

    @Test
    public void aNewVersionOffersTheDownload() {
        // A reply with state 2 and a download url must make HomeActivity show the upgrade dialog,
        // and it is registered here because open() triggers the check.
        server.answer("/help/checkversion.html",
                "{\"state\":2,\"msg\":\"发现新版本1.10\",\"data\":{\"url\":\"http://127.0.0.1/tdnt.apk\"}}");
        open();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.10",
                ((TextView) dialog.getWindow().findViewById(R.id.content_text)).getText().toString());
        dialog.getWindow().findViewById(R.id.download).performClick();
        // The download button starts an intent whose data is the url taken from the version reply.
        assertEquals("http://127.0.0.1/tdnt.apk", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void choosingAStoreShowsIt() {
        open();
        home.findViewById(R.id.store_home).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(StoreActivity.class.getName(), pick.getComponent().getClassName());
        // isSelect true opens StoreActivity for picking a store.
        assertTrue(pick.getBooleanExtra("isSelect", false));
        Store store = new Store();
        store.setStore_id(5);
        store.setName("越秀店");
        EventBus.getDefault().post(new StoreEvent(store)); // what StoreActivity does on a tap
        // The store is posted on EventBus before the result is delivered; receiveResult then runs
        // onActivityResult, and the test expects the posted store's name to be shown.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("越秀店", ((TextView) home.findViewById(R.id.store_home)).getText().toString());
    }

    @Test
    public void entriesOpenTheirScreens() {
        open();
        // ids and screens are parallel arrays: the i-th button must start the i-th class.
        int[] ids = {R.id.gongyi, R.id.show, R.id.diary, R.id.service, R.id.add};
        Class<?>[] screens = {GongYiActivity.class, ShowActivity.class, DiaryActivity.class,
                ServiceActivity.class, JoinActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.zhuanshu).performClick();
        // zhuanshu does not start an activity; it switches MainActivity's tab host to index 2.
        assertEquals(2, main.getTabHost().getCurrentTab());
    }
}
