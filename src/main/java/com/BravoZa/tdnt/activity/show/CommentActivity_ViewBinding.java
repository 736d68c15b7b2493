/*
 * Connects CommentActivity's view fields to the views with their layout ids, and clears them
 * again. The one-argument constructor searches the activity window's decor view, so the content
 * view must already be set. The two-argument one accepts any root view. Each lookup throws if the
 * id is missing or has another view type, and names the field in the message. unbind nulls every
 * field and works only once: a second call throws IllegalStateException.
 */
package com.BravoZa.tdnt.activity.show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.StateButton;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mLinearLayout'", LinearLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mRcontent = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mRcontent'", TextView.class);
    target.mDel = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'mDel'", ImageView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", StateButton.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeat call hit the check above, and the binding keeps
    // no reference to the activity afterwards.
    this.target = null;

    target.mRecyclerView = null;
    target.mLinearLayout = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mRcontent = null;
    target.mDel = null;
    target.mSend = null;
    target.mContent = null;
  }
}
