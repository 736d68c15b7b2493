/*
 * Shows a paged list of four-times stored-value coupons for the signed-in user, each row giving
 * the first-order free amount, rate, stored amount and balance. initSetting builds the list and
 * wires both pull-to-refresh and the adapter's load-more to load, which posts an encrypted JSON
 * body with uid, token, page and page size. The Retrofit callback either replaces or appends rows,
 * ends load-more on a short page, and rolls the page counter back when a load-more fails. The
 * field page is shared between load and its callbacks, so a callback changes it only while it
 * still equals the page its request asked for.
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
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.FourFree;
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
 * 四倍储值
 */
public class FourFreeActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Starts with a null list; rows come only from load's callback, through setNewData for page 1
     * and addData for later pages.
     */
    private BaseQuickAdapter<FourFree, BaseViewHolder> mAdapter;

    /**
     * Last page requested; 0 until the first load sets it to 1. Load-more raises it before
     * sending, and a failed load-more reply steps it back.
     */
    private int page;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("四倍储值券");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Binds each FourFree to four text views; the getter values are concatenated as returned,
        // with no number formatting.
        mAdapter = new BaseQuickAdapter<FourFree, BaseViewHolder>(R.layout.item_fourfree, null) {
            @Override
            protected void convert(BaseViewHolder helper, FourFree item) {
                helper.setText(R.id.text,"首单免单金额: ¥" + item.getFirst_money())
                        .setText(R.id.text2, "倍率: " + item.getRate() + "倍")
                        .setText(R.id.line, "储值金额: ¥" + item.getCz_money())
                        .setText(R.id.line1, "余额: ¥" + item.getCz_balance());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        // Passing mRecyclerView lets the adapter call load(true) itself when the list is scrolled
        // to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        // The first load runs at setup with no spinner, since setRefreshing(true) is not called
        // here.
        load(false);
    }

    /**
     * Loads one page. A load-more request moves to the next page, while a refresh starts again at
     * page 1. The response handler uses the page this request asked for to decide whether to
     * replace or append rows.
     */
    private void load(boolean isMore) {
        if (isMore) {
            page += 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page = 1;
        }
        // Snapshot of this request's page, so the callback can tell which page the reply belongs
        // to even if a refresh or another load-more has changed page since.
        final int requestPage = page;

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);

        HttpHelper.getInstance().getService(MeApi.class)
                .fourfree(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<FourFree>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<FourFree>>> call, Response<Result<DataList<FourFree>>> response) {
                        // Stops the swipe spinner on any reply, before the body and the server
                        // code are checked, so it stops on a missing body and on error codes too.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            // The Retrofit body only wraps the data: getAlldata holds a JSON
                            // string that fastjson parses again into the typed Result the list is
                            // filled from.
                            Result<DataList<FourFree>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<FourFree>>>() {
                            });

                            if (result.getCode() == 1) {
                                // A page-1 reply replaces the whole list; any later page appends
                                // and tells the adapter the load-more has finished.
                                if (requestPage == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }

                                // The empty view is set only when the list holds no rows after
                                // this reply, e.g. a refresh that returns zero rows.
                                if (mAdapter.getData().size() < 1) {
                                    mAdapter.setEmptyView(new EmptyView(FourFreeActivity.this, "没有数据", null));
                                }
                                // A page shorter than PAGE_SIZE means nothing follows, so
                                // loadMoreEnd stops further requests; a page of exactly PAGE_SIZE
                                // keeps load-more on, and if the next page comes back empty, that
                                // reply ends it.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                toast(result.getMsg());
                                // Rolls back only for a load-more that no newer load has
                                // overtaken: e.g. page goes from 2 to 3, the server rejects it,
                                // and page returns to 2 so the next load-more asks for 3 again. If
                                // a refresh has reset page to 1 in the meantime, page is left
                                // alone.
                                if (requestPage > 1 && page == requestPage) {
                                    page = requestPage - 1;
                                    mAdapter.loadMoreFail();
                                }
                            }
                        } else if (requestPage > 1 && page == requestPage) {
                            page = requestPage - 1;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<FourFree>>> call, Throwable t) {
                        // Same cleanup as a reply without a body: stop the spinner and undo a
                        // load-more's page step if that request is still current.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (requestPage > 1 && page == requestPage) {
                            page = requestPage - 1;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up for this activity in initSetting.
        ImmersionBar.with(this).destroy();
    }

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
}
