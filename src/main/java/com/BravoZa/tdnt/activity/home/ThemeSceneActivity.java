/*
 * Shows a searchable, paged list of theme scenes, with the text in the search input sent as the
 * "kw" filter on every request. The search key, the clear button and swipe-refresh all restart
 * from page 1; scrolling to the end loads the next page. load stores the page it asked for, and
 * both callbacks drop any reply whose page no longer matches the shared counter, so a slow older
 * reply cannot overwrite newer rows. The first row is drawn as a large banner and every other row
 * as a compact card, and each opens ThemeSceneDetailActivity with the scene's ts_id.
 */
package com.BravoZa.tdnt.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.ThemeScene;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.SearchInputView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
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
 * 主题场景
 */

public class ThemeSceneActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_bar_text)
    SearchInputView mSearchInputView;
    @BindView(R.id.clear_btn)
    ImageView mClear;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private BaseQuickAdapter<ThemeScene, BaseViewHolder> mAdapter;
    /**
     * 1-based number of the last page requested. It is raised for load-more, reset to 1 by any
     * restart, and lowered again when a later page fails.
     */
    private int page;

    /**
     * This screen reads no extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(mToolbar)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        // Closes the soft keyboard before leaving so it does not stay open over the previous
        // screen.
        findViewById(R.id.left_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.closeSoftKeyboard(ThemeSceneActivity.this);
                finish();
            }
        });

        mSearchInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; INVISIBLE rather than GONE
                // keeps its space in the bar, so the bar layout does not shift.
                mClear.setVisibility(mSearchInputView.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Searching restarts at page 1 with the current text as kw, replacing the rows shown.
        mSearchInputView.setOnSearchKeyListener(new SearchInputView.OnKeyboardSearchKeyClickListener() {
            @Override
            public void onSearchKeyClicked() {
                load(false);
                Util.closeSoftKeyboard(ThemeSceneActivity.this);
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is emptied before load(false) because load reads kw from this input.
                // The reload therefore runs with the emptied text.
                mSearchInputView.setText("");
                v.setVisibility(View.INVISIBLE);
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new BaseQuickAdapter<ThemeScene, BaseViewHolder>(R.layout.item_theme_scene_2, null) {
            @Override
            protected void convert(BaseViewHolder helper, final ThemeScene item) {
                // Position 0 shows operationLayout as a banner and every other position shows
                // selectLayout. Both branches set each layout's visibility explicitly because a
                // recycled holder may have been drawn for the other kind of row.
                if (helper.getLayoutPosition() == 0) {
                    helper.setVisible(R.id.operationLayout, true)
                            .setGone(R.id.selectLayout, false);
                    // The video marker appears only when is_video is 1; any other value hides it.
                    if (item.getIs_video() == 1) {
                        helper.setVisible(R.id.picture_tv_video, true);
                    } else {
                        helper.setGone(R.id.picture_tv_video, false);
                    }

                    ImageView imageView = helper.getView(R.id.image);
                    // Gives the banner a fixed 359:700 aspect ratio based on screen width. For
                    // example, a width of 1080 gives 1080 * 359 / 700 = 553 after integer
                    // division.
                    imageView.getLayoutParams().height = MainActivity.screenWidth * 359 / 700;
                    ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0), imageView, 6, 0);
                    helper.setText(R.id.text, item.getTitle())
                            .setText(R.id.tv_sign, item.getTag())
                            .setText(R.id.share_num, item.getView_num() + "阅读");
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ThemeSceneActivity.this, ThemeSceneDetailActivity.class);
                            intent.putExtra("ts_id", item.getTs_id());
                            startActivity(intent);
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ThemeSceneActivity.this, ThemeSceneDetailActivity.class);
                            intent.putExtra("ts_id", item.getTs_id());
                            startActivity(intent);
                        }
                    });

                } else {
                    // Removes the row click set when this holder last showed position 0. Without
                    // it, a recycled banner holder would still open that earlier item; in these
                    // rows only operation_layout opens the detail.
                    helper.itemView.setOnClickListener(null);
                    helper.setGone(R.id.operationLayout, false)
                            .setVisible(R.id.selectLayout, true);
                    if (item.getIs_video() == 1) {
                        helper.setVisible(R.id.video_view, true);
                    } else {
                        helper.setGone(R.id.video_view, false);
                    }
                    ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0), (ImageView) helper.getView(R.id.cover), 6, 0);
                    helper.setText(R.id.title, item.getTitle())
                            .setText(R.id.tag, item.getTag())
                            .setText(R.id.numIndicator, item.getView_num() + "阅读");
                    helper.getView(R.id.operation_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ThemeSceneActivity.this, ThemeSceneDetailActivity.class);
                            intent.putExtra("ts_id", item.getTs_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    private void load(boolean isMore) {
        if (isMore) {
            page += 1;
        } else {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        }

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("kw", mSearchInputView.getText().toString());
        // Snapshot of the page this request asks for. For example, a load-more for page 3 may be
        // in flight when the user refreshes and page becomes 1. When the page-3 reply arrives, 3
        // differs from 1 and the reply is ignored.
        final int requestPage = page;
        HttpHelper.getInstance().getService(HomeApi.class).listThemeScene(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<ThemeScene>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<ThemeScene>>> call, Response<Result<DataList<ThemeScene>>> response) {
                        if (requestPage != page) {
                            return;
                        }
                        // The spinner is stopped before the body and code checks, so it also
                        // stops when there is no body or the code is not 1.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<DataList<ThemeScene>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<ThemeScene>>>() {
                            });
                            if (result.getCode() == 1) {
                                // Because of the guard above, page here equals requestPage, so
                                // page 1 replaces the list and later pages append.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1)
                                        mAdapter.setEmptyView(new EmptyView(ThemeSceneActivity.this, "无主题场景", null));
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // Fewer rows than PAGE_SIZE means no further pages; loadMoreEnd
                                // stops load-more until load(false) re-enables it.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE)
                                    mAdapter.loadMoreEnd();
                            } else if (requestPage > 1) {
                                page -= 1;
                                mAdapter.loadMoreFail();
                            }
                        } else if (requestPage > 1) {
                            page -= 1;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<ThemeScene>>> call, Throwable t) {
                        if (requestPage != page) {
                            return;
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A network failure on a later page lets the user retry load-more from the
                        // same page. On page 1 a toast is shown instead, and the old rows stay.
                        if (requestPage > 1) {
                            page -= 1;
                            mAdapter.loadMoreFail();
                        } else {
                            Toast.makeText(ThemeSceneActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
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
        // This layout supplies its own toolbar and search bar, bound above.
        return R.layout.activity_theme_scene;
    }

    @Override
    public boolean showToolBar() {
        // False because the layout's own toolbar is used, and initSetting gives it to ImmersionBar
        // as the title bar.
        return false;
    }

}
