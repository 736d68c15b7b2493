/*
 * Shows a paged list of goods fetched from the goods list API with a goods type of 1, and rows are
 * drawn by TeamAdapter. Refresh and the first load call load(false) to restart at page 1, and the
 * adapter's load-more callback calls load(true) for the next page. Replies whose page no longer
 * matches the shared page field are dropped. Page 1 replaces the rows, later pages are appended,
 * and a failed later page is rolled back. A row tap opens TeamDetailActivity and a cover tap opens
 * a one-picture preview.
 */
package com.BravoZa.tdnt.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.TeamAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsBase;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联友购
 */
public class TeamActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created in initSetting before any call to load, which uses it.
     */
    private TeamAdapter mAdapter;
    /**
     * The page last requested. load(true) raises it before sending, and a failed later page lowers
     * it again.
     */
    private int page;

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("联友购");
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        // Refresh reloads from page 1.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data, and load fills it.
        mAdapter = new TeamAdapter(R.layout.item_goods_6, null);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only views that TeamAdapter registers as child click targets reach this
                // listener.
                if (view.getId() == R.id.goods_item_layout) {
                    Intent intent = new Intent(TeamActivity.this, TeamDetailActivity.class);
                    intent.putExtra("goodsbase_id", mAdapter.getItem(position).getGoodsbase_id());
                    startActivity(intent);
                } else if (view.getId() == R.id.cover) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setIsShowNumber(true)
                            .setPosition(0)
                            .setListData(pics)
                            .setPlaceholder(R.mipmap.default_pic)
                            .build();
                    ImagePreviewActivity.startActivity(TeamActivity.this, pictureConfig);
                }
            }
        });
        // Setting the spinner by code does not fire onRefresh, so the first page is requested
        // directly.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            // Re-enables load-more after an earlier short page ended it.
            mAdapter.setEnableLoadMore(true);
        } else {
            page += 1;
        }

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);

        object.put("goodstype", 1);  //goodstype：3为帮你买，1为联友购
        object.put("isApp", 1);  //isApp：1为app请求
        // Captures the requested page so that a reply can be checked against the current page.
        final int requestPage = page;
        HttpHelper.getInstance().getService(GoodsApi.class).list(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<GoodsBase>>>() {
            @Override
            public void onResponse(Call<Result<DataList<GoodsBase>>> call, Response<Result<DataList<GoodsBase>>> response) {
                // A reply for a page that is no longer current, such as one that arrives after a
                // refresh has reset page to 1, is ignored.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // The typed result is parsed from the JSON string held in the body's alldata
                    // field.
                    Result<DataList<GoodsBase>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<GoodsBase>>>() {
                    });
                    if (result.getCode() == 1) {
                        // Page 1 replaces all rows and later pages are appended. The empty view is
                        // set only when the first page has no items.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1)
                                mAdapter.setEmptyView(new EmptyView(TeamActivity.this, "没有联友购商品", null));
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A page with fewer items than PAGE_SIZE ends load-more.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if (page > 1) {
                        page -= 1;
                        mAdapter.loadMoreFail();
                    }
                } else if (page > 1) {
                    page -= 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<GoodsBase>>> call, Throwable t) {
                // On failure the spinner is hidden; a failed later page steps the page number back
                // and marks load-more as failed.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page -= 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

}
