/*
 * Builds a points screen that shows the user's profile summary above three swipeable pages: bill
 * details, earning points, and exchange. load() fetches the profile once and fills avatar,
 * nickname, formatted points and a rank label; an IntegralEvent later replaces only the points
 * text. Page index and the three header buttons are kept in step both ways: selecting a page
 * restyles the header, and tapping a header button restyles it and scrolls to the matching page.
 * Fragment order in mFragments must match indices 0, 1 and 2 used by those handlers.
 */
package com.BravoZa.tdnt.activity.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.gift.fragment.IntegralBillFragment;
import com.BravoZa.tdnt.activity.gift.fragment.IntegralExchangeFragment;
import com.BravoZa.tdnt.activity.gift.fragment.IntegralPlusFragment;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Me;
import com.BravoZa.tdnt.entity.event.IntegralEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.TextViewDrawable;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs with the toolbar shown (showToolBar returns true) and uses activity_gift as its layout.
 */
public class GiftActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView mAvatar;//头像
    @BindView(R.id.nick_name)
    TextView mNickName;//用户名
    @BindView(R.id.integral_num)
    TextView mIntegralNum;//积分
    @BindView(R.id.rank)
    TextViewDrawable mRank;//会员等级
    @BindView(R.id.left_content_layout)
    RelativeLayout mLeftLayout;
    @BindView(R.id.left_image)
    ImageView mLeftImage;
    @BindView(R.id.title_layout)
    RelativeLayout mCenterLayout;
    @BindView(R.id.image)
    ImageView mCenterImage;
    @BindView(R.id.text)
    TextView mCenterText;
    @BindView(R.id.right_content_layout)
    RelativeLayout mRightLayout;
    @BindView(R.id.left_text)
    TextView mLeftText;
    @BindView(R.id.right_image)
    ImageView mRightImage;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Page list for the adapter; index 0 is the bill page, 1 the earn page, 2 the exchange page.
     */
    private ArrayList<Fragment> mFragments;

    @Override
    protected void initSetting() {
        // titleBar(toolbar) pads the toolbar under the status bar so it is not covered by the
        // coloured bar.
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("礼惠兑");
        // The profile request is sent before the pager is set up; its callback fills the header
        // views later, independent of the pages.
        load();
        // Fragments must exist before setAdapter, since getItem and getCount read mFragments
        // directly.
        initFragment();
        // With three pages a limit of 3 covers both neighbours of any page, so none of them are
        // torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step with swipes; each case calls the setter for the button
                // at the same index.
                switch (position) {
                    case 0:
                        setLeftLayout();
                        break;
                    case 1:
                        setCenterLayout();
                        break;
                    case 2:
                        setRightLayout();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts on the bill page (index 0).
        mViewPager.setCurrentItem(0);

        //左边明细buton
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setter is called directly because setCurrentItem on the page already shown
                // does not select a new page, so the listener would not restyle it.
                setLeftLayout();
                mViewPager.setCurrentItem(0, true);
            }
        });

        //中间+1积分
        mCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCenterLayout();
                mViewPager.setCurrentItem(1, true);
            }
        });

        //右边兑换btn
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRightLayout();
                mViewPager.setCurrentItem(2, true);
            }
        });
    }

    private void load() {
        JSONObject object = new JSONObject();
        // uid and token from the app config identify the user; they are encrypted with the rest of
        // the JSON before the MeApi index call.
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(MeApi.class).index(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<Me>>() {
                    @Override
                    public void onResponse(Call<Result<Me>> call, Response<Result<Me>> response) {
                        if (response.body() != null) {
                            // The body's getAlldata() string is parsed again with a TypeReference
                            // to get a Result holding a Me.
                            Result<Me> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<Me>>() {
                            });
                            if (result.getCode() == 1) {
                                // The avatar is only loaded when a URL is present, asking
                                // ImageCrop for a 128 x 128 version and drawing it circular.
                                if (!TextUtils.isEmpty(result.getData().getAvatar())) {
                                    ImageLoader.loadCircle(ImageCrop.getImageUrl(result.getData().getAvatar(), 128, 128, 1), mAvatar);//头像
                                }
                                mNickName.setText(result.getData().getNick_name());//昵称
                                // ",###" adds grouping separators, e.g. 1234567 becomes 1,234,567;
                                // the separator character follows the default locale.
                                mIntegralNum.setText(new DecimalFormat(",###").format(result.getData().getSNum()));//积分，用千分位分割的
                                // The rank comes from getSNum() / 100: e.g. 250000 gives 2500,
                                // within (2000, 3000], so the first label is shown; above 3000 the
                                // second label; at or below 2000 the layout's own text stays.
                                if (result.getData().getSNum() / 100 > 2000 && result.getData().getSNum() / 100 <= 3000) {
                                    mRank.setText("白金会员");
                                } else if (result.getData().getSNum() / 100 > 3000) {
                                    mRank.setText("钻石会员");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Me>> call, Throwable t) {

                    }
                });

    }

    /**
     * 设置左边选中
     */
    private void setLeftLayout() {
        // The unselected buttons share one text colour and one icon colour; the selected one gets
        // white icon and text on the btn_buy_selector background.
        int textColor = Color.parseColor("#0F0F0F");
        int iconColor = Color.parseColor("#C41F2F");
        //左边明细buton
        mLeftLayout.setBackgroundResource(R.drawable.btn_buy_selector);
        // Util.setIconColor tints the icon in place, so each setter must re-tint all three icons
        // or a previous selection would keep its colour.
        Util.setIconColor(mLeftImage, ContextCompat.getColor(this, R.color.white));

        mLeftText.setTextColor(ContextCompat.getColor(this, R.color.white));
        //中间+1积分
        mCenterLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mCenterImage, iconColor);
        mCenterText.setTextColor(textColor);


        //右边兑换
        mRightLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mRightImage, iconColor);
        mRightText.setTextColor(textColor);
    }

    /**
     * 设置中间选中
     */
    private void setCenterLayout(){
        int textColor = Color.parseColor("#0F0F0F");
        int iconColor = Color.parseColor("#C41F2F");
        //左边明细buton
        mLeftLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mLeftImage, iconColor);
        mLeftText.setTextColor(textColor);


        //中间+1积分
        mCenterLayout.setBackgroundResource(R.drawable.btn_buy_selector);
        Util.setIconColor(mCenterImage, ContextCompat.getColor(this, R.color.white));
        mCenterText.setTextColor(ContextCompat.getColor(this, R.color.white));


        //右边兑换
        mRightLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mRightImage, iconColor);
        mRightText.setTextColor(textColor);
    }

    /**
     * 设置右边选中
     */
    private void setRightLayout(){
        int textColor = Color.parseColor("#0F0F0F");
        int iconColor = Color.parseColor("#C41F2F");
        //左边明细buton
        mLeftLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mLeftImage, iconColor);
        mLeftText.setTextColor(textColor);


        //中间+1积分
        mCenterLayout.setBackgroundResource(R.drawable.rectangle_border_selector);
        Util.setIconColor(mCenterImage, iconColor);
        mCenterText.setTextColor(textColor);


        //右边兑换
        mRightLayout.setBackgroundResource(R.drawable.btn_buy_selector);
        Util.setIconColor(mRightImage, ContextCompat.getColor(this, R.color.white));
        mRightText.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Guarded creation, but items are always appended, so a second call would add three more
        // pages; initSetting calls it only once.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.add(new IntegralBillFragment());//明细
        mFragments.add(new IntegralPlusFragment());//+1
        mFragments.add(new IntegralExchangeFragment());//兑
    }

    /**
     * Runs on the main thread per ThreadMode.MAIN, so it can set the view directly; only the
     * points text changes, not the rank label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntegralEvent event) {
        //积分
        mIntegralNum.setText(new DecimalFormat(",###").format(event.integral));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state created in initSetting for this activity.
        ImmersionBar.with(this).destroy();
    }


    @Override
    public int getContentViewResId() {
        return R.layout.activity_gift;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
