// Stand-in for FlycoTabLayout CommonTabLayout: a row of tabs (icon above title, with a badge), the current
// tab highlighted; a tap on another tab selects it and tells OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    /**
     * These colours are fixed in this stub, unlike the Flyco class, which reads the selected and
     * unselected title colours from XML attributes.
     */
    private static final int SELECT_COLOR = Color.parseColor("#333333");
    private static final int UNSELECT_COLOR = Color.parseColor("#999999");

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final ArrayList<ImageView> mIcons = new ArrayList<>();
    private final ArrayList<TextView> mTitles = new ArrayList<>();
    private final ArrayList<MsgView> mMsgs = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // A null list fails here with a NullPointerException and an empty list just leaves no
        // tabs, unlike the Flyco class, which throws IllegalStateException for a null or empty
        // list.
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        removeAllViews();
        mIcons.clear();
        mTitles.clear();
        mMsgs.clear();
        for (int i = 0; i < mTabEntities.size(); i++) {
            final int position = i;
            final LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            final ImageView icon = new ImageView(getContext());
            final MsgView msg = new MsgView(getContext());
            FrameLayout tab = new FrameLayout(getContext()) {
                // the badge's left edge sits leftMargin right of the icon's right edge, its top bottomMargin above the icon's top
                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                    super.onLayout(changed, left, top, right, bottom);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
                    int x = column.getLeft() + icon.getRight() + lp.leftMargin;
                    int y = column.getTop() + icon.getTop() - lp.bottomMargin;
                    msg.layout(x, y, x + msg.getMeasuredWidth(), y + msg.getMeasuredHeight());
                }
            };
            column.addView(icon, new LayoutParams(dp(23), dp(23)));
            TextView title = new TextView(getContext());
            title.setText(mTabEntities.get(i).getTabTitle());
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    } else {
                        if (mListener != null) mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mIcons.add(icon);
            mTitles.add(title);
            mMsgs.add(msg);
        }
        updateTabSelection();
    }

    /** Highlights the tab; does not call the listener. */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == mCurrentTab;
            mTitles.get(i).setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
            CustomTabEntity entity = mTabEntities.get(i);
            mIcons.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public ImageView getIconView(int tab) {
        return mIcons.get(tab);
    }

    public TextView getTitleView(int tab) {
        return mTitles.get(tab);
    }

    /** A badge with num on the tab, or a dot when num <= 0. */
    public void showMsg(int position, int num) {
        // In this stub an index past the last tab is ignored, here and in hideMsg and
        // setMsgMargin, unlike the Flyco class, which clamps the index to the last tab.
        if (position >= mMsgs.size()) return;
        mMsgs.get(position).show(num);
    }

    public void hideMsg(int position) {
        if (position >= mMsgs.size()) return;
        mMsgs.get(position).setVisibility(GONE);
    }

    /** Moves the badge: leftPadding (dp) right of the icon's right edge, bottomPadding (dp) above the icon's top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= mMsgs.size()) return;
        MsgView msg = mMsgs.get(position);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        lp.bottomMargin = dp(bottomPadding);
        msg.setLayoutParams(lp);
    }
}
