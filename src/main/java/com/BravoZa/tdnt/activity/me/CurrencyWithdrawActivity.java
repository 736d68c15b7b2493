/*
 * Lists the user's currency withdrawal requests page by page. A "申请提现" toolbar action opens the
 * apply screen, or the login screen when no token is stored. The list is loaded in onStart rather
 * than in initSetting, so it reloads on first show and again each time the user comes back, e.g.
 * after finish() on the apply screen. Pull-to-refresh calls load(false) and scrolling to the end
 * calls load(true); both share the page counter, which a refresh resets to 1 and a load-more
 * advances. Requests carry uid, token, page and limit as encrypted JSON, and replies are parsed
 * from their alldata string.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.CurrencyWithdraw;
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
 * description：适装币提现
 */
public class CurrencyWithdrawActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<CurrencyWithdraw, BaseViewHolder> mAdapter;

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
        setTitle("适装币提现");
        setRightTitle("申请提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is treated as logged out, so the user is sent to login instead of
                // the apply form.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(CurrencyWithdrawActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(CurrencyWithdrawActivity.this, CurrencyWithdrawApplyActivity.class));
                }
            }
        });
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

        mAdapter = new BaseQuickAdapter<CurrencyWithdraw, BaseViewHolder>(R.layout.item_currency_withdraw, null) {
            @Override
            protected void convert(BaseViewHolder helper, CurrencyWithdraw item) {
                helper.setText(R.id.currency_num, item.getNum() + "")
                        .setText(R.id.time, item.getCreate_time())
                        .setText(R.id.state_scale, item.getStatus() == 0 ? "提现中" : (item.getStatus() == 1 ? "提现成功" : "提现失败"));
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
    }

    /**
     * Uses the same paging scheme as the record list: false reloads from page 1 and replaces the
     * data, true appends the next page.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            // Turns paging back on after a previous short page ended it.
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Remembers which page this request was for, so a late failure does not roll back a newer
        // page number.
        final int requestPage = page;
        JSONObject object = new JSONObject();

        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance()
                .getService(MeApi.class)
                .currencyWithdraw(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<CurrencyWithdraw>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<CurrencyWithdraw>>> call, Response<Result<DataList<CurrencyWithdraw>>> response) {
                        // Replies are not filtered by requestPage here; only the page rollback
                        // below checks it.
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            Result<DataList<CurrencyWithdraw>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<CurrencyWithdraw>>>() {
                                    });

                            if (result.getCode() == 1) {
                                // The branch follows isLoad: a refresh reply replaces the list,
                                // and a load-more reply is appended and ends the footer's loading
                                // state.
                                if (!isLoad) {
                                    mAdapter.setNewData(result.getData().getList());

                                    // Zero rows on refresh shows the empty view with the
                                    // no-requests text.
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(CurrencyWithdrawActivity.this, "没有提现申请", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());

                                    mAdapter.loadMoreComplete();
                                }

                                // Fewer rows than PAGE_SIZE marks the last page, so loadMoreEnd
                                // stops further requests until the next refresh.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad && page == requestPage) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad && page == requestPage) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<CurrencyWithdraw>>> call, Throwable t) {
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (isLoad && page == requestPage) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the spinner by hand because setRefreshing does not fire the listener, then loads
        // page 1; this runs on every return to this screen.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status-bar setup from initSetting.
        ImmersionBar.with(this).destroy();
    }

}
