/*
 * Tests EditinfoActivity in nickname mode (for=1). The title and the hint come from the extras.
 * Saving posts nick_name to /me/setData.html and finishes with result code 25, and an empty field
 * shows a toast and sends nothing. setUp also selects tab TAG5 through OldUser.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class EditinfoActivityTest {

    private ShopServer server;
    private EditinfoActivity edit;

    @Before
    public void setUp() {
        server = ShopServer.start();
        OldUser.signIn();
        OldUser.tab("TAG5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditinfoActivity.class)
                .putExtra("for", 1).putExtra("name", "小明"); // as InfoActivity's nickname row
        edit = Robolectric.buildActivity(EditinfoActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        OldUser.settle(server);
        server.stop();
    }

    @Test
    public void aNewNicknameIsSavedAndReported() {
        assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
        // The current name is only a hint, so the field starts empty; the empty-nickname test
        // relies on that.
        assertEquals("小明", ((TextView) edit.findViewById(R.id.edittext)).getHint().toString());
        ((TextView) edit.findViewById(R.id.edittext)).setText("小明明");
        edit.findViewById(R.id.editinfo_btn).performClick();
        // The activity finishes once the save reply has been handled.
        Screens.waitFor(edit::isFinishing);
        // 25 is the result code set when the save succeeds.
        assertEquals(25, shadowOf(edit).getResultCode());
        assertEquals("小明明", JSON.parseObject(server.last("/me/setData.html")).getString("nick_name"));
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        edit.findViewById(R.id.editinfo_btn).performClick();
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/me/setData.html"));
    }
}
