/*
 * Lists the signed-in user's 商品券 entries in a paged, pull-to-refresh list, and opens
 * RechargeRecordActivity with the recharge_id of a tapped row. load(false) restarts at page 1 and
 * is used on startup and on pull. load(true) asks for the next page when the adapter reaches the
 * end of the list. The shared page counter is advanced before each request and stepped back if a
 * load-more fails. Each callback first checks that page still equals the page it asked for.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Recharge;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private BaseQuickAdapter<Recharge, BaseViewHolder> mAdapter;
    /**
     * Last page requested; it is 1-based once loading starts, and 0 only before the first load.
     */
    private int page = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("商品券");
        mRefreshLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts with no data. Each row shows the rule name, total amount, balance and expiry
        // date, with both amounts prefixed by ¥.
        mAdapter = new BaseQuickAdapter<Recharge, BaseViewHolder>(R.layout.item_recharge,null) {
            @Override
            protected void convert(BaseViewHolder helper, Recharge item) {
                helper.setText(R.id.name,item.getRule_name())
                        .setText(R.id.total,"总金额: ¥"+item.getAmount())
                        .setText(R.id.balance,"余额: ¥"+item.getBalance())
                        .setText(R.id.time,"有效期至"+item.getEnd_ymd());
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Fires when the list is scrolled to its end while load-more is enabled. loadMoreEnd stops
        // further calls until load(false) re-enables load-more on a refresh.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RechargeActivity.this,RechargeRecordActivity.class);
                // The item is looked up at tap time, so the position maps onto the current list,
                // including rows appended by load-more.
                intent.putExtra("recharge_id",mAdapter.getItem(position).getRecharge_id());
                startActivity(intent);
            }
        });

        // The spinner is switched on by hand because this first load does not come from a pull
        // gesture.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * Example: after pages 1 and 2 have loaded, a load-more sets page to 3 and requests it; if
     * that fails, page goes back to 2, so the next attempt asks for 3 again.
     */
    private void load(boolean isLoad) {

        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Records the page this request is for, to be compared in the callbacks. If a
        // pull-to-refresh resets page to 1 while page 3 is in flight, the page-3 reply finds 3 !=
        // 1 and is dropped.
        final int requestPage = page;

        JSONObject object = new JSONObject();
        object.put("uid",App.getConfig().getUid());
        object.put("token",App.getConfig().getToken());
        object.put("page",page);
        object.put("limit",Constants.PAGE_SIZE);

        HttpHelper.getInstance().getService(MeApi.class).recharge(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result<DataList<Recharge>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Recharge>>> call, Response<Result<DataList<Recharge>>> response) {
                        if (requestPage != page) return;
                        // The spinner stops on any response, with or without a body, whatever its code.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<DataList<Recharge>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Recharge>>>() {
                                    });
                            if (result.getCode() == 1) {
                                // page equals requestPage here because of the guard above, so page
                                // 1 replaces the list and later pages append to it.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    // An empty first page shows the EmptyView placeholder instead
                                    // of a blank list.
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(RechargeActivity.this, "还未购买商品券", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A page shorter than PAGE_SIZE is taken as the last one. If
                                // PAGE_SIZE were 10, a reply of 7 items would end load-more, while
                                // a reply of exactly 10 would let another request go out, and that
                                // one may come back empty.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Recharge>>> call, Throwable t) {
                        // A failed request stops the spinner or marks a load-more as failed; the list
                        // is left unchanged.
                        if (requestPage != page) return;
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ImmersionBar set up for this activity in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }


}
