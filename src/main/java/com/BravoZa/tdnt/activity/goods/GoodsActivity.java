/*
 * Shows a list of goods and opens a goods detail screen when an item is tapped. The launch extras
 * decide the behaviour: type picks both the layout manager and the item layout, goods is the
 * initial list, and a positive pk_id turns on paged loading from the server. load(false) fetches
 * page 1 and replaces the list, while the adapter's load-more callback calls load(true) for each
 * next page and appends it. The shared page field advances before each request and steps back when
 * a later page fails. Tapping a cover opens a single-image preview instead of the detail screen.
 */
package com.BravoZa.tdnt.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.ThemeGoodsAdapter;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.LoadingUtil;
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

public class GoodsActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Sent as "id" in each page request; zero or less means the screen shows only the goods passed
     * in and never calls the server.
     */
    private int pk_id;
    /**
     * Defaults to 1; chooses grid versus list and the item_goods_<type> layout, and is handed to
     * the adapter.
     */
    private int type;
    private ArrayList<GoodsInfo> goods;
    private ThemeGoodsAdapter mAdapter;
    /**
     * Current 1-based page number, reset to 1 by load(false) and advanced by load(true).
     */
    private int page;
    private String title;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .titleBar(toolbar)
                .init();
        setTitle(title);

        // Types 1 and 2 get a two-column staggered grid; any other type gets a single vertical
        // list.
        if (type == 1 || type == 2) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        // The layout is looked up by name, so type 3 resolves item_goods_3; getIdentifier returns
        // 0 when no layout has that name.
        mAdapter = new ThemeGoodsAdapter(
                getResources().getIdentifier("item_goods_" + type, "layout",
                        getApplicationContext().getPackageName()), goods, type);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);

        // With a pk_id, the first page from the server replaces the passed-in goods once it
        // arrives.
        if (pk_id > 0)
            load(false);

        /**加载更多*/
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (pk_id > 0) {
                    load(true);
                } else {
                    // Without a pk_id there is nothing to fetch, so load-more is closed as soon as
                    // it is requested.
                    mAdapter.loadMoreEnd();//完成
                }
            }
        }, mRecyclerView);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GoodsActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsinfo_id", mAdapter.getItem(position).getGoodsinfo_id());
                startActivity(intent);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole-item click and the goods_item_layout child click both open the same
                // detail screen with the item's goodsinfo_id.
                if (view.getId() == R.id.goods_item_layout) {
                    Intent intent = new Intent(GoodsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsinfo_id", mAdapter.getItem(position).getGoodsinfo_id());
                    startActivity(intent);
                }
                if (view.getId() == R.id.cover) {
                    ArrayList<String> list = new ArrayList<>();
                    // Builds a one-element list from this item's cover, so the preview opens at
                    // index 0 with no counter and no download option.
                    list.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(),
                            0, 0, 0));
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData(list)
                            .setPosition(0)
                            .setIsShowNumber(false)
                            .needDownload(false)
                            .setPlaceholder(R.mipmap.default_pic)
                            .build();
                    ImagePreviewActivity.startActivity(GoodsActivity.this, config);
                }
            }
        });


    }


    /**
     * isLoad false starts over at page 1 with the loading dialog and load-more re-enabled; true
     * requests the next page without a dialog.
     */
    private void load(boolean isLoad) {

        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);//开启上拉加载
            LoadingUtil.showLoading(this, "加载中...");
        } else {
            page++;
        }

        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("id", pk_id);
        // The request type is fixed at 1, independent of the activity's type field.
        object.put("type", 1);


        HomeApi api = HttpHelper.getInstance().getService(HomeApi.class);
        api.adList(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<GoodsInfo>>>() {
            @Override
            public void onResponse(Call<Result<DataList<GoodsInfo>>> call, Response<Result<DataList<GoodsInfo>>> response) {
                if (response.body() != null) {
                    Result<DataList<GoodsInfo>> result = JSON.parseObject(response.body().getAlldata(),
                            new TypeReference<Result<DataList<GoodsInfo>>>() {
                            });
                    if (result.getCode() == 1) {
                        // Page 1 replaces the adapter data and closes the loading dialog; later
                        // pages append and end the current load-more state.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            LoadingUtil.cancel();
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A page shorter than PAGE_SIZE is taken as the last one and stops further
                        // load-more requests; a full page leaves load-more open.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd(); //加载完毕，没有更多
                        }
                    } else {
                        toast(result.getMsg());
                        // Rolls the counter back so the next load-more retries the same page: a
                        // failed page 3 leaves page at 2, and the next load(true) asks for 3
                        // again. Page 1 is never lowered to 0.
                        if (page > 1) page--;
                        mAdapter.loadMoreFail();
                        LoadingUtil.cancel();
                    }
                } else {
                    if (page > 1) page--;
                    mAdapter.loadMoreFail();
                    LoadingUtil.cancel();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<GoodsInfo>>> call, Throwable t) {
                // A network failure follows the same rollback and closes the loading dialog, as an
                // error code does.
                if (page > 1) page--;
                mAdapter.loadMoreFail();
                LoadingUtil.cancel();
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
        return R.layout.activity_goods;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A missing pk_id gives 0, so no server loading; a missing title falls back to "商品".
        pk_id = bundle.getInt("pk_id", 0);
        type = bundle.getInt("type", 1);
        goods = bundle.getParcelableArrayList("goods");
        title = bundle.getString("title", "商品");

    }

}
