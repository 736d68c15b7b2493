/*
 * Shows a read-only list of a goods item's attributes, each row holding a name and a value, taken
 * from the list passed in the goodsAttrs launch extra. No network request is made; refresh and
 * load-more are both switched off, and an empty list shows a message instead of rows.
 */
package com.BravoZa.tdnt.activity.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.entity.GoodsAttr;
import com.BravoZa.tdnt.widget.EmptyView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 商品属性
 */
public class GoodsAttrActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Filled from the goodsAttrs extra and handed to the adapter as its data; initSetting calls
     * size() on it directly, so the extra has to be present.
     */
    private ArrayList<GoodsAttr> goodsAttrs;


    @Override
    protected void initSetting() {
        //透明状态栏
        ImmersionBar.with(this).titleBar(toolbar).init();
        setTitle("商品属性");


        // Both gestures are off because the rows come only from the launch extras and there is
        // nothing to reload.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        BaseQuickAdapter<GoodsAttr, BaseViewHolder> adapter = new BaseQuickAdapter<GoodsAttr, BaseViewHolder>(R.layout.item_attr, goodsAttrs) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsAttr item) {
                helper.setText(R.id.attr_name, item.getName())
                        .setText(R.id.attr_value, item.getValue());
            }
        };
        mRecyclerView.setAdapter(adapter);
        if (goodsAttrs.size() < 1)
            adapter.setEmptyView(new EmptyView(this, "此商品未设置属性", null));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        goodsAttrs = bundle.getParcelableArrayList("goodsAttrs");
    }
}
