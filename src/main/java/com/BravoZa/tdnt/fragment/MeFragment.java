/*
 * Shows the signed-in user's profile screen: the avatar, a blurred background, the nickname, the
 * point, currency and coupon counts, a pending-order badge and the current store. It also routes
 * taps to the feature screens. Two seconds after setup, load() fetches the profile through
 * MeApi.index and check() asks MeApi.checkVersion whether to show the update tip. load() runs
 * again on a swipe, a LoginEvent or an OrderEvent, while the avatar and point events patch single
 * views without a request. The profile response also writes the store name and id into
 * App.getConfig(), and onResume reads the store name back from there.
 */
package com.BravoZa.tdnt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.LuckyTurnActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.goods.CashCouponActivity;
import com.BravoZa.tdnt.activity.home.TemplateActivity;
import com.BravoZa.tdnt.activity.me.AddressActivity;
import com.BravoZa.tdnt.activity.me.AppointActivity;
import com.BravoZa.tdnt.activity.me.CollectionActivity;
import com.BravoZa.tdnt.activity.me.CurrencyActivity;
import com.BravoZa.tdnt.activity.me.CurrencyWithdrawActivity;
import com.BravoZa.tdnt.activity.me.FourFreeActivity;
import com.BravoZa.tdnt.activity.me.IntegralActivity;
import com.BravoZa.tdnt.activity.me.JoinCouponActivity;
import com.BravoZa.tdnt.activity.me.KingActivity;
import com.BravoZa.tdnt.activity.me.RechargeActivity;
import com.BravoZa.tdnt.activity.me.RedbagActivity;
import com.BravoZa.tdnt.activity.me.RoomCouponActivity;
import com.BravoZa.tdnt.activity.me.SettingActivity;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.JoinCoupon;
import com.BravoZa.tdnt.entity.Me;
import com.BravoZa.tdnt.entity.event.AvatarEvent;
import com.BravoZa.tdnt.entity.event.IntegralEvent;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.entity.event.OrderEvent;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.BravoZa.tdnt.util.AppUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ColorFilterImageView;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.widget.MsgView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends BaseFragment {

    @BindView(R.id.bg)
    ImageView mBg;
    @BindView(R.id.avatar)
    ColorFilterImageView mAvatar;
    @BindView(R.id.login_reg)
    TextView mName;
    @BindView(R.id.integral_num)
    TextView mIntegralNum;
    @BindView(R.id.currency_num)
    TextView mCurrencyNum;
    @BindView(R.id.coupon_num)
    TextView mCouponNum;
    @BindView(R.id.order_num)
    MsgView mOrderNum;
    @BindView(R.id.store)
    TextViewVector mStore;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tips)
    MsgView mTips;
    @BindView(R.id.join_coupon_layout)
    RelativeLayout mJoinCouponLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * The join-coupon list from the most recent successful load(). It stays null until then and is
     * handed unchanged to JoinCouponActivity when that row is tapped.
     */
    private ArrayList<JoinCoupon> joinCoupons;

    /**
     * Builds the fragment with a "title" of "Me" and an "index" of 4 in its arguments.
     * getBundleExtras here ignores both, so any use of them lies with the base class.
     */
    public static MeFragment newInstance() {

        Bundle args = new Bundle();
        args.putCharSequence("title", "Me");
        args.putInt("index", 4);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleExtras(Bundle args) {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_me;
    }

    /**
     * Returns false because the layout carries its own Toolbar, which initSetting pads for the
     * status bar via ImmersionBar.setTitleBar.
     */
    @Override
    protected boolean showToolBar() {
        return false;
    }

    /**
     * Wires the pull-to-refresh and the name and avatar taps, and schedules the first data load.
     */
    @Override
    protected void initSetting() {
        ImmersionBar.setTitleBar(_mActivity, mToolbar);

        // The profile load and the version check wait 2000 ms on a main-thread Handler instead of
        // starting at once. A login, an order event or a swipe within that window can therefore
        // trigger an extra load().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
                check();
            }
        }, 2000);

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A swipe reloads the profile. The spinner is cleared when a response arrives, when the
        // request fails, or at once in the logged-out branch.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                load();
            }
        });
        // The name label is only a login shortcut: for a uid of 0 or below it opens LoginActivity,
        // and a tap by a signed-in user does nothing.
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getConfig().getUid() <= 0)
                    startActivity(new Intent(_mActivity, LoginActivity.class));
            }
        });
        // Logged out means a uid of 0 or below, which toasts and opens login; otherwise the avatar
        // opens KingActivity.
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getConfig().getUid() <= 0) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, KingActivity.class));
            }
        });
    }

    /**
     * Refreshes the store label from the config on every return to the screen, so a store picked
     * in StoreActivity shows up without a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        mStore.setText(App.getConfig().getStoreName());
    }

    /**
     * Re-runs load() so the header switches between the signed-in data and the logged-out defaults
     * once the login state changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        load();
    }

    /**
     * Updates the avatar and blurred background straight from the new image path, without
     * re-fetching the profile. An empty path leaves both images as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AvatarEvent event) {
        if (!TextUtils.isEmpty(event.path)) {
            ImageLoader.loadCircle(ImageCrop.getImageUrl(event.path, 128, 128, 1), mAvatar, ContextCompat.getDrawable(_mActivity, R.mipmap.icon_avatar_2x));
            ImageLoader.loadBlur(ImageCrop.getImageUrl(event.path, 320, 320, 1), mBg, 80, ContextCompat.getDrawable(_mActivity, R.mipmap.bg_banner_2x));
        }
    }

    /**
     * Sets only the points count from the event; the other counters wait for the next load().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntegralEvent event) {
        mIntegralNum.setText(event.integral + "");
    }

    /**
     * Fetches the profile when the uid is positive and fills every header view from it; otherwise
     * it resets those views to their logged-out defaults.
     */
    private void load() {
        if (App.getConfig().getUid() > 0) {
            // The request body is the uid and token as a JSON string, which
            // EncryptUtil.encryptTdnt encodes before it is passed to MeApi.index.
            JSONObject temp = new JSONObject();
            temp.put("uid", App.getConfig().getUid());
            temp.put("token", App.getConfig().getToken());
            HttpHelper.getInstance()
                    .getService(MeApi.class)
                    .index(EncryptUtil.encryptTdnt(temp.toJSONString()))
                    .enqueue(new Callback<Result<Me>>() {
                        @Override
                        public void onResponse(Call<Result<Me>> call, Response<Result<Me>> response) {
                            // The spinner is stopped before the body is inspected, so it clears
                            // even when the body is null or the server reports an error code.
                            if (mRefreshLayout != null && mRefreshLayout.isRefreshing())
                                mRefreshLayout.setRefreshing(false);
                            // A null body cancels the call and leaves every view unchanged, with
                            // no message to the user.
                            if (response.body() == null)
                                call.cancel();
                            else {
                                // The payload is parsed twice: getAlldata() returns a JSON string,
                                // and that string is parsed again into a typed Result<Me>.
                                Result<Me> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<Me>>() {
                                });
                                // A code of 1 is treated as success; any other code only shows the
                                // server's message and changes no view.
                                if (result.getCode() == 1) {
                                    joinCoupons = result.getData().getJoinCoupon();
                                    // The join-coupon row is shown only for a non-empty list, so a
                                    // null or zero-length list hides it.
                                    if (joinCoupons != null && joinCoupons.size() > 0)
                                        mJoinCouponLayout.setVisibility(View.VISIBLE);
                                    else mJoinCouponLayout.setVisibility(View.GONE);
                                    // The same avatar path is cropped twice: 128 by 128 for the
                                    // circular avatar and 320 by 320 for the blurred background.
                                    // An empty avatar keeps whatever images are already showing.
                                    if (!TextUtils.isEmpty(result.getData().getAvatar())) {
                                        ImageLoader.loadCircle(ImageCrop.getImageUrl(result.getData().getAvatar(), 128, 128, 1), mAvatar, ContextCompat.getDrawable(_mActivity, R.mipmap.icon_avatar_2x));
                                        ImageLoader.loadBlur(ImageCrop.getImageUrl(result.getData().getAvatar(), 320, 320, 1), mBg, 80, ContextCompat.getDrawable(_mActivity, R.mipmap.bg_banner_2x));
                                    }
                                    mName.setText(result.getData().getNick_name());
                                    // The order badge appears only for a positive count; for
                                    // example, an oNum of 3 shows "3", while 0 hides the badge
                                    // instead of showing a zero.
                                    if (result.getData().getONum() > 0) {
                                        mOrderNum.setVisibility(View.VISIBLE);
                                        mOrderNum.setText(result.getData().getONum() + "");
                                    } else mOrderNum.setVisibility(View.GONE);
                                    mCouponNum.setText(result.getData().getRNum() + "");
                                    mCurrencyNum.setText(result.getData().getCNum() + "");
                                    mIntegralNum.setText(result.getData().getSNum() + "");
                                    // The store name and id are saved to the shared config before
                                    // the label is set, so onResume and other screens read the
                                    // same store.
                                    App.getConfig().setStoreName(result.getData().getStorename());
                                    App.getConfig().setStoreId(result.getData().getStore_id());
                                    mStore.setText(result.getData().getStorename());
                                } else
                                    toast(result.getMsg());
                            }
                        }

                        // On a network failure the spinner is cleared and a toast is shown, but
                        // the header keeps its previous values.
                        @Override
                        public void onFailure(Call<Result<Me>> call, Throwable t) {
                            if (mRefreshLayout != null && mRefreshLayout.isRefreshing())
                                mRefreshLayout.setRefreshing(false);
                            toast("网络错误");

                        }
                    });
        } else {
            // The logged-out branch makes no request, so the spinner is cleared here at once. The
            // images, name, store label and counters are then put back to their defaults.
            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.setRefreshing(false);
            mAvatar.setImageResource(R.mipmap.icon_avatar_2x);
            mBg.setImageResource(R.mipmap.bg_banner_2x);
            mName.setText("登录/注册");
            mStore.setText("");
            mOrderNum.setVisibility(View.GONE);
            mCouponNum.setText("0");
            mCurrencyNum.setText("0");
            mIntegralNum.setText("0");
        }
    }

    /**
     * Handles every tappable row. The ids in the annotation are matched against the R.id constants
     * in the switch, and an id with no case does nothing.
     */
    @OnClick({2131690440, 2131689756, 2131690441, 2131689743, 2131689753, 2131690442, 2131689872, 2131690443,
            2131690445, 2131689814, 2131690446, 2131690448, 2131690447, 2131689714, 2131690449, 2131689691, 2131690450,
            2131689730, 2131690444})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message:
                // This row gates on the uid, while most other rows gate on an empty token.
                if (App.getConfig().getUid() <= 0) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else {
                    // Starts the conversation list first and then the chat with the
                    // customer-service account, whose id is "serv" followed by the configured
                    // value. The chat therefore opens on top, and going back lands on the list.
                    Intent intent = OpenImHelper.getInstance().getIMKit().getConversationActivityIntent();
                    startActivity(intent);
                    intent = OpenImHelper.getInstance().getChatActivityIntent("serv" + App.getConfig().getCustomerService());
                    startActivity(intent);
                }
                break;
            case R.id.address_layout:
                // Each gated row follows the same pattern: with an empty token it shows a toast
                // and opens LoginActivity; otherwise it opens its own screen.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, AddressActivity.class));
                break;
            case R.id.cover_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else {
                    // The "is_me" extra tells TemplateActivity that it was opened from this
                    // screen.
                    Intent intent = new Intent(_mActivity, TemplateActivity.class);
                    intent.putExtra("is_me", true);
                    startActivity(intent);
                }
                break;
            case R.id.integral_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, IntegralActivity.class));
                break;
            // Store selection needs no login; the chosen store reaches this screen through the
            // config read in onResume.
            case R.id.selectLayout:
                startActivity(new Intent(_mActivity, StoreActivity.class));
                break;
            case R.id.coupon_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, RechargeActivity.class));
                break;
            case R.id.coupon_cash_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, CashCouponActivity.class));
                break;
            case R.id.collection_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, CollectionActivity.class));
                break;
            case R.id.currency_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, CurrencyActivity.class));
                break;
            case R.id.appoint_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, AppointActivity.class));
                break;
            case R.id.redbag_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, RedbagActivity.class));
                break;
            case R.id.fourfree_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, FourFreeActivity.class));
                break;
            case R.id.currency_withdraw_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, CurrencyWithdrawActivity.class));
                break;
            case R.id.award_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, LuckyTurnActivity.class));
                break;
            case R.id.room_coupon_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else
                    startActivity(new Intent(_mActivity, RoomCouponActivity.class));
                break;
            case R.id.join_coupon_layout:
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(_mActivity, JoinCouponActivity.class);
                    // Passes the list kept by the last successful load(). The row is hidden while
                    // that list is null or empty, so a tap normally carries a non-empty list.
                    intent.putParcelableArrayListExtra("joinCoupon", joinCoupons);
                    startActivity(intent);
                }
                break;
            // The about page is a fixed URL shown in WebViewActivity with a fixed title, and it
            // opens with or without a login.
            case R.id.about_layout:
                Intent intent = new Intent(_mActivity, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE, "关于我们");
                intent.putExtra(WebViewActivity.WEB_URL, "http://api.shop.example/helpv2/about.html");
                startActivity(intent);
                break;
            // Settings also open without a login check.
            case R.id.setting:
                startActivity(new Intent(_mActivity, SettingActivity.class));
                break;
        }
    }

    /**
     * Sends the OS type and the installed version name, encoded in the same way as load(), and
     * shows the update tip only when the server asks for it.
     */
    private void check() {
        JSONObject temp = new JSONObject();
        temp.put("ostype", "android");
        temp.put("version", AppUtil.getAppVersionName(_mActivity));
        HttpHelper.getInstance()
                .getService(MeApi.class)
                .checkVersion(EncryptUtil.encryptTdnt(temp.toJSONString()))
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        // A null body is ignored, and the tip stays in whatever state it was.
                        if (response.body() != null) {
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            // Only a result code of 2 shows the tip; nothing here hides it again.
                            if (result.getCode() != 1 && result.getCode() == 2)
                                mTips.setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed version check is dropped silently, so the tip simply stays hidden.
                    @Override
                    public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

                    }
                });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Sets up the system bars for this screen: the keyboard handling is turned on, the navigation
     * bar takes the primary color, and the status bar uses light icons.
     */
    @Override
    protected void immersionInit() {
        ImmersionBar.with(this).keyboardEnable(true).
                navigationBarColor(R.color.colorPrimary).
                statusBarDarkFont(false).
                init();
    }
}
