/*
 * Shows the signed-in user's currency records as a list that loads one page at a time. initSetting
 * wires pull-to-refresh to load(false) and the adapter's scroll-to-end to load(true), then starts
 * the first load itself. Both paths share the page counter: a refresh resets it to 1 and a
 * load-more advances it. The callbacks step it back after a failed load-more, so the same page is
 * asked for again. Each request sends uid, token, page and limit as encrypted JSON, and the
 * reply's alldata string is parsed again into a typed Result.
 */
package com.BravoZa.tdnt.activity.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.Currency;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description：我的适装币
 */
public class CurrencyActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<Currency, BaseViewHolder> mAdapter;

    /**
     * Number of the last page requested: 1 after a refresh, raised by each load-more and lowered
     * again when that load-more fails.
     */
    private int page;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("适装币消费记录");
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new BaseQuickAdapter<Currency, BaseViewHolder>(R.layout.item_integral, null) {
            @Override
            protected void convert(BaseViewHolder helper, Currency item) {
                // Record type 0 is shown as a gain with "+" and every other type as a spend with
                // "-", e.g. num 5 with type 1 shows "-5".
                helper.setText(R.id.description, item.getDescription())
                        .setText(R.id.time, item.getCreate_ymd())
                        .setText(R.id.integral_num, item.getRecord_type() == 0 ?
                                "+" + item.getNum() : "-" + item.getNum());
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // The spinner is switched on by hand because setRefreshing does not fire the refresh
        // listener, so load(false) is also called directly.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * isLoad false means a refresh from page 1 that replaces the list; true means append the next
     * page.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            // Turns paging back on in case an earlier short page called loadMoreEnd.
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Snapshot of the page this request is for, compared in both callbacks to drop replies
        // that a newer load has overtaken.
        final int requestPage = page;
        JSONObject object = new JSONObject();

        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance()
                .getService(MeApi.class)
                .currencyRecord(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Currency>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Currency>>> call, Response<Result<DataList<Currency>>> response) {
                        // Example: a load-more for page 3 is in flight when the user pulls to
                        // refresh, so page becomes 1; the page 3 reply then finds requestPage 3 !=
                        // 1 and is ignored instead of being appended to the fresh list.
                        if (requestPage != page) {
                            return;
                        }
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            Result<DataList<Currency>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Currency>>>() {
                                    });

                            if (result.getCode() == 1) {
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());

                                    // An empty first page swaps in the empty view rather than
                                    // leaving a blank list.
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(CurrencyActivity.this, "没有使用适装币", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());

                                    // Tells the adapter the footer can accept the next
                                    // scroll-to-end request.
                                    mAdapter.loadMoreComplete();
                                }

                                // A page shorter than PAGE_SIZE is taken as the last one, so
                                // loadMoreEnd stops further requests until the next refresh.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad) {
                                // A failed load-more steps page back so the retry asks for the
                                // same page; a failed refresh leaves page at 1.
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Currency>>> call, Throwable t) {
                        if (requestPage != page) {
                            return;
                        }
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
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
        // Releases the status-bar setup made in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
