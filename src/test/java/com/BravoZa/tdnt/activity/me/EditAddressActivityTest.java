/*
 * Opens the address editor the way the app does, through AddressActivity, so the editor gets the
 * Intent the list builds: none for a new address, or the first row's address for an edit. Tests
 * check the JSON posted to /mev2/postaddress.html, the region text set by the picker dialog, and
 * that an address with no region is never saved. tearDown idles before stopping the server so the
 * next test starts clean.
 */
package com.BravoZa.tdnt.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
public class EditAddressActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
        server.stop();
    }

    /** Opens the editor from AddressActivity: 新增地址, or a row's 编辑 (the row's address passed on). */
    private EditAddressActivity start(boolean editFirstRow) {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Row 0's edit button can only be clicked once both rows are laid out.
        Screens.waitFor(() -> rows.getChildCount() == 2);
        if (editFirstRow) {
            rows.getChildAt(0).findViewById(R.id.address_edit).performClick();
        } else {
            list.findViewById(R.id.present).performClick();
        }
        // The list only records the started Intent; building the editor from it hands over
        // whatever address the list put in.
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(EditAddressActivity.class, next).setup().get();
    }

    @Test
    public void savesANewAddressWithThePickedRegion() {
        EditAddressActivity activity = start(false);
        ((EditText) activity.findViewById(R.id.contacts)).setText("王五");
        ((EditText) activity.findViewById(R.id.phone)).setText("13700000009");
        ((EditText) activity.findViewById(R.id.address)).setText("长安街1号");
        activity.findViewById(R.id.area_layout).performClick();
        // Idling runs the work the click posted, so the picker dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without scrolling takes the picker's first choices, which here give 北京市 北京市
        // 东城区 and the county_id 110101 later sent.
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市 北京市 东城区", ((TextView) activity.findViewById(R.id.area)).getText().toString());
        activity.findViewById(R.id.save).performClick();

        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/mev2/postaddress.html"));
        assertEquals("王五", sent.getString("contacts"));
        assertEquals("13700000009", sent.getString("tel"));
        assertEquals("北京市", sent.getString("province_name"));
        assertEquals(110101, sent.getIntValue("county_id"));
        assertEquals("长安街1号", sent.getString("address"));
        // uid is sent although the form has no field for it.
        assertEquals(7, sent.getIntValue("uid"));
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsAnAddressInPlace() {
        EditAddressActivity activity = start(true);
        // The edit form is filled from the passed row, with the region shown as province, city and
        // district names separated by spaces.
        assertEquals("广东省 广州市 天河区", ((TextView) activity.findViewById(R.id.area)).getText().toString());
        EditText contacts = activity.findViewById(R.id.contacts);
        assertEquals("张三", contacts.getText().toString());
        contacts.setText("张三丰");
        activity.findViewById(R.id.save).performClick();

        Screens.waitFor(activity::isFinishing);
        JSONObject sent = JSON.parseObject(server.last("/mev2/postaddress.html"));
        // An edit sends the row's useraddress_id along with the changed contacts, and is_default
        // goes out as 1 without the test touching it.
        assertEquals(11, sent.getIntValue("useraddress_id"));
        assertEquals("张三丰", sent.getString("contacts"));
        assertEquals(1, sent.getIntValue("is_default"));
    }

    @Test
    public void withoutARegionNothingIsSaved() {
        EditAddressActivity activity = start(false);
        ((EditText) activity.findViewById(R.id.contacts)).setText("王五");
        ((EditText) activity.findViewById(R.id.phone)).setText("13700000009");
        activity.findViewById(R.id.save).performClick();

        // The missing region is caught before any request, so last finds nothing for the path.
        assertEquals("请选择地区!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/mev2/postaddress.html"));
    }
}
