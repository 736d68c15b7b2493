/*
 * Robolectric test of CartView's quantity stepper. It clicks the view's minus and plus children
 * and records every listener callback as text. It checks four things: a minus at the starting
 * quantity reports onLimitReached instead of a change, each accepted click moves the quantity by
 * exactly one, repeated plus clicks stop at MAX_QUANTITY, and the last click past that bound
 * reports the limit again.
 */
package com.BravoZa.tdnt.widget;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartViewTest {

    @Test
    public void quantityStepsByOneAndStopsAtItsBounds() {
        CartView cartView = new CartView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        cartView.setOnQuantityChangeListener(new CartView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(float newQuantity, boolean programmatically) {
                events.add("changed " + (int) newQuantity);
            }

            @Override
            public void onLimitReached() {
                events.add("limit");
            }
        });
        // Children 0 and 2 are assumed to be the minus and plus buttons, so reordering CartView's
        // children breaks the clicks below.
        ViewGroup group = cartView;
        group.getChildAt(0).performClick(); // - at 1
        group.getChildAt(2).performClick(); // +
        group.getChildAt(2).performClick(); // +
        group.getChildAt(0).performClick(); // -
        // Trace from the starting quantity of 1: minus gives only "limit", then plus gives 2, plus
        // gives 3, and minus brings it back to 2.
        assertEquals("[limit, changed 2, changed 3, changed 2]", events.toString());
        assertEquals(2f, cartView.getQuantity(), 0f);

        // Starting from 2, a hundred clicks can reach at most 102, so these assertions hold only
        // if MAX_QUANTITY is 101 or less.
        for (int i = 0; i < 100; i++) group.getChildAt(2).performClick();
        assertEquals(CartView.MAX_QUANTITY, cartView.getQuantity(), 0f);
        assertEquals("limit", events.get(events.size() - 1));
    }
}
