/*
 * Shows a paged, pull-to-refresh list of goods from the gift service, and loads the first page the
 * first time the fragment becomes visible. Swipe-to-refresh and the adapter's load-more hook both
 * call load(). load() sets the shared page counter, posts an encrypted JSON request, and in the
 * callback either replaces or appends the adapter's data. page is the only state shared between
 * requests and callbacks: refresh resets it to 1, load-more raises it, a failed load-more rolls it
 * back, and callbacks compare it with a captured copy to drop late responses. Tapping an item
 * opens its detail screen or a full-screen preview of its cover.
 */
package com.BravoZa.tdnt.activity.gift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.gift.IntegralPlusDetailActivity;
import com.BravoZa.tdnt.adapter.IntegralPlusAdapter;
import com.BravoZa.tdnt.api.GiftApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IntegralPlus;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntegralPlusFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Number of the last requested page. It stays 0 until the first load, and setUserVisibleHint
     * triggers the initial fetch only while it is still 0.
     */
    private int page;
    private IntegralPlusAdapter mAdapter;

    public IntegralPlusFragment() {
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void immersionInit() {
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts again from the first page instead of appending.
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts with no data; setNewData in the first-page callback fills it.
        mAdapter = new IntegralPlusAdapter(R.layout.item_integral_plus, null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for the next page and appends it; the adapter calls this when the
                // list scrolls near its end.
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Two child views are handled here. The info area opens the detail screen keyed by
                // gs_id, and the cover opens a single-image preview. Other child clicks do
                // nothing.
                if(view.getId() == R.id.goods_info_layout) {
                    Intent intent = new Intent(_mActivity, IntegralPlusDetailActivity.class);
                    intent.putExtra("gs_id", mAdapter.getItem(position).getGs_id());
                    startActivity(intent);
                }else if(view.getId() == R.id.cover){
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setIsShowNumber(true)
                            .setPosition(0)
                            .setListData(pics)
                            .setPlaceholder(R.mipmap.default_pic)
                            .build();
                    ImagePreviewActivity.startActivity(_mActivity, pictureConfig);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first page is fetched only while page is still 0, so returning to an already loaded
        // tab does not reload it. The 300 ms delay posts the spinner and the request after this
        // call returns.
        if(isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 300);
        }
    }

    /**
     * With isLoad false, loading restarts from page 1 and re-enables load-more, which an earlier
     * short page may have ended. With isLoad true, it asks for the next page.
     */
    private void load(boolean isLoad) {
        if(!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Captured so the callback can tell whether page has moved on since this request was sent.
        // For example, a response for page 2 that arrives after a refresh has reset page to 1 is
        // ignored.
        final int requestPage = page;
        mAdapter.setType(1);

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("type", 1);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        // The body is the fastjson string of uid, token, type, page and limit, passed through
        // EncryptUtil before it is sent.
        HttpHelper.getInstance().getService(GiftApi.class).goodsList(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<IntegralPlus>>>() {
            @Override
            public void onResponse(Call<Result<DataList<IntegralPlus>>> call, Response<Result<DataList<IntegralPlus>>> response) {
                if(requestPage != page) return;
                if(mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if(response.body() != null) {
                    // The wrapper's alldata string is parsed again into a typed Result, and only a
                    // code of 1 counts as success.
                    Result<DataList<IntegralPlus>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<IntegralPlus>>>(){});
                    if(result.getCode() == 1) {
                        if(page == 1) {
                            // Page 1 replaces the whole list; an empty result shows the empty view
                            // instead of rows.
                            mAdapter.setNewData(result.getData().getList());
                            if(mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(_mActivity, "没有可兑换的商品", null));
                            }
                        }else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A page shorter than PAGE_SIZE, including an empty one, means there is no
                        // more data. Load-more is switched off until the next refresh turns it
                        // back on.
                        if(result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if(isLoad) {
                        // Rolls page back so the next load-more asks for the same page again. If
                        // page 3 fails, page returns to 2 and the retry requests 3.
                        page--;
                        mAdapter.loadMoreFail();
                    }
                } else if(isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<IntegralPlus>>> call, Throwable t) {
                // On failure the refresh spinner is stopped or a load-more is marked failed, and the
                // list is left as it was.
                if(requestPage != page) return;
                if(mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if(isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
}
