/*
 * Hosts five tab pages in a ViewPager under a bottom tab bar and keeps the two in step: swiping
 * selects the matching tab, and tapping a tab moves the pager. The start tab comes from the
 * "initTabPosition" extra and is tracked in currTab. Bus events drive the rest: a login signs the
 * user into the IM helper, a tab message event changes a tab's badge, icon or title, and a cart
 * event jumps to the basket tab and closes the other activities. Setup also records the screen
 * size in static fields.
 */
package com.BravoZa.tdnt.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.ActivityStackManager;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;
import com.BravoZa.tdnt.fragment.CartFragment;
import com.BravoZa.tdnt.fragment.CategoryFragment;
import com.BravoZa.tdnt.fragment.HomeFragment;
import com.BravoZa.tdnt.fragment.MeFragment;
import com.BravoZa.tdnt.fragment.OrderFragment;
import com.BravoZa.tdnt.im.OpenImHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部主导航activity
 */
public class MainActivity extends BaseActivity {

  //当前tab位置,第一次运行显示位置
  private int currTab;
  /**
   * Kept so the tab listener can change the bar settings later and onDestroy can release them.
   */
  private ImmersionBar mImmersionBar;

  //底部菜单相关
  @BindView(R.id.main_tabLayout) CommonTabLayout mTabLayout;
  @BindView(R.id.main_viewPager) ViewPager mViewPager;
  /**
   * titles, icons and fragments are matched by index. Row 0 of icons holds the selected images and
   * row 1 the unselected ones, and the n-th fragment added in initFragments belongs to the n-th
   * title. All three must keep five entries in the same order.
   */
  private String[] titles = { "首页", "分类", "购物篮", "订单", "我的" };
  private int[][] icons = {
      { R.drawable.icon_home_selected_48dp, R.drawable.icon_category_selected_48dp,
          R.drawable.icon_cart_seleccted_48dp, R.drawable.icon_order_selected_48dp,
          R.drawable.icon_me_selected_48dp },
      { R.drawable.icon_home_unselected_48dp, R.drawable.icon_category_unselected_48dp,
          R.drawable.icon_cart_unseleccted_48dp, R.drawable.icon_order_unselected_48dp,
          R.drawable.icon_me_unselected_48dp } };
  private List<BaseFragment> fragments = new ArrayList<>();
  private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

  /**
   * Screen size in pixels, read from the default display in initSetting; it stays zero until a
   * MainActivity has been set up.
   */
  public static int screenWidth, screenHeight;

  @Override
  public int getContentViewResId() {
    return R.layout.activity_main;
  }

  @Override
  protected void getBundleExtras(Bundle extras) {
    // Falls back to the first tab when the extra is absent.
    currTab = extras.getInt("initTabPosition", 0);
  }

  @Override
  public boolean showToolBar() {
    return false;
  }

  @Override
  protected void initSetting() {
    // The IM login id is "tdnt" followed by the uid and is used only for a positive uid;
    // onEvent(LoginEvent) repeats this after a login.
    if (App.getConfig().getUid() > 0) OpenImHelper.getInstance().ywLogin("tdnt" + App.getConfig().getUid());
    // The fragments must exist before the pager adapter is set, and the tab data must be set
    // before setCurrentTab, hence this order.
    initFragments();
    initViewPager();
    initTab();
    initListener();
    mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.keyboardEnable(true)
        .navigationBarColor(R.color.colorPrimary)
        .statusBarDarkFont(true)
        .navigationBarWithKitkatEnable(false)
        .init();
    DisplayMetrics dm = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
  }

  @Override
  protected void onDestroy() {
    fragments = null;
    super.onDestroy();
    if (mImmersionBar != null) mImmersionBar.destroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginEvent e) {
    if (App.getConfig().getUid() > 0) OpenImHelper.getInstance().ywLogin("tdnt" + App.getConfig().getUid());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TabBarMsgEvent e) {
    // Hides or shows the numbered badge at the given position; the badge margin is changed only
    // when it is non-zero.
    if (e.isHide) {
      mTabLayout.hideMsg(e.position);
    } else {
      mTabLayout.showMsg(e.position, e.num);
      if (e.leftMargin != 0) mTabLayout.setMsgMargin(e.position, e.leftMargin, 0f);
    }
    // The icon and the title are replaced only when the event carries non-empty values.
    if (!TextUtils.isEmpty(e.iconUrl)) {
      // While the icon loads, a plain drawable in the primary colour is shown in its place.
      ImageLoader.load(e.iconUrl, mTabLayout.getIconView(e.position), new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
    }
    if (!TextUtils.isEmpty(e.title)) {
      mTabLayout.getTitleView(e.position).setText(e.title);
    }
  }

  private void initFragments() {
    fragments.add(HomeFragment.newInstance());
    fragments.add(CategoryFragment.newInstance());
    fragments.add(CartFragment.newInstance());
    fragments.add(OrderFragment.newInstance());
    fragments.add(MeFragment.newInstance());
  }

  private void initViewPager() {
    // Stops the pager from being set up before initFragments has filled the list.
    if (fragments.size() == 0) throw new RuntimeException("fragment isn`t instantiate...");
    mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }
    });
    // A limit of size minus one (4 for five tabs) keeps every page alive while switching tabs.
    mViewPager.setOffscreenPageLimit(fragments.size() - 1);
    mViewPager.setCurrentItem(currTab);
  }

  private void initTab() {
    for (int i = 0; i < titles.length; i++) {
      final int index = i;
      tabEntities.add(new CustomTabEntity() {
        @Override
        public String getTabTitle() {
          return titles[index];
        }

        @Override
        public int getTabSelectedIcon() {
          return icons[0][index];
        }

        @Override
        public int getTabUnselectedIcon() {
          return icons[1][index];
        }
      });
    }
    mTabLayout.setTabData(tabEntities);
    mTabLayout.setCurrentTab(currTab);
  }

  private void initListener() {
    // Keeps the tab bar in step with the pager; the tab listener below does the reverse, so both
    // stay on the same index.
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override
      public void onPageSelected(int position) {
        currTab = position;
        mTabLayout.setCurrentTab(currTab);
      }

      @Override
      public void onPageScrollStateChanged(int state) {}
    });
    mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        currTab = position;
        // Passing false switches the page without a scroll animation.
        if (mViewPager != null) mViewPager.setCurrentItem(currTab, false);
        // Only the first tab changes the bars, to light status-bar text and the primary navigation
        // colour; the other tabs leave the current settings as they are.
        switch (position) {
          case 0:
            mImmersionBar.statusBarDarkFont(false).navigationBarColor(R.color.colorPrimary).init();
            break;
        }
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CartbasketEvent e) {
    // Only types below 10 act on this event: the app jumps to tab 2, the basket, and every
    // activity except MainActivity is popped off the stack.
    if (e.type < 10) {
      mTabLayout.setCurrentTab(2);
      mViewPager.setCurrentItem(2);
      ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);
    }
  }
}
