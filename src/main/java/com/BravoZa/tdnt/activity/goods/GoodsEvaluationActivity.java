/*
 * Shows a paged list of reviews for one goods item and lets the user toggle a like on any review.
 * The goods id comes from the launch extras. Pull-to-refresh and load-more both call load, which
 * sends an encrypted JSON request built from the shared page counter. Its callback replaces the
 * adapter data when page is 1 and appends otherwise. loadFailed undoes a load-more's page
 * increment so the same page can be retried. A like toggle changes the item's flag and count
 * locally only after the server answers with code 1.
 */
package com.BravoZa.tdnt.activity.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.GoodsEvaluationAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsEvaluation;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品评价列表
 */

public class GoodsEvaluationActivity extends BaseActivity {
    /**
     * Read from the "goodsbase_id" extra, 0 when absent, and sent as base_id on every page
     * request.
     */
    private int goodsBaseId;
    private GoodsEvaluationAdapter mAdapter;
    /**
     * 1-based index of the page most recently requested; load sets or advances it and loadFailed
     * rolls a failed load-more back.
     */
    private int page;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("评价");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; the first refresh fills it through setNewData.
        mAdapter = new GoodsEvaluationAdapter(R.layout.item_goods_evaluation, null);
        mRecyclerView.setAdapter(mAdapter);

        //加载更多
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances to the next page, while a refresh below restarts from page 1.
                load(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the like icon of a row toggle its like; other child views are
                // ignored.
                if (view.getId() == R.id.zan_image) {
                    zan(position);
                }
            }
        });
        //自动加载数据
        mRefreshLayout.autoRefresh();

    }

    /**
     * 点赞
     *
     * @param position
     */
    private void zan(final int position) {
        // The item is captured before the request, so the callback updates this same object and
        // redraws its position.
        final GoodsEvaluation item = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("evaluation_id", item.getEvaluation_id());
        // The request type depends on the current state: an item with like 1 sends type 2, and on
        // success like becomes 0 and likes drops by one; any other value sends type 1 and adds
        // one.
        if (item.getLike() == 1) {
            object.put("type", 2);
        } else {
            object.put("type", 1);
        }

        HttpHelper.getInstance().getService(GoodsApi.class).evaluationLike(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            // The body's alldata string is parsed again into a Result, whose code
                            // 1 means the server accepted the change.
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                if (item.getLike() == 1) {
                                    item.setLike(0);
                                    item.setLikes(item.getLikes() - 1);
                                } else {
                                    item.setLike(1);
                                    item.setLikes(item.getLikes() + 1);
                                }
                                // Only the changed row is rebound.
                                mAdapter.notifyItemChanged(position);
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    // On a network failure the item keeps its old state and no message is shown.
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                    }
                });
    }

    /**
     * false resets page to 1 and re-enables load-more after an earlier end; true increments it, so
     * after pages 1 and 2 a load-more asks for page 3.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mRefreshLayout.setLoadmoreFinished(false);
        } else {
            page++;
        }
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("base_id", goodsBaseId);
        object.put("page", page);
        // A page shorter than this limit is taken as the last one.
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(GoodsApi.class).evaluation(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<GoodsEvaluation>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<GoodsEvaluation>>> call, Response<Result<DataList<GoodsEvaluation>>> response) {
                        if (response.body() != null) {
                            Result<DataList<GoodsEvaluation>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<GoodsEvaluation>>>() {
                                    });
                            // Any code other than 1 shows the server message and rolls the page
                            // state back.
                            if (result.getCode() != 1) {
                                toast(result.getMsg());
                                loadFailed();
                                return;
                            }
                            // Page 1 replaces the whole list and stops the refresh animation; the
                            // empty view appears only when that first page has no items.
                            if (page == 1) {
                                mAdapter.setNewData(result.getData().getList());
                                mRefreshLayout.finishRefresh();
                                if (mAdapter.getData().size() < 1) {
                                    mAdapter.setEmptyView(new EmptyView(GoodsEvaluationActivity.this, "暂无评价", null));
                                }
                            } else {
                                mAdapter.addData(result.getData().getList());
                                mRefreshLayout.finishLoadmore();
                            }
                            // With a PAGE_SIZE of 10, a page returning 7 items turns load-more off
                            // until the next refresh resets it.
                            if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                mRefreshLayout.setLoadmoreFinished(true);
                            }

                        } else {
                            loadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<GoodsEvaluation>>> call, Throwable t) {
                        loadFailed();
                    }
                });
    }

    /**
     * A failed first page only stops the refresh animation. A failed later page also decrements
     * page, so a failure fetching page 3 leaves page at 2 and the next load-more asks for page 3
     * again.
     */
    private void loadFailed() {
        if (page == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            page--;
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar setup made in initSetting for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        // The layout must contain the recyclerView and refreshLayout ids bound above.
        return R.layout.common_list;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        goodsBaseId = extras.getInt("goodsbase_id", 0);
    }
}
