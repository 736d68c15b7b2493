/*
 * Drives the search screen with the local shop server. Searches can start from the opening word,
 * from a typed word sent with the keyboard's search action, or from a hot-word chip, and each is
 * checked by the kw field of the last recorded /icategoryv2/search.html body. A second test serves
 * a first page of 10 of 20 results, fails the next page with HTTP 500 and then retries it from the
 * list footer. A third holds the answers until two searches are in flight and checks that no
 * loading dialog stays on screen.
 */
package com.BravoZa.tdnt.activity.goods;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.BravoZa.tdnt.entity.HotSearch;
import com.BravoZa.tdnt.widget.ActionSheetDialogTest;
import com.BravoZa.tdnt.widget.floatingsearchview.FloatingSearchView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.SearchInputView;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchesTheGivenWordThenATypedOne() {
        // as the 分类 tab's search field opens it: its hint and the hot words
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("searchValue", "连衣裙");
        HotSearch hot = new HotSearch();
        hot.setName("衬衫");
        ArrayList<HotSearch> hots = new ArrayList<>();
        hots.add(hot);
        // The hot words arrive as a parcelable list and are shown as chips inside the search view.
        intent.putParcelableArrayListExtra("SearchSuggestion", hots);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.search_results_list);
        // At least three items must be bound before reading the first result.
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals("连衣裙", JSON.parseObject(server.last("/icategoryv2/search.html")).getString("kw"));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("真丝连衣裙", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.name)).getText().toString());

        // type another word and press the keyboard's search key
        FloatingSearchView search = activity.findViewById(R.id.floating_search_view);
        // The input field is nested inside the custom search view, so the test finds it by type
        // rather than by id.
        EditText input = findInput(search);
        input.setText("T恤");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key, which sends a new search for the typed word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> "T恤".equals(JSON.parseObject(server.last("/icategoryv2/search.html")).getString("kw")));

        // a hot word searches itself
        ActionSheetDialogTest.findText(search, "衬衫").performClick();
        Screens.waitFor(() -> "衬衫".equals(JSON.parseObject(server.last("/icategoryv2/search.html")).getString("kw")));
    }

    /**
     * Searches the view tree depth first and returns the first SearchInputView it finds, cast to
     * EditText. It returns null when the tree has none.
     */
    private static EditText findInput(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof SearchInputView) return (EditText) child;
            if (child instanceof android.view.ViewGroup) {
                EditText found = findInput((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFailedNextPageCanBeAskedAgain() throws Exception {
        // Ten identical rows with a total of 20 leave a second page still to load.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            rows.append(i > 0 ? "," : "").append("{\"name\":\"连衣裙\",\"price\":[699.0],\"vip_price\":[599.0]}");
        }
        server.answer("/icategoryv2/search.html", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + rows + "],\"total\":20}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchValue", "连衣裙");
        RecyclerView list = Robolectric.buildActivity(SearchActivity.class, intent).setup().get().findViewById(R.id.search_results_list);
        // 11 items are the 10 rows plus one footer at position 10.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        HttpServer failing = Screens.serverError(); // the next page is answered with HTTP 500
        // The test polls until the footer at position 10 offers a retry after the failed page.
        Screens.waitFor(() -> Screens.footerOffersRetry(list, 10));
        failing.stop(0);
        // tdnt.server is set back to the shop server's url before the retry, so the retried page
        // is answered by it.
        System.setProperty("tdnt.server", server.url());

        // The retry must ask for page 2, the page that failed, not page 1 again.
        Screens.retryFooter(list, 10, () -> JSON.parseObject(server.last("/icategoryv2/search.html")).getIntValue("page") == 2);
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersLeavesNoLoadingOnScreen() throws Exception {
        // A count of one: a single countDown releases the held answers.
        CountDownLatch bothSent = new CountDownLatch(1);
        HttpServer held = Screens.serverError(bothSent); // answers only once both searches are sent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchValue", "连衣裙");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText input = findInput(activity.findViewById(R.id.floating_search_view));
        input.setText("T恤");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Released only after the typed search has been sent, so both requests are pending at
        // once.
        bothSent.countDown();

        // The test waits until the latest dialog is hidden, then requires every dialog ever shown
        // to be hidden too. This way neither search's loading dialog is left open.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        held.stop(0);
    }
}
