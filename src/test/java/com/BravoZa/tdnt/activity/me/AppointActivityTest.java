/*
 * Covers the appointment list and its detail screen against ShopServer. setUp waits until the list
 * has laid out two rows, which every test then indexes by child position. The open helper turns a
 * row click into the Intent the list started and builds AppointDetailActivity from it, so the
 * detail gets exactly the extras the list passes. Requests are checked by parsing the JSON body
 * last recorded for a path, and the paging test swaps the server's answer between page loads to
 * force a refused page.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppointActivityTest {

    private ShopServer server;
    private AppointActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
        activity = Robolectric.buildActivity(AppointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointActivity.class)).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Rows are later read with getChildAt, so the wait is on laid-out children rather than
        // adapter data, which can be filled before any row view exists.
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Reads the text of the view with this id under root, which must be a TextView or the cast
     * throws.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the detail of a row the way a person does: the row's 查看详情. */
    private AppointDetailActivity open(int position) {
        list.getChildAt(position).findViewById(R.id.detail_layout).performClick();
        // Robolectric only records the Intent the click started, so the detail activity is built
        // here from it and nothing else runs it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(AppointDetailActivity.class, next).setup().get();
    }

    @Test
    public void listsTheAppointmentsAndShowsOne() {
        assertEquals("已预约", text(list.getChildAt(0), R.id.order_status));
        assertEquals("2026-12-22 15:00", text(list.getChildAt(1), R.id.time));
        assertEquals("纯棉衬衫", text(list.getChildAt(1), R.id.name));
        assertEquals("¥15.0", text(list.getChildAt(1), R.id.order_money));

        AppointDetailActivity detail = open(1);
        // The detail's views are looked up under its decor view, because text takes a View root
        // rather than an Activity.
        assertEquals("天河店", text(detail.getWindow().getDecorView(), R.id.store));
        assertEquals("1人", text(detail.getWindow().getDecorView(), R.id.stock_num));
        assertEquals("天河路2号", text(detail.getWindow().getDecorView(), R.id.address));
        assertEquals("13800000007", text(detail.getWindow().getDecorView(), R.id.phone));
        assertEquals("申请预约", text(detail.getWindow().getDecorView(), R.id.cancel_button));
    }

    @Test
    public void cancelsAnAppointment() {
        AppointDetailActivity detail = open(0);
        detail.findViewById(R.id.cancel_button).performClick();

        // The button text changes to 申请预约 once the cancel answer is handled; the body names row
        // 0's appointment id 21 and sends apply as 2.
        Screens.waitFor(() -> "申请预约".equals(text(detail.getWindow().getDecorView(), R.id.cancel_button)));
        JSONObject sent = JSON.parseObject(server.last("/bespeakv2/apply.html"));
        assertEquals(21, sent.getIntValue("id"));
        assertEquals(2, sent.getIntValue("apply"));
    }

    @Test
    public void deletesAnAppointmentAndTheListDropsIt() {
        AppointDetailActivity detail = open(0);
        detail.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.waitFor(detail::isFinishing);
        assertEquals(21, JSON.parseObject(server.last("/bespeakv2/delete.html")).getIntValue("id"));
        // The list drops the deleted row after the detail finishes, leaving one item whose status
        // now sits at position 0.
        Screens.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals("待确认", text(list.getChildAt(0), R.id.order_status));
    }

    @Test
    public void anHttpErrorStopsTheSpinner() throws Exception {
        // serverError gives an HttpServer that this test owns and stops itself with no delay at
        // the end; the activity is built without an explicit Intent.
        HttpServer failing = Screens.serverError();
        AppointActivity failed = Robolectric.buildActivity(AppointActivity.class).setup().get();
        SwipeRefreshLayout refresh = failed.findViewById(R.id.refreshLayout);
        // Only the spinner is checked: if the error path never clears refreshing, this wait is
        // what fails.
        Screens.waitFor(() -> !refresh.isRefreshing());
        failing.stop(0);
    }

    @Test
    public void aRefusedNextPageOfAppointmentsCanBeAskedAgain() {
        // Ten rows against a total of 20 leave a second page, so the list keeps its load-more
        // footer: 10 data items plus the footer make the item count of 11.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"appointmentbase_id\":" + (40 + i) + ",\"statename\":\"已预约\",\"start_time_ymd\":\"2026-12-20 10:00\",\"amount\":12.5,\"infos\":[{\"cover\":\"/upload/goods/101.jpg\",\"name\":\"羊毛呢大衣\"}]}");
        }
        server.answer("/bespeakv2/list.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        RecyclerView records = Robolectric.buildActivity(AppointActivity.class).setup().get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> records.getAdapter().getItemCount() == 11);
        // From here every list request is refused with code 0, so the page-2 load fails and the
        // footer at position 10 should offer a retry.
        server.answer("/bespeakv2/list.html", "{\"code\":0,\"msg\":\"稍后再试\"}");
        Screens.waitFor(() -> Screens.footerOffersRetry(records, 10));
        assertEquals(2, JSON.parseObject(server.last("/bespeakv2/list.html")).getIntValue("page"));

        // The wait counts every recorded request to the list path, including any from the activity
        // built in setUp; afterwards the last page is still 2, so the retry asks for the refused
        // page again instead of skipping it.
        Screens.retryFooter(records, 10, () -> server.requests().stream().filter(r -> r.path.equals("/bespeakv2/list.html")).count() == 4);
        assertEquals(2, JSON.parseObject(server.last("/bespeakv2/list.html")).getIntValue("page"));
    }
}
