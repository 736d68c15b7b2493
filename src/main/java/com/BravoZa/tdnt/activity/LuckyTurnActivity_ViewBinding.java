/*
 * Connects LuckyTurnActivity's annotated view fields to the views in its layout, and clears them
 * again later. The one-argument constructor searches the window's decor view. Each lookup fails if
 * the id is missing or the view has another type. unbind drops all references and may be called
 * only once.
 */
package com.BravoZa.tdnt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;

public class LuckyTurnActivity_ViewBinding implements Unbinder {
  private LuckyTurnActivity target;

  @UiThread
  public LuckyTurnActivity_ViewBinding(LuckyTurnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LuckyTurnActivity_ViewBinding(LuckyTurnActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when that view is absent.
    target.mLuckyTurntable = Utils.findRequiredViewAsType(source, R.id.bg, "field 'mLuckyTurntable'", ImageView.class);
    target.mLuckyStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'mLuckyStart'", ImageView.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'mBalance'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.operationLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyTurnActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLuckyTurntable = null;
    target.mLuckyStart = null;
    target.mBalance = null;
    target.mLinearLayout = null;
    target.mRecyclerView = null;
  }
}
