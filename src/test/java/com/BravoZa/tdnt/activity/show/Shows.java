package com.BravoZa.tdnt.activity.show;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.Screens;
import com.alibaba.fastjson.JSON;

import org.robolectric.Robolectric;

import java.time.Duration;

import server.ShopServer;

/** Opens 秀场 (nothing in the app opens it: started from its manifest entry) on a tab and waits for its feed. */
public final class Shows {

    private Shows() {
    }

    public static ShowActivity open() {
        ShowActivity.currentTab = 1; // the default tab, as on a fresh start of the app
        return Robolectric.setupActivity(ShowActivity.class);
    }

    /** Swipes to the tab, lets its 500 ms first-load delay pass and waits for its rows
     * (the first row fills the small test screen). */
    public static RecyclerView tab(ShowActivity activity, int position, Class<? extends Fragment> page) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) fragment = f;
        }
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0);
        return list;
    }

    /** The row of the post at that adapter position. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the feed was asked for posts of that type. */
    public static boolean listed(ShopServer server, int type) {
        for (ShopServer.Request r : server.requests()) {
            if (r.path.equals("/fashionshowv2/list.html") && JSON.parseObject(r.data).getIntValue("type") == type) return true;
        }
        return false;
    }
}
