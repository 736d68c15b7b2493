/*
 * Checks the collocation detail screen. setUp signs in, opens template 5 and waits for its two
 * goods rows, and every test works from that shared state. The tests tick a goods checkbox, tap
 * size views by their numeric ids and tap the basket. A booking must start AddAppointActivity with
 * one CartBasket per booked goods in the chosen size, while a checked goods with no size gives a
 * toast and starts nothing. The last test checks the favourite request.
 */
package com.BravoZa.tdnt.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.activity.goods.AddAppointActivity;
import com.BravoZa.tdnt.entity.CartBasket;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateDetailActivityTest {

    /**
     * activity and goods are filled in setUp, so each test starts from a freshly opened template 5
     * with both rows bound.
     */
    private ShopServer server;
    private TemplateDetailActivity activity;
    private RecyclerView goods;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Signed in before opening, because booking and favouriting go through the user's session.
        Screens.signIn();
        // opened from a collocation row (TemplateActivity, ThemeSceneDetailActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class).putExtra("template_id", 5);
        activity = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        goods = activity.findViewById(R.id.recyclerView);
        // Waiting for exactly two rows means the template answer has been bound, before any test
        // reads them.
        Screens.waitFor(() -> goods.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheSetAndBooksTheCheckedGoodsInTheChosenSize() {
        assertEquals("春日出游套装", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The set's total is the vip_price view inside the basket bar, not the one of a goods row.
        TextView total = activity.findViewById(R.id.cart_basket_layout).findViewById(R.id.vip_price);
        assertEquals("¥ 148.0", total.getText().toString());
        assertEquals("白色棉麻衬衫", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(5, JSON.parseObject(server.last("/templatev2/list.html")).getIntValue("template_id"));

        View row = goods.getChildAt(0);
        row.findViewById(R.id.checkbox).performClick();
        // Tapping the first row's checkbox moves the total from 148.0 to 99.0.
        assertEquals("¥ 99.0", total.getText().toString());
        // Size options are found by numeric view ids.
        activity.findViewById(30112).performClick(); // size L
        activity.findViewById(R.id.basket).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAppointActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CartBasket> cbs = next.getParcelableArrayListExtra("cbs");
        assertEquals(1, cbs.size());
        assertEquals("L", cbs.get(0).getSize_name());
        // The booking intent also carries the template id the screen was opened with.
        assertEquals(5, next.getIntExtra("template_id", 0));
    }

    @Test
    public void aCheckedGoodsWithoutSizeIsNotBooked() {
        goods.getChildAt(0).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.basket).performClick();
        // Booking needs a size for each checked goods. Without one, the screen toasts and nothing
        // is started.
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        assertTrue(ShadowToast.showedToast("请选择尺码!"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLastTappedSizeIsBooked() {
        goods.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Two sizes are tapped in turn. Only the later one, L, may end up in the booking.
        activity.findViewById(30111).performClick(); // size M
        activity.findViewById(30112).performClick(); // then L
        activity.findViewById(R.id.basket).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click

        ArrayList<CartBasket> cbs = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("cbs");
        assertEquals("L", cbs.get(0).getSize_name());
    }

    @Test
    public void favouriteSavesTheSet() {
        activity.findViewById(R.id.fav).performClick();
        // The test waits for a dialog as the sign that the favourite request was answered, then
        // checks that it carried template_id 5.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(5, JSON.parseObject(server.last("/templatev2/fav.html")).getIntValue("template_id"));
    }
}
