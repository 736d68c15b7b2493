/*
 * Opens the income screen from MyActivity's budget row and checks the first two payment rows,
 * where money spent shows with a minus sign and money received with a plus sign.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void paymentsShowSpentAndReceivedAmounts() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.budget_my).performClick();
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        ListView list = income.findViewById(R.id.income_list);
        Screens.waitFor(() -> list.getAdapter() != null);
        // When a ListView has header views, its adapter counts the headers first; with one header,
        // the first payment sits at position 1, so offsetting by getHeaderViewsCount lands on the
        // first data row.
        int first = list.getHeaderViewsCount();
        assertEquals("-¥128.00", money(list, first));
        assertEquals("+¥58.00", money(list, first + 1));
    }

    /**
     * Builds the row at that position through the adapter, the same way the list would, and reads
     * its amount text.
     */
    private static String money(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.money_income_item)).getText().toString();
    }
}
