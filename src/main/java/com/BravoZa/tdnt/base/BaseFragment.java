/*
 * Base for the app's fragments that spreads setup over the fragment lifecycle. Arguments are read
 * in onCreate, the view is built and bound in onCreateView, and status-bar setup, event
 * registration and initSetting run in onActivityCreated. mRootView marks whether a view exists, so
 * visibility callbacks that arrive before the view or after onDestroyView skip immersionInit.
 * onDestroyView and onDestroy undo this setup.
 */
package com.BravoZa.tdnt.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.BravoZa.tdnt.R;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类. getBundleExtras(getArguments(), 没有时不调用), 布局 (showToolBar 为 true 时放在基类 toolbar 下),
 * ButterKnife 绑定, initView, 然后 initSetting 和 EventBus 注册 (有 @Subscribe 方法时).
 * isImmersionBarEnabled 为 true 时, 每次对用户可见 (ViewPager 切到或不再隐藏) 调用 immersionInit.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity _mActivity;

    private View mRootView;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; the field backs toast and is
        // open to subclasses from attach on.
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, so subclasses can use argument values when building their
            // views.
            getBundleExtras(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (showToolBar()) {
            mRootView = inflater.inflate(R.layout.activity_base, container, false);
            inflater.inflate(getLayoutRes(), (ViewGroup) mRootView.findViewById(R.id.base_content), true);
        } else {
            mRootView = inflater.inflate(getLayoutRes(), container, false);
        }
        mUnbinder = ButterKnife.bind(this, mRootView);
        // initView receives the bound root before it is returned to the framework.
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the first showing, because setUserVisibleHint can arrive before the view exists,
        // while mRootView is still null and the call is skipped.
        if (isImmersionBarEnabled() && getUserVisibleHint()) {
            immersionInit();
        }
        // Registration comes after the view is built and is undone in onDestroyView, so a fragment
        // whose view is rebuilt registers again each time.
        if (BaseActivity.hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        initSetting();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRootView != null && isImmersionBarEnabled()) {
            immersionInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRootView != null && isImmersionBarEnabled()) {
            immersionInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        // Clearing the root stops later visibility changes from calling immersionInit without a
        // view.
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }
    }

    public void toast(String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否由这个 Fragment 设置状态栏 (immersionInit)
     */
    protected boolean isImmersionBarEnabled() {
        // False by default, so immersionInit runs only in subclasses that return true.
        return false;
    }

    /**
     * 设置状态栏, isImmersionBarEnabled 为 true 时在可见时调用
     */
    protected abstract void immersionInit();

    protected abstract int getLayoutRes();

    protected abstract boolean showToolBar();

    protected abstract void getBundleExtras(Bundle bundle);

    protected abstract void initView(View rootView);

    protected abstract void initSetting();
}
