package com.chad.library.adapter.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private RecyclerView rv;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(activity);
        activity.setContentView(rv);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_2, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
            }
        };
        rv.setAdapter(adapter);
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadMoreFiresOnceAtTheEndAndStopsAfterLoadMoreEnd() {
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests[0]++;
            }
        }, rv);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        layout();
        layout();
        assertEquals(1, requests[0]);

        adapter.addData(Arrays.asList("d", "e"));
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, requests[0]);

        adapter.addData(Arrays.asList("f"));
        adapter.loadMoreEnd();
        layout();
        layout();
        assertEquals(2, requests[0]);
        TextView footer = (TextView) rv.getChildAt(rv.getChildCount() - 1);
        assertEquals("没有更多数据", footer.getText().toString());
    }

    @Test
    public void withAHeaderClicksReportTheDataPosition() {
        final List<String> got = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                got.add("item " + adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                got.add("child " + adapter.getItem(position));
            }
        });
        adapter.addHeaderView(new TextView(rv.getContext()));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        layout();

        View row = rv.getChildAt(2);
        row.performClick();
        row.findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item b", "child b"), got);
        assertEquals("b", ((TextView) adapter.getViewByPosition(2, android.R.id.text1)).getText().toString());
    }

    @Test
    public void emptyViewShowsOnlyWhileThereIsNoData() {
        TextView empty = new TextView(rv.getContext());
        adapter.setEmptyView(empty);
        layout();
        assertEquals(1, rv.getChildCount());
        assertSame(rv, empty.getParent().getParent());

        adapter.setNewData(new ArrayList<>(Arrays.asList("a")));
        layout();
        assertNull(empty.getParent().getParent());
        assertEquals("a", ((TextView) rv.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }
}
