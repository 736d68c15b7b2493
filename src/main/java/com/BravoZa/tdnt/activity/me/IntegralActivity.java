/*
 * Shows the signed-in user's points history, with a header button that filters by month and a
 * toolbar action that opens the gift screen. Setup adds the header, wires the adapter's load-more
 * and SwipeRefreshLayout to load, and starts a first load with the spinner showing. load sends
 * uid, token, page, page size and the chosen month. Each callback drops a reply whose page no
 * longer matches the current page. A refresh clears the rows, the month filter and the header
 * before reloading, while picking a month reloads page 1 with that filter.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.gift.GiftActivity;
import com.BravoZa.tdnt.adapter.IntegralAdapter;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Integral;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pickerview.time.OnDateSetListener;
import com.BravoZa.tdnt.widget.pickerview.time.TimePickerDialog;
import com.BravoZa.tdnt.widget.pickerview.time.Type;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分记录
 */
public class IntegralActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Page last requested; shared between load and its callbacks, which compare it with the page
     * their own request captured.
     */
    private int page;
    /**
     * Month filter in yyyy-MM form from the picker; null until a month is picked or a refresh sets
     * it to empty, and sent as the time field in every request.
     */
    private String time;
    private IntegralAdapter mAdapter;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("积分记录");
        setRightTitle("去使用", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntegralActivity.this, GiftActivity.class));
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the list at once, so old rows, possibly from a month filter,
                // are gone before the new reply arrives.
                mAdapter.setNewData(new ArrayList<Integral>());
                mAdapter.notifyDataSetChanged();

                // Clearing time drops the month filter, and the header is rebuilt so its label
                // shows the default text again rather than the last picked month.
                time = "";
                if (mAdapter.getHeaderLayoutCount() > 0)
                    mAdapter.removeAllHeaderView();
                mAdapter.addHeaderView(genHeaderView());

                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new IntegralAdapter(R.layout.item_integral, null);
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter.getHeaderLayoutCount() > 0)
            mAdapter.removeAllHeaderView();
        // The header is the month-filter button from genHeaderView, shown above the rows.
        mAdapter.addHeaderView(genHeaderView());

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        // setRefreshing(true) shows the spinner but does not fire onRefresh, so load is called
        // directly for the first page.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            // Each page-1 load turns load-more back on, undoing a loadMoreEnd left by an earlier
            // short result.
            mAdapter.setEnableLoadMore(true);
        } else {
            page += 1;
        }
        // Snapshot of the page this request asks for, compared with page when the reply arrives.
        final int reqPage = page;

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("time", time);

        HttpHelper.getInstance().getService(MeApi.class)
                .scoreRecord(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Integral>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Integral>>> call, Response<Result<DataList<Integral>>> response) {
                        // Stale replies are dropped: e.g. a load-more for page 3 is pending, the
                        // user refreshes and page becomes 1, so the page-3 reply is ignored and
                        // cannot append to the fresh list or clear the newer request's spinner.
                        if (reqPage != page) return;
                        // The spinner is cleared on any reply, with or without a body, before the
                        // result code is checked. Non-1 codes show the server's message.
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {

                            Result<DataList<Integral>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Integral>>>() {
                            });

                            if (result.getCode() == 1) {
                                // After the stale check, page equals reqPage here. Page 1 replaces
                                // the rows and shows the empty view when none came back, and later
                                // pages append.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(IntegralActivity.this, "没有积分", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }

                                // A page shorter than PAGE_SIZE ends load-more. A full page keeps
                                // it on, and if the next page comes back empty, that reply ends
                                // it.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                toast(result.getMsg());
                                // Only a load-more undoes its step, e.g. page 3 back to 2 so the
                                // next load-more asks for 3 again; a failed page 1 keeps the rows
                                // already shown.
                                if (reqPage > 1) {
                                    page -= 1;
                                    mAdapter.loadMoreFail();
                                }
                            }
                        } else if (reqPage > 1) {
                            page -= 1;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Integral>>> call, Throwable t) {
                        // On failure the spinner is cleared, and the list stays as it was.
                        if (reqPage != page) return;
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (reqPage > 1) {
                            page -= 1;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Builds the month-filter button used as the list header. Tapping it opens a year-month
     * picker, and the chosen date is stored in time, shown as the button text, and used to load
     * page 1. Each call makes a fresh view, so a refresh can swap in one that shows the default
     * label.
     */
    private View genHeaderView() {
        TextView tvd=new TextView(this);
        tvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog.Builder()
                        .setType(Type.YEAR_MONTH)
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                // The picker gives epoch milliseconds, formatted here with the
                                // device's default time zone and locale.
                                time=new SimpleDateFormat("yyyy-MM").format(new Date(millseconds));
                                tvd.setText(time);
                                // Unlike a refresh, this does not clear the rows first; the page-1
                                // reply replaces them when it arrives.
                                load(false);
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "IntegralBillTimePickerDialog");
            }
        });
        tvd.setBackgroundResource(R.drawable.shape_gray_border);
        tvd.setText("日期筛选");
        tvd.setTextColor(Color.parseColor("#ababab"));
        tvd.setTextSize(12);
        Drawable rightDrawable = ContextCompat.getDrawable(this, R.drawable.arrow_down);
        DrawableCompat.setTint(rightDrawable, Color.parseColor("#ababab"));
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds already
        // set on the drawable, so these bounds fix the arrow at 28 by 28 pixels.
        rightDrawable.setBounds( 0, 0, 28, 28);
        tvd.setCompoundDrawables(null, null, rightDrawable, null);

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER;
        // These margins and the padding below are raw pixel values, so their size on screen varies
        // with display density.
        lp.topMargin=10;
        lp.bottomMargin=10;
        tvd.setLayoutParams(lp);

        tvd.setPadding(20,6,20,6);

        return tvd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
