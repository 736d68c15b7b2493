/*
 * Runs a keyword goods search and shows the results in pages; tapping a row or its cover opens the
 * goods detail screen. The search text and hot-search suggestions come from the launch extras, and
 * if the search view already holds text when initSetting runs, the first search starts at once.
 * Search actions, suggestion clicks and the adapter's load-more all go through load. load reuses
 * one JSON object, records the newest Call in mCall, and ignores callbacks from any older call. A
 * failed load-more rolls the page counter back so the same page is asked for again.
 */
package com.BravoZa.tdnt.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.adapter.SearchGoodsAdaptor;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.CategoryAndBrand;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IndexCategoryGoods;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.LoadingUtil;
import com.BravoZa.tdnt.util.LogUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.floatingsearchview.FloatingSearchView;
import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity {
    /**
     * Supplies the query text that load sends as kw, and hosts the home, menu and suggestion
     * actions.
     */
    @BindView(R.id.floating_search_view)
    FloatingSearchView mFloatingSearchView;

    @BindView(R.id.search_results_list)
    RecyclerView mRecyclerView;

    /**
     * Side dialog shown when the left menu opens; mView holds the content whose search field is
     * filled from the current query.
     */
    private AlertDialog mDialog;
    private View mView;
    private SearchGoodsAdaptor mAdapter;
    /**
     * 1-based index of the page most recently requested; load sets or advances it and failures of
     * later pages roll it back.
     */
    private int page;

    private List<CategoryAndBrand> cbs;

    @Override
    protected void initSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SearchGoodsAdaptor(R.layout.item_goods_5);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                // The detail screen receives the first entry of the item's goodsbase id list; a
                // cover tap below passes the same value.
                intent.putExtra("goodsbase_id", mAdapter.getItem(position).getIgoodsbase_id().get(0));
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the cover child opens details; other child views are ignored.
                if (view.getId() == R.id.cover) {
                    Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsbase_id", mAdapter.getItem(position).getIgoodsbase_id().get(0));
                    startActivity(intent);
                }
            }
        });
        initListener(); //模糊搜索框
        //如果有搜索文字 那么就加载数据
        if (!TextUtils.isEmpty(mFloatingSearchView.getQuery())) {
            mFloatingSearchView.setSearchFocused(false, true);
            load(false);
        }
    }

    /**
     * 模糊搜索框事件处理
     */
    private void initListener() {
        // In home mode the left action calls onHomeClicked below, which closes this screen.
        mFloatingSearchView.setLeftActionMode(FloatingSearchView.LEFT_ACTION_MODE_SHOW_HOME);
        //左边菜单点击事件
        mFloatingSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                LogUtil.info("LeftMenu", "onMenuOpened");

                if (mDialog == null) {

                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                    // The open dialog is pinned to the left edge at full height and 100 px
                    // narrower than the screen width stored by MainActivity, so a 1080 px screen
                    // gives a 980 px dialog.
                    WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                    params.gravity = Gravity.LEFT;  //可设置dialog的位置
                    params.width = MainActivity.screenWidth - 100; // 宽度
                    params.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
                    mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);  //消除边距
                    mDialog.getWindow().setAttributes(params);
                    ((EditText) mView.findViewById(R.id.search)).setText(mFloatingSearchView.getQuery());
                }
            }

            @Override
            public void onMenuClosed() {
                LogUtil.info("LeftMenu", "onMenuClosed");
                // Closing the menu dismisses the dialog only if one exists.
                if (mDialog != null) {
                    mDialog.dismiss();
                }

            }
        });
        //搜索事件
        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                LogUtil.info("Search", "onSuggestionClicked");
                // The suggestion text is written into the search box first, because load reads the
                // query from the view.
                mFloatingSearchView.setSearchText(searchSuggestion.getBody());
                load(false);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // currentQuery is not used; load reads the same text from the search view and
                // starts again at page 1.
                load(false);
            }

            @Override
            public boolean onClearHistorySuggestion() {
                //清除 true
                return true;
            }
        });

        //左边home点击
        mFloatingSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                LogUtil.info("HomeAction", "onHomeClicked");
                finish();
            }
        });

        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter calls this when the list scrolls to its end while load-more is
                // enabled.
                load(true);
            }
        }, mRecyclerView);

    }

    /**
     * One object is reused by every load; each call puts all its keys again, so nothing from an
     * earlier request is left over.
     */
    JSONObject object = new JSONObject();

    /**
     * The most recent search request; responses of older requests are ignored.
     */
    private Call<Result<DataList<IndexCategoryGoods>>> mCall;

    /**
     * 加载数据
     *
     * @param isLoad true为加载更多
     */
    private void load(Boolean isLoad) {
        // A new search resets page to 1 and re-enables load-more after an earlier end; a load-more
        // advances to the next page.
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("isApp", 1);

        // The keyword is read from the view at call time, so a suggestion click sends the text it
        // just set.
        object.put("kw", mFloatingSearchView.getQuery());
        // The blocking loading dialog appears only for a first page; a load-more uses the
        // adapter's own footer.
        if (page == 1) {
            LoadingUtil.showLoading(this, "搜索中...");
        }
        // mCall is set before enqueue, so the callback can tell whether it belongs to the newest
        // request.
        mCall = HttpHelper.getInstance().getService(HomeApi.class).cateogrySearch(EncryptUtil.encryptTdnt(object.toJSONString()));
        mCall.enqueue(new Callback<Result<DataList<IndexCategoryGoods>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<IndexCategoryGoods>>> call,
                                           Response<Result<DataList<IndexCategoryGoods>>> response) {
                        // If a second search starts before the first answers, the first response
                        // finds call != mCall and is dropped, so it can neither overwrite the
                        // newer list nor change page or the loading dialog.
                        if (call != mCall) {
                            return;
                        }
                        // The loading dialog closes for any response, whatever its body or code.
                        LoadingUtil.cancel();
                        if (response.body() != null) {
                            Result<DataList<IndexCategoryGoods>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<IndexCategoryGoods>>>() {
                                    });
                            // With any code other than 1, the current list is kept and a pending
                            // load-more is marked failed.
                            if (result.getCode() == 1) {
                                // A first page replaces the list and shows the empty view when no
                                // goods match; a later page is appended and its footer marked
                                // complete.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(SearchActivity.this, "没有分类商品", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A page shorter than PAGE_SIZE ends load-more until the next new
                                // search re-enables it.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (page > 1) {
                                // The page counter is stepped back so retrying the failed
                                // load-more asks for the same page.
                                page--;
                                mAdapter.loadMoreFail();
                            }

                        } else if (page > 1) {
                            // A null body is handled like an error code: only a load-more is
                            // rolled back and marked failed.
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<IndexCategoryGoods>>> call, Throwable t) {
                        if (call != mCall) {
                            return;
                        }
                        // A network failure closes the loading dialog and marks a load-more failed.
                        LoadingUtil.cancel();
                        // A failed first page leaves the previous results and page 1 unchanged.
                        if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }


    @Override
    public int getContentViewResId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean showToolBar() {
        // No base toolbar is shown; the floating search view's home action is used for leaving
        // this screen.
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

        // When the extra is absent, the value passed to the search view is null.
        String searchValue = extras.getString("searchValue");
        mFloatingSearchView.setSearchText(searchValue);
        List<SearchSuggestion> ss = extras.getParcelableArrayList("SearchSuggestion");
        // Hot-search suggestions are shown only when the extra holds at least one item; otherwise
        // the hot-search area is hidden.
        if (ss != null && ss.size() > 0) {
            mFloatingSearchView.setShowHotSearch(true);
            mFloatingSearchView.swapHotSearchSuggestions(ss);
        } else {
            mFloatingSearchView.setShowHotSearch(false);
        }
    }
}
