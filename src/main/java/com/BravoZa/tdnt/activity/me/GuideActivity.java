/*
 * Lists user-guide questions and opens a WebView screen for the tapped one. The paged request body
 * carries page, limit and a fixed type, with no uid or token. SmartRefreshLayout drives both
 * pull-to-refresh and load-more, each calling load, which moves the shared page counter and posts
 * the encrypted JSON. The callback reads page when the reply arrives to choose between finishing
 * the refresh header with a full replacement and finishing the load-more footer with an append. A
 * progress dialog covers only page-1 loads.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Guide;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户指南
 */
public class GuideActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Starts empty; filled only by load's callback.
     */
    private BaseQuickAdapter<Guide, BaseViewHolder> mAdapter;
    /**
     * Read directly by load's callbacks when a reply arrives, rather than copied for each request.
     */
    private int page;

    /**
     * Shown by load for page 1 only, and dismissed in every page-1 branch of the callback.
     */
    private ProgressHudDialog mLoadingDialog;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).titleBar(toolbar).init();
        setTitle("用户指导");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<Guide, BaseViewHolder>(R.layout.item_guide, null) {
            @Override
            protected void convert(BaseViewHolder helper, Guide item) {
                helper.setText(R.id.guide_name, item.getQuestion());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's keyword becomes the screen title and its answer field is passed as
                // the WebView's URL.
                Intent intent=new Intent(GuideActivity.this,WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE,mAdapter.getItem(position).getKeyword());
                intent.putExtra(WebViewActivity.WEB_URL,mAdapter.getItem(position).getAnswer());
                startActivity(intent);
            }
        });

        // Load-more is on from the start; a short page turns it off, and every refresh turns it
        // back on.
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                load(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });

        // Created before the first load, which shows it because page is then 1.
        mLoadingDialog = new ProgressHudDialog(this);

        load(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up for this activity in initSetting.
        ImmersionBar.with(this).destroy();
    }

    private void load(boolean isLoad) {

        if (!isLoad) {
            page = 1;
            // A refresh clears the finished flag so a list that has reached its end can page
            // again.
            mRefreshLayout.setLoadmoreFinished(false);
        } else {
            page += 1;
        }
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        // Every request from this screen sends type 2.
        object.put("type", 2);

        // Only page-1 loads, from first open or a pull, show the dialog; load-more relies on the
        // footer instead.
        if (page == 1) {
            mLoadingDialog.show();
        }

        HttpHelper.getInstance().getService(MeApi.class)
                .guide(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Guide>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Guide>>> call, Response<Result<DataList<Guide>>> response) {
                        if (response.body() != null) {
                            // The Retrofit body only wraps the data; getAlldata holds the JSON
                            // string that fastjson parses into the typed Result.
                            Result<DataList<Guide>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Guide>>>() {
                            });

                            if (result.getCode() == 1) {
                                // On a successful first page the dialog and refresh header are
                                // closed. Later pages close the load-more footer instead.
                                if (page == 1) {
                                    mLoadingDialog.dismiss();
                                    mRefreshLayout.finishRefresh();
                                    mAdapter.setNewData(result.getData().getList());
                                } else {
                                    mRefreshLayout.finishLoadmore();
                                    mAdapter.addData(result.getData().getList());
                                }
                                // Fewer rows than PAGE_SIZE marks the list finished, so the footer
                                // stops offering more until a refresh clears the flag.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mRefreshLayout.setLoadmoreFinished(true);
                                }
                            } else {
                                // On an error code, page 1 closes the dialog and header, while a
                                // load-more closes the footer and steps page back, e.g. from 3 to
                                // 2, so the next load-more asks for 3 again. The server's message
                                // is shown in both cases.
                                if (page == 1) {
                                    mLoadingDialog.dismiss();
                                    mRefreshLayout.finishRefresh();
                                } else {
                                    mRefreshLayout.finishLoadmore();
                                    page -= 1;
                                }
                                toast(result.getMsg());
                            }
                        } else {
                            // A reply with no body gets the same cleanup as an error code, but no
                            // message is shown.
                            if (mLoadingDialog.isShowing())
                                mLoadingDialog.dismiss();
                            if (page == 1) {
                                mRefreshLayout.finishRefresh();
                            } else {
                                mRefreshLayout.finishLoadmore();
                                page -= 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Guide>>> call, Throwable t) {
                        // On a network failure the dialog is dismissed and the header or footer is
                        // closed. The dialog is checked first because load-more requests never show it.
                        if (mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadmore();
                            page -= 1;
                        }
                    }
                });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
