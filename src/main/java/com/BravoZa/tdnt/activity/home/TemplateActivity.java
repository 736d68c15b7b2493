/*
 * Shows a paged, pull-to-refresh list of templates: either the user's own or the general list,
 * chosen once from the "is_me" extra. initSetting builds the adapter and wires swipe-refresh to
 * load(false) and the adapter's load-more to load(true), then starts the first page. load owns the
 * shared page counter and sends an encrypted JSON request with uid, token, page and limit. The
 * callbacks replace or append rows, and onLoadFailed stops the spinner and rolls the counter back
 * when a later page fails. Tapping a row or its cover opens TemplateDetailActivity with that
 * template's id.
 */
package com.BravoZa.tdnt.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Template;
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
 * 搭配列表（全部或我的搭配）
 */

public class TemplateActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private BaseQuickAdapter<Template, BaseViewHolder> mAdapter;
    /**
     * 1-based number of the last page requested. load raises it before a load-more request, and
     * onLoadFailed lowers it again if that request fails, so the next scroll to the end asks for
     * the same page.
     */
    private int page;
    /**
     * Read by initSetting for the title and by load to pick between listUserTemplate and
     * listTemplate.
     */
    private boolean is_me;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false when the extra is absent, so the general list is shown.
        is_me = extras.getBoolean("is_me", false);
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        if (is_me) {
            setTitle("我的搭配");
        } else {
            setTitle("搭配");
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts with no data; rows arrive only through setNewData or addData in load's callbacks.
        mAdapter = new BaseQuickAdapter<Template, BaseViewHolder>(R.layout.item_template, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Template item) {
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0), (ImageView) helper.getView(R.id.cover));
                helper.setText(R.id.name, item.getTitle())
                        .setText(R.id.description, item.getDes());

                // Both branches set the text view's visibility because view holders are recycled.
                // setGone with false hides it, so a row without a decorate description never shows
                // text left over from an earlier item.
                if (!TextUtils.isEmpty(item.getDecorate_des())) {
                    helper.setVisible(R.id.text, true)
                            .setText(R.id.text, item.getDecorate_des());
                } else {
                    helper.setGone(R.id.text, false);
                }

                // The cover and the whole row both open the same detail screen, keyed by
                // template_id.
                helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TemplateActivity.this, TemplateDetailActivity.class);
                        intent.putExtra("template_id", item.getTemplate_id());
                        startActivity(intent);
                    }
                });

                helper.getView(R.id.base_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TemplateActivity.this, TemplateDetailActivity.class);
                        intent.putExtra("template_id", item.getTemplate_id());
                        startActivity(intent);
                    }
                });

            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always restarts from page 1 and replaces the current rows.
                load(false);
            }
        });

        // Passing the RecyclerView lets the adapter call this when the list is scrolled to its
        // end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        // The spinner is turned on by hand here because no swipe gesture started this first load;
        // the callbacks turn it off.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * isMore true asks for the next page, false restarts at page 1. For example, after pages 1 and
     * 2 have loaded page is 2. Scrolling to the end sends page 3, and if that fails onLoadFailed
     * puts page back to 2.
     */
    private void load(boolean isMore) {
        if (isMore) {
            page += 1;
        } else {
            page = 1;
            // Re-enables load-more, which loadMoreEnd may have switched off after an earlier short
            // page.
            mAdapter.setEnableLoadMore(true);
        }

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        // The two branches differ in endpoint, and only this one sets an empty view when the first
        // page comes back with no rows.
        if (is_me) {
            HttpHelper.getInstance().getService(HomeApi.class).listUserTemplate
                    (EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result<DataList<Template>>>() {
                        @Override
                        public void onResponse(Call<Result<DataList<Template>>> call, Response<Result<DataList<Template>>> response) {
                            if (response.body() != null) {
                                // The typed Retrofit body is used only for its alldata string,
                                // which is parsed again into a Result of DataList of Template.
                                Result<DataList<Template>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Template>>>() {
                                });
                                if (mRefreshLayout.isRefreshing()) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                                if (result.getCode() == 1) {
                                    // Page 1 replaces the list, which also covers a
                                    // pull-to-refresh. Later pages append and mark the current
                                    // load-more as done.
                                    if (page == 1) {
                                        mAdapter.setNewData(result.getData().getList());
                                        if (mAdapter.getData().size() < 1)
                                            mAdapter.setEmptyView(new EmptyView(TemplateActivity.this, "没有搭配", null));
                                    } else {
                                        mAdapter.addData(result.getData().getList());
                                        mAdapter.loadMoreComplete();
                                    }
                                    // A page shorter than PAGE_SIZE is taken as the last one. For
                                    // example, if PAGE_SIZE were 10 and 7 rows came back,
                                    // loadMoreEnd stops further load-more calls until the next
                                    // refresh re-enables it.
                                    if (result.getData().getList().size() < Constants.PAGE_SIZE)
                                        mAdapter.loadMoreEnd();
                                } else {
                                    // Any code other than 1 is handled like a network failure.
                                    onLoadFailed();
                                }
                            } else {
                                onLoadFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<DataList<Template>>> call, Throwable t) {
                            onLoadFailed();
                        }
                    });

        } else {
            HttpHelper.getInstance().getService(HomeApi.class).listTemplate(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result<DataList<Template>>>() {
                        @Override
                        public void onResponse(Call<Result<DataList<Template>>> call, Response<Result<DataList<Template>>> response) {
                            if (response.body() != null) {
                                Result<DataList<Template>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Template>>>() {
                                });
                                if (mRefreshLayout.isRefreshing()) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                                if (result.getCode() == 1) {
                                    if (page == 1) {
                                        mAdapter.setNewData(result.getData().getList());
                                    } else {
                                        mAdapter.addData(result.getData().getList());
                                        mAdapter.loadMoreComplete();
                                    }
                                    if (result.getData().getList().size() < Constants.PAGE_SIZE)
                                        mAdapter.loadMoreEnd();
                                } else {
                                    onLoadFailed();
                                }
                            } else {
                                onLoadFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<DataList<Template>>> call, Throwable t) {
                            onLoadFailed();
                        }
                    });
        }

    }

    /**
     * On page 1 the current rows are kept and only the spinner stops. On a later page the counter
     * is moved back and the adapter shows its load-more failure state so the user can retry.
     */
    private void onLoadFailed() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (page > 1) {
            page -= 1;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        // Shared list layout holding the recyclerView and refreshLayout bound above.
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        // Uses BaseActivity's toolbar, which initSetting passes to ImmersionBar as the title bar.
        return true;
    }
}
