/*
 * Shows the user's points record as a paged list, with a header chip that filters the list by
 * month. initSetting wires the pull-to-refresh gesture, the adapter, the header chip and the
 * load-more listener. setUserVisibleHint starts the first load once the fragment becomes visible,
 * as long as no load has set page yet. Every request goes through load(), which sets page and
 * sends uid, token, page, limit and the chosen month as encrypted JSON. A page-1 reply replaces
 * the rows and any later page is appended. The fields page and time are shared by the refresh,
 * month-picker and load-more paths.
 */
package com.BravoZa.tdnt.activity.gift.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.IntegralAdapter;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Integral;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.pickerview.time.OnDateSetListener;
import com.BravoZa.tdnt.widget.pickerview.time.TimePickerDialog;
import com.BravoZa.tdnt.widget.pickerview.time.Type;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntegralBillFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    private IntegralAdapter mAdapter;
    /**
     * Number of the last page requested, starting at 1. It stays 0 until the first load, a
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page;
    /**
     * Month sent as "time" in the yyyy-MM form the picker writes. It is null until a month is
     * picked or a refresh sets it to "".
     */
    private String time;

    @Override
    protected void immersionInit() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the month filter and swaps in a new header chip, so the label
                // goes back to the default text instead of showing the last picked month.
                time = "";
                if (mAdapter.getHeaderLayoutCount() > 0) {
                    mAdapter.removeAllHeaderView();
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.addHeaderView(genHeaderView());
                load(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows only arrive through setNewData or addData in
        // load().
        mAdapter = new IntegralAdapter(R.layout.item_integral, null);
        mRecyclerView.setAdapter(mAdapter);
        // This check stops a second chip from stacking on top if a header is already present.
        if (mAdapter.getHeaderLayoutCount() > 0) {
            mAdapter.removeAllHeaderView();
        }
        mAdapter.addHeaderView(genHeaderView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
    }

    /**
     * Builds the month filter chip. Tapping it opens a year-month picker; the picked month is
     * written to time, shown on the chip, and a page-1 load is started. Because tvd is final, the
     * callback updates the same chip that was tapped.
     */
    private View genHeaderView() {
        final TextView tvd = new TextView(_mActivity);
        tvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog.Builder()
                        .setType(Type.YEAR_MONTH)
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                                time = sdf.format(new Date(millseconds));
                                tvd.setText(time);
                                load(false);
                            }
                        })
                        .build()
                        .show(getChildFragmentManager(), "IntegralBillTimePickerDialog");
            }
        });
        tvd.setBackgroundResource(R.drawable.shape_gray_border);
        tvd.setText("日期筛选");
        tvd.setTextColor(Color.parseColor("#ababab"));
        tvd.setTextSize(12);
        Drawable rightDrawable = ContextCompat.getDrawable(_mActivity, R.drawable.arrow_down);
        DrawableCompat.setTint(rightDrawable, Color.parseColor("#ababab"));
        // setCompoundDrawables draws with the drawable's own bounds, so without a 28×28 bound the
        // arrow would not appear.
        rightDrawable.setBounds(0, 0, 28, 28);
        tvd.setCompoundDrawables(null, null, rightDrawable, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        tvd.setLayoutParams(lp);
        tvd.setPadding(20, 6, 20, 6);
        return tvd;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // page < 1 holds only before any load has run, so later visibility changes do not reload.
        // The posted runnable shows the spinner and loads 300 ms later on this thread's looper.
        if (isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 300);
        }
    }

    /**
     * With isLoad false, page is reset to 1 and load-more is re-enabled, since a short page may
     * have ended it. With isLoad true, the next page is requested.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Snapshot of the page this request is for, compared in both callbacks.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("time", time);
        // The request body is the encrypted JSON text. The reply's alldata string is parsed a
        // second time with fastjson into the typed Result.
        HttpHelper.getInstance().getService(MeApi.class)
                .scoreRecord(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Integral>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Integral>>> call, Response<Result<DataList<Integral>>> response) {
                        // A reply whose page no longer matches is dropped. For example, a
                        // load-more sets page to 3, then a refresh resets it to 1 before the
                        // page-3 reply arrives; that reply is ignored.
                        if (requestPage != page) return;
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<DataList<Integral>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Integral>>>() {
                                    });
                            // Only code 1 changes the list. Any other code leaves the current rows
                            // as they are and marks a load-more as failed.
                            if (result.getCode() == 1) {
                                // Page 1 replaces every row. Later pages are appended, and the
                                // load-more footer is told the load finished.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A reply shorter than PAGE_SIZE, including an empty one, means
                                // there are no more pages, so load-more is ended.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad) {
                                // Rolling page back means the next load-more asks for the same
                                // page again.
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad) {
                            // A null body is handled like a non-1 code: only a load-more is rolled
                            // back and marked failed.
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Integral>>> call, Throwable t) {
                        // On failure the spinner is stopped or a load-more is marked failed. The
                        // rows already shown are kept.
                        if (requestPage != page) return;
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A failed page-1 load leaves page at 1.
                        if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
