/*
 * Drives a home screen whose layout sizes are set up in initSetting, which also starts the first
 * home request and wires the scroll, pull-to-refresh, search and store listeners. Each home
 * request that succeeds stores the Home object, fills the search hint and the round icons, and
 * posts tab-bar icons over EventBus. When that Home has no hot-search list, a hot-search request
 * follows, and only after it succeeds is the coupon request made, which may open a coupon dialog.
 * Pressing the lower half of the dialog's image claims the coupon, which needs a login token. The
 * home field is shared: load sets it, the hot-search step adds to it and the search click reads
 * it.
 */
package com.BravoZa.tdnt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.gift.GiftActivity;
import com.BravoZa.tdnt.activity.goods.SearchActivity;
import com.BravoZa.tdnt.activity.home.TemplateActivity;
import com.BravoZa.tdnt.activity.join.JoinActivity;
import com.BravoZa.tdnt.activity.purchase.AgencyActivity;
import com.BravoZa.tdnt.activity.show.ShowActivity;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.adapter.ThemeGoodsAdapter;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Coupon;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Home;
import com.BravoZa.tdnt.entity.HomeIcon;
import com.BravoZa.tdnt.entity.HotSearch;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;
import com.BravoZa.tdnt.util.DensityUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.LogUtil;
import com.BravoZa.tdnt.widget.ColorFilterImageView;
import com.BravoZa.tdnt.widget.ObservableScrollView;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields marked BindView are filled by ButterKnife with the views whose ids they name, from the
 * layout given by getLayoutRes.
 */
public class HomeFragment_bak extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.search)
    EditText mSearch;

    @BindView(R.id.store)
    TextView mStore;

    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;

    @BindView(R.id.theme_radio_group)
    RadioGroup mThemeGroup;

    @BindView(R.id.banner)
    Banner mBanner;

    @BindView(R.id.brand_layout)
    LinearLayout mBrandLayout;

    @BindView(R.id.brand_single)
    ColorFilterImageView mSingle;

    @BindView(R.id.brand_1)
    ColorFilterImageView mBrand1;

    @BindView(R.id.brand_2)
    ColorFilterImageView mBrand2;

    @BindView(R.id.category_layout)
    LinearLayout mCategoryLayout;

    @BindView(R.id.category_1)
    ColorFilterImageView mCategory1;

    @BindView(R.id.category_2)
    ColorFilterImageView mCategory2;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.goods_list)
    RecyclerView mRecyclerView;

    private ThemeGoodsAdapter mAdapter;

    /**
     * Home from the last successful index response, and null until one arrives, which is why the
     * search click checks it before attaching hot searches.
     */
    private Home home;

    /**
     * Scroll distance over which the toolbar goes from clear to colorPrimary. For example, a 660px
     * banner, a 168px toolbar and a 72px status bar give 420.
     */
    private int bannerHeight;

    /**
     * Puts a title and an index of 0 in the arguments bundle before returning the new fragment.
     */
    public static HomeFragment_bak newInstance() {
        Bundle args = new Bundle();
        args.putCharSequence("title", "Home");
        args.putInt("index", 0);
        HomeFragment_bak fragment = new HomeFragment_bak();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        // The request is asynchronous, so its callback runs after the sizing below has been
        // applied.
        load();
        // Starts the banner with one local placeholder image; nothing in this class gives it other
        // images.
        mBanner.setImages(Arrays.asList(R.mipmap.default_pic))
                .setImageLoader(new GlideImageLoader())
                .start();

        ImmersionBar.setTitleBar(getActivity(), mToolbar);
        mToolbar.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent));
        // The height is set before the params are read back below, so bannerHeight is worked out
        // from this 220dp value and not the layout's own.
        mBanner.getLayoutParams().height = DensityUtil.dip2px(_mActivity, 220);

        ViewGroup.LayoutParams bannerParams = mBanner.getLayoutParams();
        ViewGroup.LayoutParams titleBarParams = mToolbar.getLayoutParams();
        bannerHeight = bannerParams.height - titleBarParams.height - ImmersionBar.getStatusBarHeight(_mActivity);

        // Brand and category heights follow 0.618 of the screen width. On a 1080px screen this
        // gives 667, so brand_layout is 667 high and each half-height view is 333 after integer
        // division.
        int width = (int) (MainActivity.screenWidth * 0.618);
        mBrandLayout.getLayoutParams().height = width;
        mBrand1.getLayoutParams().height = width / 2;
        mBrand2.getLayoutParams().height = width / 2;
        mCategoryLayout.getLayoutParams().height = width / 2;

        // Called after bannerHeight is set, because the scroll listener divides by it.
        initListener();
    }

    private void initListener() {
        mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            // Replaced with the absolute scroll offset on each call; it is not added up.
            private int totalDy = 0;

            @Override
            public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                totalDy = view.getScrollY();
                // The toolbar colour is blended from 0, a fully clear colour, toward colorPrimary.
                // At 210px of a 420px bannerHeight the alpha is 0.5, so it is halfway; past
                // bannerHeight it stays at full colorPrimary.
                if (totalDy <= bannerHeight) {
                    float alpha = (float) totalDy / bannerHeight;
                    // A negative scrollY, for example during overscroll, would give a negative
                    // fraction, so it is held at 0.
                    if (alpha < 0)
                        alpha = 0;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(_mActivity, R.color.colorPrimary), alpha));
                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(_mActivity, R.color.colorPrimary), 1f));
                }

            }
        });

        mRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        mRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // The toolbar fades as the header is pulled. At percent 0 it is 0.7 opaque, and at
                // percent 0.7 it is fully clear.
                mToolbar.animate().alpha(0.7f - percent).setDuration(100).start();
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // A release short of the header height does not start a refresh, so the toolbar
                // goes back to full opacity at once.
                if (offset < headerHeight) {
                    mToolbar.animate().alpha(1.0f).setDuration(300).start();
                }
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                // Brings the toolbar back after a refresh ends, whatever its result.
                mToolbar.animate().alpha(1.0f).setDuration(500).start();
            }

            @Override
            public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reruns the same request as the first load; both of its callbacks stop the
                // refresh indicator.
                load();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });

        mStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mActivity, StoreActivity.class));
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mActivity, SearchActivity.class);
                // The current hint is sent as the starting search text; after a successful load
                // this is the server's hot name.
                intent.putExtra("searchValue", mSearch.getHint().toString());
                if (home != null){
                    // Attached only once a Home has loaded, and the list inside may still be null
                    // until the hot-search request has filled it.
                    intent.putParcelableArrayListExtra("SearchSuggestion", home.getHotSearch());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void immersionInit() {

    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    /**
     * Requests the home data and applies it to the screen. It also starts the hot-search and
     * coupon chain when the response has no hot searches.
     */
    private void load() {
        // The store name is shown only when it is non-empty; otherwise the text already in the
        // view stays.
        if (!TextUtils.isEmpty(App.getConfig().getStoreName()))
            mStore.setText(App.getConfig().getStoreName());

        final JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        // uid and token are written as JSON, passed through EncryptUtil.encryptTdnt and sent as
        // the single argument.
        HttpHelper.getInstance().getService(HomeApi.class).index(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<Home>>() {
                    @Override
                    public void onResponse(Call<Result<Home>> call, Response<Result<Home>> response) {
                        // Returns before touching any view once the fragment no longer has an
                        // activity.
                        if (getActivity() == null)
                            return;
                        mRefreshLayout.finishRefresh();
                        // A response without a body is cancelled, and the screen is left unchanged
                        // except for the refresh indicator stopped above.
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            // The body's getAlldata string is parsed again into a typed Result;
                            // the anonymous TypeReference keeps the Home generic type for
                            // fastjson.
                            Result<Home> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<Home>>() {
                                    });
                            // A code of 1 means success; any other code only shows the server
                            // message.
                            if (result.getCode() == 1) {
                                home = result.getData();
                                mSearch.setHint(home.getHotName());
                                if (home.getRoundIcon() != null && home.getRoundIcon().size() > 0) {
                                    for (HomeIcon icon : home.getRoundIcon()) {
                                        // View and drawable ids are looked up by name from the
                                        // icon's position. For example, pos 3 loads its 64x64
                                        // picture into icon_round_3, with the mipmap icon_home_3
                                        // as the placeholder.
                                        int iconRoundResId = getActivity().getResources().getIdentifier("icon_round_" + icon.getPos(), "id",
                                                getActivity().getApplicationContext().getPackageName());
                                        ImageView imageView = (ImageView) getActivity().findViewById(iconRoundResId);
                                        ImageLoader.load(ImageCrop.getImageUrl(icon.getPic(), 64, 64, 0), imageView,
                                                ContextCompat.getDrawable(getActivity(), getActivity().getResources().getIdentifier("icon_home_" + icon.getPos(), "mipmap",
                                                        getActivity().getApplicationContext().getPackageName())));
                                        // An empty title leaves the label text from the layout.
                                        if (!TextUtils.isEmpty(icon.getTitle())) {
                                            int iconTextResId = getActivity().getResources().getIdentifier("icon_text_" + icon.getPos(), "id",
                                                    getActivity().getApplicationContext().getPackageName());
                                            TextView textView = (TextView) getActivity().findViewById(iconTextResId);
                                            textView.setText(icon.getTitle());
                                        }
                                    }
                                }

                                if (home.getBottomIcon() != null && home.getBottomIcon().size() > 0) {
                                    for (HomeIcon icon : home.getBottomIcon()) {
                                        // Tab positions from the server start at 1 and tab indexes
                                        // at 0, so pos 1 updates tab 0 with a 48x48 picture and
                                        // its title.
                                        EventBus.getDefault().post(new TabBarMsgEvent(icon.getPos() - 1, ImageCrop.getImageUrl(icon.getPic(), 48, 48, 0), icon.getTitle()));
                                    }
                                }

                                // The theme group is emptied on each successful load; nothing in
                                // this class adds children to it.
                                if (mThemeGroup.getChildCount() > 0) {
                                    mThemeGroup.removeAllViews();
                                }
                                // The coupon check is reached only through this step, so a Home
                                // that already has hot searches never leads to a coupon dialog.
                                if (home.getHotSearch() == null) {
                                    loadHotSearch();
                                }
                            } else toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Home>> call, Throwable t) {
                        if (getActivity() == null)
                            return;
                        mRefreshLayout.finishRefresh();
                        // Stops the refresh indicator and shows a network error toast; home keeps
                        // whatever it held before.
                        toast("网络异常");
                    }
                });
    }

    /**
     * Fetches hot searches with an empty argument and no encryption, stores them in home, and then
     * checks for a coupon.
     */
    private void loadHotSearch() {
        HttpHelper.getInstance().getService(HomeApi.class).hotSearch("")
                .enqueue(new Callback<Result<DataList<HotSearch>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<HotSearch>>> call, Response<Result<DataList<HotSearch>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            Result<DataList<HotSearch>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<HotSearch>>>() {
                                    });
                            if (result.getCode() == 1) {
                                // Each HotSearch is added to a list typed as SearchSuggestion to
                                // fit setHotSearch and the parcelable extra the search click
                                // sends.
                                ArrayList<SearchSuggestion> hotSearches = new ArrayList<>();
                                for (HotSearch ht : result.getData().getList()) {
                                    hotSearches.add(ht);
                                }
                                // Written into home, so later search clicks carry this list.
                                home.setHotSearch(hotSearches);
                                // The coupon request runs only after the hot searches load with
                                // code 1.
                                loadCashCoupon();
                            } else toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<HotSearch>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks for coupons with uid, token and a pos of 2, then opens the dialog for the first one
     * when it is not checked.
     */
    private void loadCashCoupon() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("pos", 2);
        HttpHelper.getInstance().getService(GoodsApi.class).coupon(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Coupon>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Coupon>>> call, Response<Result<DataList<Coupon>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                        } else {
                            Result<DataList<Coupon>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Coupon>>>() {
                                    });
                            if (result.getCode() == 1) {
                                // Only the first coupon is looked at. An empty list, a checked
                                // value other than 0 or a code other than 1 ends the chain with no
                                // message.
                                if (result.getData().getList().size() > 0)
                                    if (result.getData().getList().get(0).getChecked() == 0)
                                        alertCashCoupon(result.getData().getList().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Coupon>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Holds the most recent coupon dialog so a successful claim in getCoupon can dismiss it; each
     * alertCashCoupon call replaces it.
     */
    private AlertDialog dialog;

    /**
     * Each of the five home_more entries opens its own activity; any other id does nothing.
     */
    @OnClick({R.id.home_more_1, R.id.home_more_2, R.id.home_more_3, R.id.home_more_4, R.id.home_more_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_more_1://礼包
                startActivity(new Intent(_mActivity, GiftActivity.class));
                break;
            case R.id.home_more_2://模板
                startActivity(new Intent(_mActivity, TemplateActivity.class));
                break;
            case R.id.home_more_3:
                startActivity(new Intent(_mActivity, ShowActivity.class));
                break;
            case R.id.home_more_4://采购
                startActivity(new Intent(_mActivity, AgencyActivity.class));
                break;
            case R.id.home_more_5://加盟
                startActivity(new Intent(_mActivity, JoinActivity.class));
                break;
        }
    }

    //代金券弹窗
    private void alertCashCoupon(final Coupon cc) {
        // Inflated with no parent, since the dialog takes the view through setView.
        View layout = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_cash_coupon, null, false);
        dialog = new AlertDialog.Builder(_mActivity, R.style.ProgressDialog).setView(layout).create();
        // Touches outside do not close the dialog. Only the close button or a successful claim
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView cashCoupon = (TextView) layout.findViewById(R.id.coupon_cash);
        // The value is joined with an empty string so setText gets text and not an int, which
        // setText would read as a resource id.
        cashCoupon.setText(cc.getCoupon() + "");

        TextView limit = (TextView) layout.findViewById(R.id.sale_limit);
        // The spending threshold is shown only when it is above zero; otherwise the layout's text
        // stays.
        if (cc.getBound() > 0)
            limit.setText("满" + cc.getBound() + "可用");

        //悬浮窗口下半部图片区域
        layout.findViewById(R.id.image).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked, and a press on the lower part of the image
                // claims the coupon. y is relative to the view. For example, an 800px view gives a
                // threshold of 400.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int y = (int) event.getY();
                    int H = v.getHeight();
                    if (y > H / 2) {
                        LogUtil.info("View", "View-Image");
                        getCoupon(cc.getCc_id());
                        // Consuming the press stops further handling of this touch. Presses in the
                        // upper half and all other actions return false.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    //领取代金券，要登录
    private void getCoupon(Integer cc_id) {
        // Without a token no request is made; a toast shows, the login screen opens and the dialog
        // stays open.
        if (TextUtils.isEmpty(App.getConfig().getToken())) {
            toast("未登录");
            startActivity(new Intent(_mActivity, LoginActivity.class));
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            // The coupon id is sent along with uid and token, encrypted the same way as the other
            // requests.
            object.put("cc_id", cc_id);
            HttpHelper.getInstance().getService(GoodsApi.class).getCoupon(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() == null) {
                                call.cancel();
                            } else {
                                // Parsed as a plain Result, since only the code and message are
                                // used.
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    // On success the coupon dialog closes before a prompt confirms
                                    // the claim; on failure the dialog stays and the server
                                    // message is shown.
                                    dialog.dismiss();
                                    new PromptDialog.Builder(_mActivity)
                                            .title("领取成功")
                                            .content("可以在“我的”中查看代金券，下单的时候一定要选择使用代金券哦")
                                            .build().show();
                                } else toast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Runs on the main thread when a LoginEvent is posted. Unlike load, it sets the store name
     * even when it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        mStore.setText(App.getConfig().getStoreName());
    }

}
