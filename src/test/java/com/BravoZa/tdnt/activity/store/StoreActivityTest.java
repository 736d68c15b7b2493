/*
 * Robolectric tests for StoreActivity's store list, each run against a fresh ShopServer with a
 * signed-in user. startAt grants the location and storage permissions and sets a last known GPS
 * fix before building the activity, so the list loads near that point through the getGps path.
 * Tests that skip startAt start with no permissions. The tests cover opening a store, choose mode
 * reporting a StoreEvent to this registered test, the retry offered when location is refused,
 * picking a county in the region dialog, paging near the device and the map choice on a store's
 * address.
 */
package com.BravoZa.tdnt.activity.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.entity.event.StoreEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private ShopServer server;
    /**
     * Set by onEvent only while the choose-mode test has this instance registered with EventBus.
     */
    private StoreEvent chosen;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Subscribe
    public void onEvent(StoreEvent event) {
        chosen = event;
    }

    /**
     * Permissions and the fix are in place before the activity is built, so both exist when it
     * starts; the fix carries the current time.
     */
    private StoreActivity startAt(double lat, double lng, Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    @Test
    public void listsStoresNearTheDeviceAndOpensOne() {
        StoreActivity activity = startAt(31.23, 121.47, new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        // The request carries the device coordinates; the 1e-6 delta allows for double rounding.
        assertEquals(121.47, JSON.parseObject(server.last("/selectstorev2/getGps.html")).getDoubleValue("lng"), 1e-6);
        assertEquals(31.23, JSON.parseObject(server.last("/selectstorev2/getGps.html")).getDoubleValue("lat"), 1e-6);
        // The first row shows its distance, 1.2km, in the right-hand text.
        TextView distance = list.getChildAt(0).findViewById(R.id.right_text);
        assertEquals("1.2km", distance.getText().toString());

        // Outside choose mode a row tap starts StoreShowActivity for that store, id 3.
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("storeId", 0));
    }

    @Test
    public void inChooseModeTheTappedStoreGoesBackToTheCaller() {
        // The finally block unregisters, so this subscriber does not stay registered after this
        // test.
        EventBus.getDefault().register(this);
        try {
            // With isSelect true, tapping the second row posts a StoreEvent for store 5 and
            // finishes the activity instead of opening the store.
            StoreActivity activity = startAt(31.23, 121.47, new Intent().putExtra("isSelect", true));
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            Screens.waitFor(() -> list.getChildCount() >= 2);
            list.getChildAt(1).findViewById(R.id.content_layout).performClick();
            assertEquals(5, chosen.store.getStore_id());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void withoutLocationPermissionItOffersARetry() {
        // Built without startAt, so no permissions are granted and the activity asks for them; the
        // recorded request is answered with a denial for each permission.
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, new Intent()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the person refuses
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // After the denial the retry view is shown with its location-failure text.
        Screens.waitFor(() -> activity.findViewById(R.id.post).isShown());
        assertEquals("定位失败", ((TextView) activity.findViewById(R.id.get)).getText().toString());
    }

    @Test
    public void storesOfAHandPickedCounty() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, new Intent()).setup().get();
        // The first idle lets start-up work settle; the second lets the region dialog open.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.toolbar_right_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The region list is found by searching the dialog's view tree.
        RecyclerView regions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Each tap on the first row goes one level down; after three levels a county is chosen,
        // and stores load for province 110000 and county 110101.
        for (int level = 0; level < 3; level++) {
            regions.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> server.last("/selectstorev2/getStore.html") != null && list.getChildCount() >= 1);
        JSONObject sent = JSON.parseObject(server.last("/selectstorev2/getStore.html"));
        assertEquals(110000, sent.getIntValue("province_id"));
        assertEquals(110101, sent.getIntValue("county_id"));
        assertEquals("天地女装东城店", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Stores of a picked county show no distance.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.right_text).getVisibility());
    }

    @Test
    public void closingThePickerWithoutACountyKeepsLoadingMoreNearTheDevice() {
        // Ten stores, ids 1 to 10, out of 20, so a second page exists and position 10 is the
        // list-end row.
        StringBuilder stores = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            stores.append(i > 1 ? "," : "").append("{\"store_id\":").append(i).append(",\"name\":\"店").append(i).append("\",\"distance\":\"1km\"}");
        }
        server.answer("/selectstorev2/getGps.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + stores + "],\"total\":20}}");
        StoreActivity activity = startAt(31.23, 121.47, new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        activity.findViewById(R.id.toolbar_right_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the person closes the picker without choosing
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Scrolling to the end asks for page 2, still through getGps with the device latitude, as
        // the second getGps request.
        list.scrollToPosition(10);
        Screens.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/selectstorev2/getGps.html")).count() == 2);
        JSONObject sent = JSON.parseObject(server.last("/selectstorev2/getGps.html"));
        assertEquals(2, sent.getIntValue("page"));
        assertEquals(31.23, sent.getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        StringBuilder stores = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            stores.append(i > 1 ? "," : "").append("{\"store_id\":").append(i).append(",\"name\":\"店").append(i).append("\",\"distance\":\"1km\"}");
        }
        server.answer("/selectstorev2/getGps.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + stores + "],\"total\":20}}");
        RecyclerView list = startAt(31.23, 121.47, new Intent()).findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The page-2 request goes to the failing server and is not counted; tdnt.server is set to
        // server.url() before the footer retry, which becomes the second counted getGps request
        // and must ask for page 2.
        HttpServer failing = Screens.serverError();
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        System.setProperty("tdnt.server", server.url());

        Screens.retryFooter(list, 10, () -> server.requests().stream().filter(r -> r.path.equals("/selectstorev2/getGps.html")).count() == 2);
        assertEquals(2, JSON.parseObject(server.last("/selectstorev2/getGps.html")).getIntValue("page"));
    }

    /**
     * Depth-first search of the view tree in child order; it returns the first RecyclerView found,
     * or null if there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aStoresAddressOffersTheInstalledBaiduMap() {
        // A package with the map app's name is installed in the shadow package manager, so tapping
        // a store's address shows a dialog offering that app's navigation.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        StoreActivity activity = startAt(31.23, 121.47, new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() >= 2);
        list.getChildAt(0).findViewById(R.id.address).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("打开百度地图导航", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }
}
