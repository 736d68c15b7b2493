/*
 * Hosts the fashion-show section: five fragment tabs in a ViewPager linked to a SlidingTabLayout,
 * plus a toolbar button for publishing. The static currentTab is read from the launch bundle and
 * used to pick the opening tab. Both the tab listener and the page listener keep it current. The
 * publish button reads it to open ShowPublic2Activity on tab 3 and ShowPublicActivity on every
 * other tab. A ShowEvent of type 0 puts a dot on the first tab.
 */
package com.BravoZa.tdnt.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.show.fragment.AllShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.AttentionShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.ClothingShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.CollocationShowFragment;
import com.BravoZa.tdnt.activity.show.fragment.MyShowFragment;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.entity.event.ShowEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：秀场
 */

public class ShowActivity extends BaseActivity {

    @Override
    protected void initSetting() {
        //状态栏透明和间距处理
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("大家秀");

        setRightImage(R.mipmap.icon_public, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 is the "搭配" tab, going by the title array below.
                if (currentTab == 3) {
                    startActivity(new Intent(ShowActivity.this, ShowPublic2Activity.class));
                } else {
                    startActivity(new Intent(ShowActivity.this, ShowPublicActivity.class));
                }
            }
        });

        initFragment();
        // With five pages, a limit of 5 covers all four off-screen pages, so no fragment is
        // destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        // The title array is matched to mFragments by position, so the two orders must stay in
        // step.
        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"特别关注", "全部", "服装", "搭配", "我的"}, this, mFragments);

        // 直接设置跳转
        mSlidingTabLayout.setCurrentTab(currentTab);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                currentTab = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Swipes report here, and tab taps report to the listener above. Updating currentTab in
        // both keeps the publish button's choice right either way.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvnet(ShowEvent event) {
        // Only type 0 is handled; every other type is ignored.
        if (event.type == 0) {
            mSlidingTabLayout.showDot(0); // 特别关注
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * The order of these adds fixes the tab indexes 0 to 4 that currentTab and the title array
     * rely on.
     */
    private void initFragment() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.add(new AttentionShowFragment());
        mFragments.add(new AllShowFragment());
        mFragments.add(new ClothingShowFragment());
        mFragments.add(new CollocationShowFragment());
        mFragments.add(new MyShowFragment());
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_show;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @BindView(R.id.sliding_tab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Static, so the value is shared by every instance and outlives this activity. It starts at 1
     * ("全部") until a launch bundle or a tab change sets it.
     */
    public static int currentTab = 1; //当前所在TAB
    private ArrayList<Fragment> mFragments;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A bundle without "current" opens the "全部" tab at index 1.
        currentTab = bundle.getInt("current", 1);
    }
}
