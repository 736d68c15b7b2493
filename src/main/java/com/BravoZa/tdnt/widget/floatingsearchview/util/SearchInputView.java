/*
 * Makes an EditText single-line with a search action key, and sends either that keyboard action or
 * an Enter key-down to one optional listener set through setOnSearchKeyListener. Both constructors
 * call init, so the view behaves the same whether it is built in code or inflated.
 */
package com.BravoZa.tdnt.widget.floatingsearchview.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Single-line search field whose keyboard action key (or Enter) reports a search.
 */
public class SearchInputView extends AppCompatEditText {

    private OnKeyboardSearchKeyClickListener mSearchKeyListener;

    public SearchInputView(Context context) {
        super(context);
        init();
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for actions that the keyboard sends without a key event, hence the
                // null check. Only the key-down counts, so one Enter press reports one search, not
                // two.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    if (mSearchKeyListener != null) {
                        mSearchKeyListener.onSearchKeyClicked();
                    }
                    // Returning true consumes the action even when no listener is set, so the
                    // default handling of the action key does not run.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchKeyListener(OnKeyboardSearchKeyClickListener searchKeyListener) {
        this.mSearchKeyListener = searchKeyListener;
    }

    public interface OnKeyboardSearchKeyClickListener {
        void onSearchKeyClicked();
    }
}
