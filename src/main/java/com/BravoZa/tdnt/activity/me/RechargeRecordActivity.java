/*
 * Shows a paged list of coupon consumption records for the recharge_id read from the launching
 * bundle. The first load and pull-to-refresh call load(false), which restarts at page 1. The
 * adapter's load-more callback calls load(true), which moves to the next page. Each request sends
 * uid, token, page, limit and recharge_id as encrypted JSON, and the reply's alldata string is
 * parsed again into a typed Result. The shared page field also filters replies: a callback whose
 * captured page no longer matches page is dropped.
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
import com.BravoZa.tdnt.entity.RechargeRecord;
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
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private BaseQuickAdapter<RechargeRecord, BaseViewHolder> mAdapter;

    /**
     * 1-based page of the most recent request; it is advanced before a load-more is sent and
     * stepped back when that load-more fails, so a retry asks for the same page again.
     */
    private int page;

    /**
     * Defaults to 0 when the extras lack the key; it is sent with every page request.
     */
    private int recharge_id;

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

        setTitle("商品券消费记录");

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        // Pulling down reloads from page 1 and replaces the list rather than appending.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(RechargeRecordActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each row shows the description, the creation date and the amount with a yen sign in
        // front.
        mAdapter = new BaseQuickAdapter<RechargeRecord, BaseViewHolder>(R.layout.item_integral, null) {
            @Override
            protected void convert(BaseViewHolder helper, RechargeRecord item) {
                helper.setText(R.id.description, item.getDescription())
                        .setText(R.id.time, item.getCreate_ymd())
                        .setText(R.id.integral_num, "¥ " + item.getAmount())
                ;
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // Passing mRecyclerView lets the adapter fire load(true) when the list is scrolled near
        // its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);


        // Shows the refresh spinner for the first load; both callbacks hide it again.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * isLoad is false for a fresh load (reset to page 1) and true for load-more (next page); the
     * reply either replaces the list or appends to it.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            // A previous loadMoreEnd stops load-more, so a fresh load turns it back on.
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Captured so that a reply can be matched against the current page. Example: a page 3
        // load-more is in flight and the user refreshes, so page becomes 1; the page 3 reply then
        // has requestPage 3 ≠ 1 and is ignored.
        final int requestPage = page;

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("recharge_id", recharge_id);
        String s = EncryptUtil.encryptTdnt(object.toJSONString());
        Call<Result<DataList<RechargeRecord>>> call = HttpHelper.getInstance().getService(MeApi.class).rechargeRecode(s);
        call.enqueue(new Callback<Result<DataList<RechargeRecord>>>() {
            @Override
            public void onResponse(Call<Result<DataList<RechargeRecord>>> call, Response<Result<DataList<RechargeRecord>>> response) {
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // The HTTP body wraps the real payload as a JSON string in alldata, which is
                    // parsed here with its generic type.
                    Result<DataList<RechargeRecord>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<RechargeRecord>>>() {
                    });
                    // Only code 1 counts as success. Any other code leaves the list unchanged and
                    // marks a load-more as failed.
                    if (result.getCode() == 1) {
                        // Page 1 replaces the data, and an empty result shows the "no coupons
                        // used" placeholder.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(RechargeRecordActivity.this, "没有使用商品券", null));
                            }
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A short page means the server has no more rows. Example: with a page
                        // size of 10, a reply of 7 rows ends load-more.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if (isLoad) {
                        // Undoes the increment made in load(true) so that the next load-more asks
                        // for the same page.
                        page--;
                        mAdapter.loadMoreFail();
                    }
                } else if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<RechargeRecord>>> call, Throwable t) {
                // Stale failures are ignored for the same reason as stale replies.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                // A failed first page only hides the spinner; only a failed load-more rolls the
                // page back and shows the retry state.
                if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        recharge_id = extras.getInt("recharge_id", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that initSetting set up for this activity.
        ImmersionBar.with(this).destroy();
    }
}
