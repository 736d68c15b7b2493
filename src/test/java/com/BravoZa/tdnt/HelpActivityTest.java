/*
 * Walks from MyActivity's help row to the question list and into one answer. The list is filled
 * from the server. Clicking row 1 starts HelpInfoActivity, whose title repeats the question and
 * whose WebView receives the answer through loadDataWithBaseURL. The test checks the row count,
 * that row's text, the title, and a phrase inside the loaded data.
 */
package com.BravoZa.tdnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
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
public class HelpActivityTest {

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
    public void questionsListAndOneOpensWithItsAnswer() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, OldUser.tab("TAG5")).setup().get();
        my.findViewById(R.id.help_my).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        ListView list = help.findViewById(R.id.help_list);
        // The adapter exists only once the question list has arrived, so its presence marks the
        // end of loading.
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.name_add);
        assertEquals("红包怎么使用？", row.getText().toString());

        // performItemClick with position 1 and id 1 invokes the list's item listener for that row,
        // which starts the answer screen.
        list.performItemClick(row, 1, 1);
        Intent answer = shadowOf(help).getNextStartedActivity();
        HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class, answer).setup().get();
        assertEquals("红包怎么使用？", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        WebView web = info.findViewById(R.id.webview);
        // Robolectric records the last loadDataWithBaseURL call, so this reads the HTML string the
        // activity passed to the WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("选择可用红包"));
    }
}
