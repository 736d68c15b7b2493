/*
 * Builds the home screen. On setup it sizes the three recommendation images from the screen width,
 * wires click handlers and requests the home data. A pull-to-refresh or a login event repeats that
 * request. A successful response is stored in the home field and fans out to the views: round
 * icons found by name, bottom tab icons posted as events, a vertical list of top scenes, three
 * recommendation slots, a three-column image grid and a horizontal row of user scenes. After that
 * binding it asks for a coupon. An unchecked first coupon opens a dialog whose lower half claims
 * it through a third request. The home, coupon and claim requests send uid and token from the app
 * config as encrypted JSON. Each response's alldata string is parsed again into a Result whose
 * code 1 means success.
 */
package com.BravoZa.tdnt.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.home.ThemeSceneActivity;
import com.BravoZa.tdnt.activity.home.ThemeSceneDetailActivity;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Coupon;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Home;
import com.BravoZa.tdnt.entity.HomeIcon;
import com.BravoZa.tdnt.entity.HotSearch;
import com.BravoZa.tdnt.entity.ThemeScene;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.LogUtil;
import com.BravoZa.tdnt.widget.ColorFilterImageView;
import com.BravoZa.tdnt.widget.ObservableScrollView;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each field below is injected by the BindView annotation from the fragment layout, so none of
 * them may be used before the base class has bound the views.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.picture_recycler)
    RecyclerView mRecyclerView2;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.scrollIndicatorUp)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.first_image)
    ColorFilterImageView mFirstImage;
    @BindView(R.id.image)
    ColorFilterImageView mThreeImage;
    @BindView(R.id.imageView2)
    ColorFilterImageView mSecondImage;
    @BindView(R.id.action_text)
    TextView mFirstText;
    @BindView(R.id.text)
    TextView mThreeText;
    @BindView(R.id.text2)
    TextView mSecondText;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.operationLayout)
    LinearLayout mLinearLayout;
    /**
     * Holds the last successfully loaded home data and stays null until the first response with
     * code 1 arrives. The recommendation click handlers read it, so taps made before that do
     * nothing.
     */
    private Home home;

    public HomeFragment() {
    }

    /**
     * Packs a title and an index of 0 into the arguments. getBundleExtras here leaves the bundle
     * untouched.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        args.putCharSequence("title", "Home");
        args.putInt("index", 0);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_2;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void immersionInit() {
        // Enables keyboard handling and sets the navigation bar colour and dark status-bar text.
        // It runs only because isImmersionBarEnabled returns true.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(View rootView) {
        // The guide_more link and the search field both open the theme scene list rather than a
        // search of their own.
        rootView.findViewById(R.id.guide_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, ThemeSceneActivity.class));
            }
        });
    }

    @Override
    protected void initSetting() {
        // Pads the toolbar so it sits below the status bar in the immersive layout.
        ImmersionBar.setTitleBar(getActivity(), mToolbar);
        // The first slot keeps a 450:700 height-to-width ratio of the screen width, with integer
        // division. For a 1080 px wide screen, 1080 * 450 = 486000 and 486000 / 700 = 694, so the
        // first image is 694 px and the other two are 347 px each.
        int height = MainActivity.screenWidth * 450 / 700;
        // The heights are set on the existing layout params before the first layout pass, so no
        // requestLayout is needed here.
        mFirstImage.getLayoutParams().height = height;
        mSecondImage.getLayoutParams().height = height / 2;
        mThreeImage.getLayoutParams().height = height / 2;
        // Listeners are attached before the first load so that a pull started while the request is
        // running already calls load again.
        initListener();
        load();
    }

    private void initListener() {
        // Gives the refresh header its primary and accent colours from resources.
        mRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        OnRefreshListener refreshListen = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull repeats the whole home load, which rebuilds every section and then asks
                // for the coupon again.
                load();
            }
        };
        mRefreshLayout.setOnRefreshListener(refreshListen);
        mFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot checks that the list reaches its index, so slot 0 needs size > 0, slot
                // 1 needs size > 1 and slot 2 needs size > 2. A short or missing list therefore
                // never throws here.
                if (home != null && home.getSceneRecommend() != null && home.getSceneRecommend().size() > 0) {
                    Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                    // The detail screen receives the scene id under the key ts_id, the same key
                    // used by every scene tap in this class.
                    intent.putExtra("ts_id", home.getSceneRecommend().get(0).getTs_id());
                    startActivity(intent);
                }
            }
        });
        mSecondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home != null && home.getSceneRecommend() != null && home.getSceneRecommend().size() > 1) {
                    Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                    intent.putExtra("ts_id", home.getSceneRecommend().get(1).getTs_id());
                    startActivity(intent);
                }
            }
        });
        mThreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home != null && home.getSceneRecommend() != null && home.getSceneRecommend().size() > 2) {
                    Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                    intent.putExtra("ts_id", home.getSceneRecommend().get(2).getTs_id());
                    startActivity(intent);
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search field acts as a button that opens the scene list, not as a text
                // input.
                startActivity(new Intent(_mActivity, ThemeSceneActivity.class));
            }
        });

    }

    private void load() {
        // The request body is a JSON object with uid and token, encrypted as one string. With no
        // login these are whatever the config holds, and load still runs.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class)
                .index(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<Home>>() {
                    @Override
                    public void onResponse(Call<Result<Home>> call, Response<Result<Home>> response) {
                        // A callback that arrives after the fragment has left its activity returns
                        // at once, because the code below resolves resources and views through
                        // getActivity().
                        if (getActivity() == null) {
                            return;
                        }
                        // A null body stops the refresh indicator and ends here, before any other
                        // view is touched.
                        if (response.body() == null) {
                            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.finishRefresh();
                            }
                            call.cancel();
                            return;
                        }
                        // The HTTP body is only a wrapper, and its alldata string is parsed a
                        // second time with fastjson into a typed Result. The TypeReference keeps
                        // the generic Home type.
                        Result<Home> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<Home>>() {
                        });
                        // The refresh indicator stops before the code check, so it ends on both
                        // success and an error code.
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                        // Code 1 is the success value. Any other code shows the server message and
                        // leaves home and the views as they were.
                        if (result.getCode() == 1) {
                            home = result.getData();
                            if (home.getRoundIcon() != null && home.getRoundIcon().size() > 0) {
                                // icon views and fallback drawables are resolved by name from the icon position
                                for (HomeIcon icon : home.getRoundIcon()) {
                                    // getIdentifier returns 0 when no resource of that name
                                    // exists. For an icon with pos 3 this looks up id
                                    // icon_round_3, mipmap icon_home_3 and, when a title is
                                    // present, id icon_text_3.
                                    int id = getActivity().getResources().getIdentifier("icon_round_" + icon.getPos(), "id", getActivity().getApplicationContext().getPackageName());
                                    // Views are looked up in the whole activity, not in this
                                    // fragment's root view.
                                    ImageView iconView = (ImageView) getActivity().findViewById(id);
                                    int iconRes = getActivity().getResources().getIdentifier("icon_home_" + icon.getPos(), "mipmap", getActivity().getApplicationContext().getPackageName());
                                    // An icon is drawn only when both the view and the placeholder
                                    // drawable exist. The local mipmap is used as the placeholder
                                    // while the remote picture loads.
                                    if (iconView != null && iconRes != 0) {
                                        ImageLoader.load(ImageCrop.getImageUrl(icon.getPic(), 64, 64, 0), iconView,
                                                ContextCompat.getDrawable(getActivity(), iconRes));
                                    }
                                    // An empty or null title leaves the text view as the layout
                                    // set it.
                                    if (!TextUtils.isEmpty(icon.getTitle())) {
                                        int textId = getActivity().getResources().getIdentifier("icon_text_" + icon.getPos(), "id", getActivity().getApplicationContext().getPackageName());
                                        TextView text = (TextView) getActivity().findViewById(textId);
                                        if (text != null) {
                                            text.setText(icon.getTitle());
                                        }
                                    }
                                }
                            }
                            if (home.getBottomIcon() != null && home.getBottomIcon().size() > 0) {
                                for (HomeIcon icon : home.getBottomIcon()) {
                                    // Server positions count from 1 and tab indexes from 0, so pos
                                    // 1 goes to tab 0. Each icon is posted on the default EventBus
                                    // for whatever subscriber draws the tab bar.
                                    EventBus.getDefault().post(new TabBarMsgEvent(icon.getPos() - 1, ImageCrop.getImageUrl(icon.getPic(), 48, 48, 0), icon.getTitle()));
                                }
                            }
                            // A new layout manager and adapter are created on every load,
                            // replacing the previous ones, so a refresh fully rebinds the list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager(layoutManager);
                            // The adapter takes home.getSceneTop() as its data list.
                            mRecyclerView.setAdapter(new BaseQuickAdapter<ThemeScene, BaseViewHolder>(R.layout.item_theme_scene, home.getSceneTop()) {
                                @Override
                                protected void convert(BaseViewHolder helper, final ThemeScene item) {
                                    // Each cover uses the same 450:700 ratio as the first
                                    // recommendation slot, set in code for every bound item.
                                    helper.getView(R.id.cover).getLayoutParams().height = MainActivity.screenWidth * 450 / 700;
                                    ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0),
                                            (ImageView) helper.getView(R.id.cover));
                                    helper.setText(R.id.tag, item.getTag())
                                            .setText(R.id.title, item.getTitle());
                                    helper.setText(R.id.description, item.getDes());
                                    // An is_video value of 1 shows the video marker for that row.
                                    if (item.getIs_video() == 1) {
                                        helper.setVisible(R.id.video_view, true);
                                    } else {
                                        helper.setGone(R.id.video_view, false);
                                    }
                                    // Both the row and its cover open the detail screen with this
                                    // item's ts_id. Item is final so the listener can capture it.
                                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                                            intent.putExtra("ts_id", item.getTs_id());
                                            startActivity(intent);
                                        }
                                    });
                                    helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                                            intent.putExtra("ts_id", item.getTs_id());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                            // Slots with no matching recommendation are hidden, and a later load
                            // shows them again when a recommendation exists.
                            if (home.getSceneRecommend() != null) {
                                if (home.getSceneRecommend().size() > 0) {
                                    // The list index matches the slot: index 0 fills the first
                                    // image and text, 1 the second and 2 the third, matching the
                                    // click handlers above.
                                    ImageLoader.load(ImageCrop.getImageUrl(home.getSceneRecommend().get(0).getCover(), 0, 0, 0),
                                            mFirstImage);
                                    mFirstText.setText(home.getSceneRecommend().get(0).getTitle());
                                    mFirstImage.setVisibility(View.VISIBLE);
                                    mFirstText.setVisibility(View.VISIBLE);
                                } else {
                                    mFirstImage.setVisibility(View.GONE);
                                    mFirstText.setVisibility(View.GONE);
                                }
                                if (home.getSceneRecommend().size() > 1) {
                                    ImageLoader.load(ImageCrop.getImageUrl(home.getSceneRecommend().get(1).getCover(), 0, 0, 0),
                                            mSecondImage);
                                    mSecondText.setText(home.getSceneRecommend().get(1).getTitle());
                                    mSecondImage.setVisibility(View.VISIBLE);
                                    mSecondText.setVisibility(View.VISIBLE);
                                } else {
                                    mSecondImage.setVisibility(View.GONE);
                                    mSecondText.setVisibility(View.GONE);
                                }
                                if (home.getSceneRecommend().size() > 2) {
                                    ImageLoader.load(ImageCrop.getImageUrl(home.getSceneRecommend().get(2).getCover(), 0, 0, 0),
                                            mThreeImage);
                                    mThreeText.setText(home.getSceneRecommend().get(2).getTitle());
                                    mThreeImage.setVisibility(View.VISIBLE);
                                    mThreeText.setVisibility(View.VISIBLE);
                                } else {
                                    mThreeImage.setVisibility(View.GONE);
                                    mThreeText.setVisibility(View.GONE);
                                }
                            }

                            // Single scenes are shown as a vertical staggered grid with three
                            // columns.
                            StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
                            mRecyclerView2.setLayoutManager(layoutManager2);
                            // The grid adapter takes home.getSceneSingle() as its data list.
                            mRecyclerView2.setAdapter(new BaseQuickAdapter<ThemeScene, BaseViewHolder>(R.layout.item_image, home.getSceneSingle()) {
                                @Override
                                protected void convert(BaseViewHolder helper, final ThemeScene item) {
                                    // Covers are drawn with rounded corners through
                                    // ImageLoader.loadRoundCorner.
                                    ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0),
                                            (ImageView) helper.getView(R.id.iv_picture), 6, 6);
                                    // The ll_check view of the shared item layout is hidden in
                                    // this grid.
                                    helper.setGone(R.id.ll_check, false);
                                    helper.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                                            intent.putExtra("ts_id", item.getTs_id());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                            // User scenes show the operation layout only when at least one exists.
                            // A null or empty list hides it.
                            if (home.getSceneUser() != null && home.getSceneUser().size() > 0) {
                                if (mHorizontalScrollView.getChildCount() > 0) {
                                    // The old row is removed before a new one is added, because a
                                    // HorizontalScrollView accepts only one direct child. A second
                                    // addView on refresh would throw.
                                    mHorizontalScrollView.removeAllViews();
                                }
                                mLinearLayout.setVisibility(View.VISIBLE);
                                // A HorizontalScrollView holds one child, so the entries go in one row.
                                LinearLayout row = new LinearLayout(_mActivity);
                                mHorizontalScrollView.addView(row);
                                for (final ThemeScene ts : home.getSceneUser()) {
                                    LinearLayout layout = new LinearLayout(_mActivity);
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    // Each entry is a vertical column of image and title,
                                    // separated from the next by a 20 px right margin. Layout
                                    // params are in pixels, not dp.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.rightMargin = 20;
                                    layout.setLayoutParams(lp);
                                    ColorFilterImageView imageView = new ColorFilterImageView(_mActivity);
                                    // Every user scene image has a fixed 480 by 320 px size and is
                                    // centre-cropped into it.
                                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(480, 320);
                                    imageView.setLayoutParams(lps);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(ts.getCover(), 0, 0, 0), imageView, 10, 10);
                                    layout.addView(imageView);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(_mActivity, ThemeSceneDetailActivity.class);
                                            intent.putExtra("ts_id", ts.getTs_id());
                                            startActivity(intent);
                                        }
                                    });
                                    TextView textView = new TextView(_mActivity);
                                    LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lpText.topMargin = 10;
                                    lpText.leftMargin = 10;
                                    textView.setLayoutParams(lpText);
                                    // setTextSize with a single argument uses sp units, so the
                                    // title is 12 sp.
                                    textView.setTextSize(12);
                                    textView.setTextColor(Color.BLACK);
                                    textView.setText(ts.getTitle());
                                    layout.addView(textView);
                                    row.addView(layout);
                                }
                            } else {
                                mLinearLayout.setVisibility(View.GONE);
                            }

                            // The coupon request is chained after a successful home load, so each
                            // successful load or refresh can bring up the coupon dialog again
                            // while the first coupon is still unchecked.
                            loadCashCoupon();
                        } else {
                            // An error code keeps the old data and shows the message from the
                            // server.
                            toast(result.getMsg());
                        }
                    }

                    // A network failure stops the refresh indicator and shows a message.
                    @Override
                    public void onFailure(Call<Result<Home>> call, Throwable t) {
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                        // The user-visible text comes from this string literal and is not taken
                        // from a resource.
                        toast("网络错误");
                    }
                });
    }

    private void loadHotSearch() {
        HttpHelper.getInstance().getService(HomeApi.class)
                .hotSearch("")
                .enqueue(new Callback<Result<DataList<HotSearch>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<HotSearch>>> call, Response<Result<DataList<HotSearch>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        Result<DataList<HotSearch>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<HotSearch>>>() {
                        });
                        if (result.getCode() == 1) {
                            ArrayList<SearchSuggestion> hotSearches = new ArrayList<>();
                            for (HotSearch ht : result.getData().getList()) {
                                hotSearches.add(ht);
                            }
                            home.setHotSearch(hotSearches);
                            loadCashCoupon();
                        } else {
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<HotSearch>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks the goods API for coupons with uid, token and a pos value of 2 in the encrypted body. A
     * null body or a network failure ends without any message.
     */
    private void loadCashCoupon() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("pos", 2);
        HttpHelper.getInstance().getService(GoodsApi.class)
                .coupon(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Coupon>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Coupon>>> call, Response<Result<DataList<Coupon>>> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        Result<DataList<Coupon>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Coupon>>>() {
                        });
                        if (result.getCode() == 1) {
                            // Only the first coupon in the list is considered. An empty list or a
                            // checked value other than 0 shows nothing.
                            if (result.getData().getList().size() > 0 && result.getData().getList().get(0).getChecked() == 0) {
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
     * Holds the most recently built coupon dialog. It is replaced each time alertCashCoupon runs,
     * and getCoupon dismisses whatever it holds on success.
     */
    private AlertDialog dialog;

    /**
     * Builds and shows the coupon dialog from its own layout. The close button dismisses it, and a
     * press on the lower half of the image claims the coupon.
     */
    private void alertCashCoupon(final Coupon cc) {
        View layout = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_cash_coupon, null, false);
        dialog = new AlertDialog.Builder(_mActivity, R.style.ProgressDialog)
                .setView(layout)
                .create();
        // Touches outside the dialog do not cancel it, so it closes only through the close button
        // or a successful claim.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The close button keeps its own reference to this dialog, so it still dismisses the
        // dialog it belongs to if the field later points at a newer one.
        final AlertDialog shownDialog = dialog;
        layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shownDialog.dismiss();
            }
        });
        TextView cashCoupon = (TextView) layout.findViewById(R.id.coupon_cash);
        // Concatenation turns the amount into a String, so the CharSequence overload of setText is
        // used.
        cashCoupon.setText(cc.getCoupon() + "");
        TextView limit = (TextView) layout.findViewById(R.id.sale_limit);
        // The bound value is written only when it is positive. At 0 or below, sale_limit keeps the
        // text from the layout.
        if (cc.getBound() > 0) {
            limit.setText("满" + cc.getBound() + "可用");
        }
        View view = layout.findViewById(R.id.image);
        // The whole image listens for touches, but only part of it acts. Only ACTION_DOWN is
        // examined.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int y = (int) motionEvent.getY();
                    int height = view.getHeight();
                    // a press on the lower part of the image claims the coupon
                    if (y > height / 2) {
                        LogUtil.info("View", "View-Image");
                        // The coupon id from the dialog's coupon is passed on. The dialog stays
                        // open until the claim succeeds.
                        getCoupon(cc.getCc_id());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Claims one coupon by id. Without a token it shows a message and opens the login screen
     * instead of sending a request.
     */
    private void getCoupon(Integer cc_id) {
        // TextUtils.isEmpty treats both null and an empty token as logged out.
        if (TextUtils.isEmpty(App.getConfig().getToken())) {
            toast("未登录");
            startActivity(new Intent(_mActivity, LoginActivity.class));
            return;
        }
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        // The claim body adds cc_id to the usual uid and token before encryption.
        object.put("cc_id", cc_id);
        HttpHelper.getInstance().getService(GoodsApi.class)
                .getCoupon(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        // With no generic type, Result is parsed from the alldata string as a
                        // plain class, since only code and message are read.
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                        if (result.getCode() == 1) {
                            // A successful claim dismisses the dialog held in the field and then
                            // shows a prompt on the activity.
                            dialog.dismiss();
                            new PromptDialog.Builder(_mActivity)
                                    .title("领取成功")
                                    .content("可以在“我的”中查看代金券，下单的时候一定要选择使用代金券哦")
                                    .build().show();
                        } else {
                            // A failed claim leaves the dialog open and shows the server message,
                            // so the user can press again.
                            toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                    }
                });
    }

    /**
     * Delivered on the main thread by EventBus, since load and its callback update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // A login reloads the home data so the request carries the new uid and token. A logout is
        // ignored and the current content stays.
        if (!event.isLogout) {
            load();
        }
    }
}
