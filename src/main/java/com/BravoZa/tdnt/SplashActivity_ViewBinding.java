/*
 * Connects SplashActivity's three click handlers to the views with ids hello, actionSheet and
 * search, and removes those connections again on unbind. The one-argument constructor searches the
 * activity's decor view, and each view is kept so unbind can detach its listener.
 */
package com.BravoZa.tdnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View helloView;

  private View actionSheetView;

  private View searchView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source and names the bound method in its
    // message, so a layout lacking any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.hello, "method 'onClickHello'");
    helloView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap calls onClickHello once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHello(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionSheet, "method 'onClickActionSheet'");
    actionSheetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onClickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind call throws here. The target is cleared first, then each listener, so the
    // views stop referring to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    helloView.setOnClickListener(null);
    helloView = null;
    actionSheetView.setOnClickListener(null);
    actionSheetView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
