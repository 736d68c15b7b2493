/*
 * Base for the app's screens that fixes the setup order and undoes it on destroy. onCreate records
 * the activity in the shared stack and builds the layout. It then binds views, reads extras and
 * registers for events before initSetting, so subclasses can rely on all of these there.
 * hasSubscriber is shared with BaseFragment.
 */
package com.BravoZa.tdnt.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.comon.ActivityStackManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Activity 基类. onCreate 依次: 布局 (showToolBar 为 true 时放在带返回键和标题的 toolbar 下面),
 * ButterKnife 绑定, getBundleExtras(intent 的 extras, 没有时不调用), 注册 EventBus (有 @Subscribe 方法时),
 * initSetting. onDestroy 解除注册和绑定.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 布局里 id 为 toolbar 的 Toolbar (showToolBar 为 true 时是基类的), 没有时为 null
     */
    protected Toolbar toolbar;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed first here and popped last in onDestroy, so ActivityStackManager can reach every
        // open screen.
        ActivityStackManager.getInstance().pushActivity(this);
        if (showToolBar()) {
            setContentView(R.layout.activity_base);
            // The subclass layout is inflated into base_content under the toolbar of
            // activity_base; with showToolBar false, the subclass layout is the whole content.
            getLayoutInflater().inflate(getContentViewResId(), (ViewGroup) findViewById(R.id.base_content), true);
        } else {
            setContentView(getContentViewResId());
        }
        // Looked up in both modes, so a subclass layout with its own toolbar id also fills this
        // field; the navigation listener is attached only for the base toolbar.
        toolbar = findViewById(R.id.toolbar);
        if (showToolBar()) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Binding must follow setContentView so that the annotated views exist.
        mUnbinder = ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // EventBus throws when asked to register an object with no @Subscribe methods, so
        // registration depends on the class scan.
        if (hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        initSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because only classes with subscribers were registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        ActivityStackManager.getInstance().popActivity(this);
    }

    /**
     * 标题显示在 toolbar_title 上 (布局里没有时显示在 toolbar 上)
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * toolbar 右边的文字按钮
     */
    protected void setRightTitle(String title, View.OnClickListener listener) {
        // The current layout must contain a view with this id, or this call fails with a
        // NullPointerException; the same holds for toolbar_right_image below.
        TextView right = findViewById(R.id.toolbar_right_title);
        right.setText(title);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    /**
     * toolbar 右边的图片按钮
     */
    protected void setRightImage(int resId, View.OnClickListener listener) {
        ImageView right = findViewById(R.id.toolbar_right_image);
        right.setImageResource(resId);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks from the given class up through its superclasses, checking each one's declared
     * methods, and stops at the first class whose name starts with "android.". For a subclass of
     * this base, the scan covers the subclass and BaseActivity, then stops at AppCompatActivity.
     */
    static boolean hasSubscriber(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }

    /**
     * 布局 id
     */
    public abstract int getContentViewResId();

    /**
     * 是否在布局上方加基类的 toolbar
     */
    public abstract boolean showToolBar();

    /**
     * 读取启动 intent 的 extras
     */
    protected abstract void getBundleExtras(Bundle extras);

    /**
     * 初始化界面和数据
     */
    protected abstract void initSetting();
}
