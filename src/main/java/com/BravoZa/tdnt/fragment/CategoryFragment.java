/*
 * Shows a two-pane category browser with a search box and an ad banner above it. initSetting sets
 * up both lists and the click handlers, then waits 3 seconds before calling load(). A successful
 * load fills the left list and keeps the right-hand groups in rightDatas, which shares its indexes
 * with the left list. It also sets the search hint and chains loadAd (only once, guarded by hasAd)
 * and loadHotSearch. Every response body's getAlldata string is parsed again with fastjson into a
 * typed Result, where code 1 means success.
 */
package com.BravoZa.tdnt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.goods.GoodsActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.activity.goods.SearchActivity;
import com.BravoZa.tdnt.activity.home.ThemeSceneDetailActivity;
import com.BravoZa.tdnt.adapter.IndexLeftCategoryAdapter;
import com.BravoZa.tdnt.adapter.IndexRightCategoryAdapter;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.Ad;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.HotSearch;
import com.BravoZa.tdnt.entity.IndexCategory;
import com.BravoZa.tdnt.entity.IndexCategoryLeftRight;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.left_category)
    RecyclerView mLeftCategory;
    @BindView(R.id.right_category)
    RecyclerView mRightCategory;

    /**
     * Left list of top-level categories; its positions line up with the indexes of rightDatas.
     */
    private IndexLeftCategoryAdapter mLeftAdapter;
    private IndexRightCategoryAdapter mRightAdapter;
    /**
     * Set to true as soon as loadAd starts, so later successful loads never request ads again,
     * even if that first ad request failed.
     */
    private boolean hasAd = false;
    /**
     * Stays null until the hot-search request succeeds; the search click only attaches it when it
     * is non-null.
     */
    private ArrayList<SearchSuggestion> hotSearches;
    /**
     * One list of sub-categories per left entry, at the same index. It stays null until load()
     * succeeds.
     */
    private List<List<IndexCategory>> rightDatas;
    /**
     * Index of the selected left item. It starts at 0 to match the first item, which load() marks
     * as selected.
     */
    private int lastPos = 0;

    /**
     * Builds the fragment with a title and index in its arguments bundle; getBundleExtras in this
     * class reads nothing from it.
     */
    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        args.putCharSequence("title", "Category");
        args.putInt("index", 1);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void immersionInit() {
        ImmersionBar.with(this)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .navigationBarColor(R.color.colorPrimary)  //导航栏颜色
                .statusBarDarkFont(true)  //状态栏字体是深色
                .init();
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void initSetting() {
        // Adjusts the toolbar for the status bar, because immersion mode is on and showToolBar
        // returns false.
        ImmersionBar.setTitleBar(_mActivity, mToolbar);

        LinearLayoutManager leftManager = new LinearLayoutManager(_mActivity);
        leftManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftCategory.setLayoutManager(leftManager);
        mLeftAdapter = new IndexLeftCategoryAdapter(R.layout.item_left_category, null);
        mLeftAdapter.setEnableLoadMore(false);
        mLeftCategory.setAdapter(mLeftAdapter);
        LinearLayoutManager rightManager = new LinearLayoutManager(_mActivity);
        rightManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRightCategory.setLayoutManager(rightManager);
        // The right adapter gets a quarter of the screen width, so a 1080 px wide screen passes
        // 270.
        mRightAdapter = new IndexRightCategoryAdapter(R.layout.item_right_category, null,
                MainActivity.screenWidth / 4);
        mRightAdapter.setEnableLoadMore(false);
        mRightAdapter.setPreLoadNumber(3);
        mRightCategory.setAdapter(mRightAdapter);

        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the item that is already selected does nothing. Since lastPos starts at
                // 0, tapping the first item before any other tap is ignored.
                if (lastPos != position) {
                    lastPos = position;
                    List<IndexCategory> indexCs = mLeftAdapter.getData();
                    // Clears the selection flag on every left item except the tapped one, then
                    // redraws the whole list.
                    for (int i = 0; i < indexCs.size(); i++) {
                        if (i == position) {
                            indexCs.get(i).setSelected(true);
                        } else {
                            indexCs.get(i).setSelected(false);
                        }
                    }
                    mLeftAdapter.notifyDataSetChanged();
                    // Relies on rightDatas having a group for every left position and on each
                    // group having at least one entry. The group's first sub-category is marked
                    // selected before it is shown.
                    rightDatas.get(position).get(0).setSelected(true);
                    mRightAdapter.setNewData(rightDatas.get(position));
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, SearchActivity.class);
                // The hint (set from the server's hot name in load) is passed on as the starting
                // search value.
                intent.putExtra("searchValue", mSearch.getHint().toString());
                if (hotSearches != null) {
                    intent.putParcelableArrayListExtra("SearchSuggestion", hotSearches);
                }
                startActivity(intent);
            }
        });
        // The first fetch runs 3000 ms after setup. The Handler is created here on the main
        // thread, so load and its view updates start from there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 3000);
    }

    private void load() {
        // The request carries the uid and token from the app config plus the trimmed search text.
        // The whole JSON string is passed through EncryptUtil.encryptTdnt before it is sent.
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        obj.put("title", mSearch.getText().toString().trim());
        HttpHelper.getInstance().getService(HomeApi.class)
                .indexCateogry(EncryptUtil.encryptTdnt(obj.toJSONString()))
                .enqueue(new Callback<Result<IndexCategoryLeftRight>>() {
                    @Override
                    public void onResponse(Call<Result<IndexCategoryLeftRight>> call,
                                           Response<Result<IndexCategoryLeftRight>> response) {
                        // A response without a body cancels the call and leaves both panes as they
                        // were.
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        Result<IndexCategoryLeftRight> result = JSON.parseObject(response.body().getAlldata(),
                                new TypeReference<Result<IndexCategoryLeftRight>>() {
                                });
                        if (result.getCode() == 1) {
                            // A non-empty list has its first entry selected, matching lastPos = 0.
                            // An empty list instead gets a centred "no categories" view before the
                            // empty data is set.
                            if (result.getData().getList().size() > 0) {
                                result.getData().getList().get(0).setSelected(true);
                            } else {
                                TextView emptyView = new TextView(_mActivity);
                                emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                                emptyView.setGravity(Gravity.CENTER);
                                emptyView.setText("没有分类");
                                mLeftAdapter.setEmptyView(emptyView);
                            }
                            mLeftAdapter.setNewData(result.getData().getList());
                            // The right pane shows the first group, with its first entry selected.
                            // If there are no groups, it is cleared with an empty list.
                            rightDatas = result.getData().getSub();
                            if (rightDatas.size() > 0) {
                                rightDatas.get(0).get(0).setSelected(true);
                                mRightAdapter.setNewData(rightDatas.get(0));
                            } else {
                                mRightAdapter.setNewData(new ArrayList<IndexCategory>(0));
                            }
                            mSearch.setHint(result.getData().getHotName());
                            // The ad is requested only on the first successful load. Hot searches
                            // are fetched again on every success.
                            if (!hasAd) loadAd();
                            loadHotSearch();
                        } else {
                            // Any code other than 1 shows the server message as a toast, and the
                            // panes are not changed.
                            toast(result.getMsg());
                        }
                    }

                    // A network failure leaves the screen unchanged, and no ad or hot-search
                    // request follows.
                    @Override
                    public void onFailure(Call<Result<IndexCategoryLeftRight>> call, Throwable t) {
                    }
                });
    }

    private void loadHotSearch() {
        // Unlike the other two requests, this one sends no uid, token or encrypted payload, only
        // an empty string.
        HttpHelper.getInstance().getService(HomeApi.class).hotSearch("")
                .enqueue(new Callback<Result<DataList<HotSearch>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<HotSearch>>> call, Response<Result<DataList<HotSearch>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        Result<DataList<HotSearch>> result = JSON.parseObject(response.body().getAlldata(),
                                new TypeReference<Result<DataList<HotSearch>>>() {
                                });
                        if (result.getCode() == 1) {
                            // Each success replaces hotSearches with a fresh list. Every HotSearch
                            // is added straight into the SearchSuggestion list.
                            hotSearches = new ArrayList<>();
                            for (HotSearch h : result.getData().getList()) {
                                hotSearches.add(h);
                            }
                        } else {
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<HotSearch>>> call, Throwable t) {

                    }
                });
    }

    private void loadAd() {
        // The flag is set before the request goes out, so a failed or empty ad response does not
        // clear it.
        hasAd = true;
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        // The request asks for ads by the place value 5, together with the uid and token.
        obj.put("place", 5);
        HttpHelper.getInstance().getService(HomeApi.class)
                .ad(EncryptUtil.encryptTdnt(obj.toJSONString()))
                .enqueue(new Callback<Result<DataList<Ad>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Ad>>> call, Response<Result<DataList<Ad>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        Result<DataList<Ad>> res = JSON.parseObject(response.body().getAlldata(),
                                new TypeReference<Result<DataList<Ad>>>() {
                                });
                        // Any code other than 1 is ignored silently here, unlike the other two
                        // requests. An empty ad list leaves the banner at its layout visibility.
                        if (res.getCode() == 1) {
                            final List<Ad> ads = res.getData().getList();
                            if (ads.size() > 0) {
                                mBanner.setVisibility(View.VISIBLE);
                                List<String> images = new ArrayList<>();
                                for (Ad ad : res.getData().getList()) {
                                    // Each ad picture URL goes through ImageCrop with 800 by 400
                                    // and 1. The images keep the same order as ads, so a banner
                                    // position maps straight back to its ad.
                                    images.add(ImageCrop.getImageUrl(ad.getPic(), 800
                                            , 400, 1));
                                }
                                mBanner.setImages(images).setImageLoader(new GlideImageLoader())
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(int position) {
                                                Ad ad = ads.get(position);
                                                // The ad type picks the destination. Type 1 opens
                                                // goods detail by goodsbase_id, and type 2 opens the
                                                // web view with the ad's url and title. Type 10
                                                // opens a theme scene, with goodsbase_id sent as
                                                // ts_id. Any other type opens the goods list with
                                                // pk_id, type 1 and the ad's title.
                                                if (ad.getType() == 1) {
                                                    Intent intent = new Intent(_mActivity, GoodsDetailActivity.class);
                                                    intent.putExtra("goodsbase_id", ad.getGoodsbase_id());
                                                    startActivity(intent);
                                                } else if (ad.getType() == 2) {
                                                    Intent intent = new Intent(_mActivity, WebViewActivity.class);
                                                    intent.putExtra(WebViewActivity.WEB_URL, ad.getUrl());
                                                    intent.putExtra(WebViewActivity.WEB_TITLE, ad.getTitle());
                                                    startActivity(intent);
                                                } else if (ad.getType() == 10) {
                                                    Intent intent = new Intent(_mActivity,
                                                            ThemeSceneDetailActivity.class);
                                                    intent.putExtra("ts_id", ad.getGoodsbase_id());
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(_mActivity, GoodsActivity.class);
                                                    intent.putExtra("pk_id", ad.getPk_id());
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("title", ad.getTitle());
                                                    startActivity(intent);
                                                }
                                            }
                                        }).start();
                                // Scrolls the right list back to its top after the banner is shown
                                // above it.
                                mRightCategory.scrollToPosition(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Ad>>> call, Throwable t) {
                    }
                });
    }

}
