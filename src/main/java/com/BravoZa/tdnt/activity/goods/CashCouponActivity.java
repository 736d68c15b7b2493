/*
 * Lists the coupons returned for the current user and store in a pull-to-refresh list, and sends a
 * getCoupon request when a row's name view is tapped. initSetting wires the list and the refresh
 * gesture, then starts the first load(). load() posts the user id, token, store id and an optional
 * pos value from the launch extras, encrypted, and replaces the whole list with the returned
 * coupons. getCoupon() posts the tapped coupon's cc_id and, on a success code, marks that coupon
 * object checked and redraws the list. Both requests run asynchronously through Retrofit and show
 * the server message in a toast when the code is not 1.
 */
package com.BravoZa.tdnt.activity.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.CashCouponAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.Coupon;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代金券
 */
public class CashCouponActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private CashCouponAdapter mAdapter;
    /**
     * Set only from the launch extras in getBundleExtras and read by every load() call, including
     * pull-to-refresh.
     */
    private int pos;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("代金券");
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; load() fills it with setNewData, so each refresh replaces the rows
        // rather than appending.
        mAdapter = new CashCouponAdapter(R.layout.item_cash_coupon, null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child view with id name send a request; other child clicks do
                // nothing.
                if (view.getId() == R.id.name) {
                    getCoupon(position);
                }
            }
        });

        // Shows the spinner for the first load; load() clears it on any response or on
        // failure.
        mRefreshLayout.setRefreshing(true);
        load();

    }

    /**
     * Fetches the Coupon at the given adapter position before sending, and captures it so the
     * success callback flags that same object instead of looking it up again by position.
     */
    private void getCoupon(final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        final Coupon coupon = mAdapter.getItem(position);
        object.put("cc_id", coupon.getCc_id());

        GoodsApi api = HttpHelper.getInstance().getService(GoodsApi.class);
        api.getCoupon(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // The response body's alldata string is parsed a second time as JSON to read
                    // the code and message.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        coupon.setChecked(1);
                        // Redraws every row so the adapter rebinds this coupon with checked set to
                        // 1.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast("网络请求失败");
            }
        });
    }


    private void load() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("storeid", App.getConfig().getStoreId());
        if (pos > 0)
            object.put("pos", pos);

        GoodsApi api = HttpHelper.getInstance().getService(GoodsApi.class);
        api.coupon(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<Coupon>>>() {
            @Override
            public void onResponse(Call<Result<DataList<Coupon>>> call, Response<Result<DataList<Coupon>>> response) {
                // Stops the pull-to-refresh spinner whatever the body and the result code.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // The TypeReference keeps the generic Result<DataList<Coupon>> type at
                    // runtime, so fastjson can build the nested coupon list.
                    Result<DataList<Coupon>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Coupon>>>() {
                    });
                    if (result.getCode() == 1) {
                        mAdapter.setNewData(result.getData().getList());
                        // Checked after setNewData, so the empty view appears only when a
                        // successful reply carried no coupons.
                        if (mAdapter.getData().size() < 1)
                            mAdapter.setEmptyView(new EmptyView(CashCouponActivity.this, "没有可使用代金券", null));
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<Coupon>>> call, Throwable t) {
                // A network failure only stops the spinner; the list keeps what it showed before
                // and no message is shown, unlike getCoupon's failure path.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A missing extra gives 0, and load() then leaves pos out of the request; only a positive
        // value is sent.
        pos = bundle.getInt("pos", 0);
    }
}
