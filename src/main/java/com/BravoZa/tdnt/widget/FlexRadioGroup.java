/*
 * Keeps a single selection among the RadioButton children of a wrapping FlexboxLayout by hand.
 * Every RadioButton that is added gets one shared listener. When a button becomes checked, its id
 * becomes the checked id and the previous holder is unchecked. Unchecks made by the group raise a
 * guard flag so the listener ignores the changes they cause. Buttons are matched by view id, so
 * buttons that share an id are not unchecked against each other.
 */
package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * A RadioGroup whose buttons wrap onto new lines like a FlexboxLayout: at most one of its
 * RadioButton children is checked, and the checked one's id is the group's checked id (-1 for
 * none).
 */
public class FlexRadioGroup extends FlexboxLayout {

    private int mCheckedId = -1;

    /**
     * True only while setCheckedStateForView changes a child, which stops that change from coming
     * back into setCheckedId.
     */
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == mCheckedId) {
                mCheckedId = -1;
            }
        }
    };

    public FlexRadioGroup(Context context) {
        super(context);
        setFlexWrap(FlexWrap.WRAP);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            button.setOnCheckedChangeListener(mChildListener);
            // A button that is already checked when added takes over: adding a checked B while A
            // is checked leaves only B checked.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing the checked button leaves the group with no selection (-1).
        if (child instanceof RadioButton && child.getId() == mCheckedId) {
            mCheckedId = -1;
        }
    }

    /** Checks the button with this id and unchecks the one checked before. */
    private void setCheckedId(int id) {
        int old = mCheckedId;
        mCheckedId = id;
        // Re-checking the current id does nothing, and an old value of -1 has nothing to uncheck.
        if (old != -1 && old != id) {
            setCheckedStateForView(old, false);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == viewId && child instanceof RadioButton) {
                mProtectFromCheckedChange = true;
                ((RadioButton) child).setChecked(checked);
                mProtectFromCheckedChange = false;
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void clearCheck() {
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        // Reset even when no child carries the old id.
        mCheckedId = -1;
    }
}
