/*
 * Checks the picker screen started with type 2. It should title itself for red packets and list
 * the entries placed in MyApplication's shared JSONArray. On an item click it should finish,
 * returning that entry's bag_id and amount as the rad_id and amount extras. No server is started;
 * the choices come only from the application object.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectMoreActivityTest {

    @Test
    public void handsThePickedRedPacketBack() throws Exception {
        // the order screen leaves the choices in the application before starting it
        JSONArray choices = ((MyApplication) RuntimeEnvironment.getApplication()).getJsonArray();
        choices.put(new JSONObject("{\"bag_id\":\"71\",\"bag_name\":\"新人红包\",\"amount\":\"10\"}"));
        choices.put(new JSONObject("{\"bag_id\":\"72\",\"bag_name\":\"满减红包\",\"amount\":\"20\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMoreActivity.class).putExtra("type", 2);
        SelectMoreActivity activity = Robolectric.buildActivity(SelectMoreActivity.class, intent).setup().get();
        assertEquals("选择使用红包", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        ListView list = activity.findViewById(R.id.more_list);
        // Position 1 picks the second entry, bag 72 worth 20, which is what the result extras must
        // carry.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(45, shadowOf(activity).getResultCode());
        assertEquals("72", shadowOf(activity).getResultIntent().getStringExtra("rad_id"));
        assertEquals("20", shadowOf(activity).getResultIntent().getStringExtra("amount"));
    }
}
