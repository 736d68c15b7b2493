/*
 * Builds, in code, a vertical stack: a white bar holding the left action icon, a SearchInputView
 * and a clear icon, with a hidden suggestions panel below for hot searches and history. Focus on
 * the field drives the panel: gaining focus calls showSuggestions, which rebuilds the history rows
 * from DataHelper, and losing focus hides the panel. The keyboard search key stores a non-empty
 * query in the history, unfocuses the field and reports the query to OnSearchListener. Tapping a
 * hot or history row unfocuses the field the same way and reports that suggestion. The left icon's
 * image and click behaviour depend on mLeftActionMode.
 */
package com.BravoZa.tdnt.widget.floatingsearchview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;
import com.BravoZa.tdnt.widget.floatingsearchview.util.DataHelper;
import com.BravoZa.tdnt.widget.floatingsearchview.util.SearchInputView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Search bar with a left action, the query field and a clear button. While the field has focus a
 * panel below it lists the hot searches and the search history (kept by DataHelper); a search
 * from the keyboard is added to the history.
 */
public class FloatingSearchView extends LinearLayout {

    /**
     * Values for setLeftActionMode; LEFT_ACTION_MODE_NO_LEFT_ACTION and any unlisted value fall to
     * the default branch, which hides the icon.
     */
    public static final int LEFT_ACTION_MODE_SHOW_HAMBURGER = 1;
    public static final int LEFT_ACTION_MODE_SHOW_SEARCH = 2;
    public static final int LEFT_ACTION_MODE_SHOW_HOME = 3;
    public static final int LEFT_ACTION_MODE_NO_LEFT_ACTION = 4;

    private ImageView mLeftAction;
    private SearchInputView mSearchInput;
    private ImageView mClearButton;
    private LinearLayout mSuggestionsPanel;
    private TextView mHotTitle;
    private FlexboxLayout mHotLayout;
    private LinearLayout mHistoryList;

    private DataHelper mDataHelper;
    /**
     * Replaced as a whole by swapHotSearchSuggestions, which also builds the hot rows;
     * showSuggestions does not rebuild them.
     */
    private List<SearchSuggestion> mHotSearches = new ArrayList<>();
    /**
     * False until setShowHotSearch is called, and read only in showSuggestions, so a change
     * appears the next time the panel is shown.
     */
    private boolean mShowHotSearch;
    private int mLeftActionMode = LEFT_ACTION_MODE_SHOW_SEARCH;
    /**
     * Flips on each tap in hamburger mode whether or not a menu listener is set; nothing else in
     * this class changes it.
     */
    private boolean mMenuOpen;

    private OnSearchListener mSearchListener;
    private OnLeftMenuClickListener mOnMenuClickListener;
    private OnHomeActionClickListener mOnHomeActionClickListener;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDataHelper = new DataHelper(context);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLeftAction = new ImageView(context);
        mLeftAction.setPadding(16, 16, 16, 16);
        bar.addView(mLeftAction);
        mSearchInput = new SearchInputView(context);
        mSearchInput.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(mSearchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClearButton = new ImageView(context);
        mClearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // INVISIBLE rather than GONE keeps the button's space in the bar, so the weighted input
        // field does not change width when text appears.
        mClearButton.setVisibility(View.INVISIBLE);
        bar.addView(mClearButton);

        mSuggestionsPanel = new LinearLayout(context);
        mSuggestionsPanel.setOrientation(VERTICAL);
        mSuggestionsPanel.setBackgroundColor(Color.WHITE);
        mSuggestionsPanel.setPadding(16, 8, 16, 8);
        // Stays hidden until the field gains focus or setSearchFocused(true, …) is called.
        mSuggestionsPanel.setVisibility(View.GONE);
        addView(mSuggestionsPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mHotTitle = label(context, "热门搜索");
        mSuggestionsPanel.addView(mHotTitle);
        mHotLayout = new FlexboxLayout(context);
        mHotLayout.setFlexWrap(FlexWrap.WRAP);
        mSuggestionsPanel.addView(mHotLayout);

        LinearLayout historyTitle = new LinearLayout(context);
        historyTitle.setOrientation(HORIZONTAL);
        historyTitle.addView(label(context, "历史记录"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clearHistory = label(context, "清空");
        historyTitle.addView(clearHistory);
        mSuggestionsPanel.addView(historyTitle);
        mHistoryList = new LinearLayout(context);
        mHistoryList.setOrientation(VERTICAL);
        mSuggestionsPanel.addView(mHistoryList);

        // Sets the default search icon now; the click listener below reads mLeftActionMode at
        // click time, so a later setLeftActionMode changes the behaviour without registering a new
        // listener.
        setLeftActionMode(mLeftActionMode);
        mLeftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hamburger and home modes react to a tap; in search mode the icon does
                // nothing.
                if (mLeftActionMode == LEFT_ACTION_MODE_SHOW_HAMBURGER) {
                    mMenuOpen = !mMenuOpen;
                    if (mOnMenuClickListener != null) {
                        if (mMenuOpen) {
                            mOnMenuClickListener.onMenuOpened();
                        } else {
                            mOnMenuClickListener.onMenuClosed();
                        }
                    }
                } else if (mLeftActionMode == LEFT_ACTION_MODE_SHOW_HOME) {
                    if (mOnHomeActionClickListener != null) {
                        mOnHomeActionClickListener.onHomeClicked();
                    }
                }
            }
        });
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button again.
                mSearchInput.setText("");
            }
        });
        mSearchInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        mSearchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus rebuilds the panel each time, so history added since the last
                // focus is included.
                if (hasFocus) {
                    showSuggestions();
                } else {
                    mSuggestionsPanel.setVisibility(View.GONE);
                }
            }
        });
        mSearchInput.setOnSearchKeyListener(new SearchInputView.OnKeyboardSearchKeyClickListener() {
            @Override
            public void onSearchKeyClicked() {
                // The query is read before the field loses focus. An empty query is not saved to
                // history but is still passed to onSearchAction.
                String query = getQuery();
                if (query.length() > 0) {
                    mDataHelper.addHistoryRecord(query);
                }
                setSearchFocused(false, true);
                if (mSearchListener != null) {
                    mSearchListener.onSearchAction(query);
                }
            }
        });
        clearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the history is cleared at once; with one, only when
                // onClearHistorySuggestion returns true. The panel is then rebuilt from
                // DataHelper.
                if (mSearchListener == null || mSearchListener.onClearHistorySuggestion()) {
                    mDataHelper.delHistoryRecord();
                    showSuggestions();
                }
            }
        });
    }

    /**
     * Grey label with vertical padding, used for the section titles and the clear link.
     */
    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }

    /**
     * Used for both hot and history rows; each click listener holds its own suggestion and
     * unfocuses the field before reporting it.
     */
    private TextView suggestionView(final SearchSuggestion suggestion) {
        TextView tv = new TextView(getContext());
        tv.setText(suggestion.getBody());
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(16, 12, 16, 12);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchFocused(false, true);
                if (mSearchListener != null) {
                    mSearchListener.onSuggestionClicked(suggestion);
                }
            }
        });
        return tv;
    }

    /**
     * History rows are removed and rebuilt from DataHelper on every call, while the hot rows are
     * only shown or hidden here.
     */
    private void showSuggestions() {
        mHotTitle.setVisibility(mShowHotSearch ? View.VISIBLE : View.GONE);
        mHotLayout.setVisibility(mShowHotSearch ? View.VISIBLE : View.GONE);
        mHistoryList.removeAllViews();
        for (SearchSuggestion s : mDataHelper.getHistoryRecord()) {
            mHistoryList.addView(suggestionView(s));
        }
        mSuggestionsPanel.setVisibility(View.VISIBLE);
    }

    public String getQuery() {
        return mSearchInput.getText().toString();
    }

    public void setSearchText(String text) {
        mSearchInput.setText(text);
    }

    /**
     * Focuses the field (showing the suggestions) or clears its focus (hiding them); closeKeyboard
     * also hides the soft keyboard when unfocusing.
     */
    public void setSearchFocused(boolean focused, boolean closeKeyboard) {
        if (focused) {
            Util.showSoftKeyboard(getContext(), mSearchInput);
            // showSuggestions is called here directly rather than through the focus listener.
            showSuggestions();
        } else {
            // The keyboard can only be closed when the context is an Activity; with any other
            // context, only the focus and the panel change.
            if (closeKeyboard && getContext() instanceof Activity) {
                Util.closeSoftKeyboard((Activity) getContext());
            }
            mSearchInput.clearFocus();
            // Hides the panel even when the field had no focus, because clearFocus on an unfocused
            // field does not reach the focus listener.
            mSuggestionsPanel.setVisibility(View.GONE);
        }
    }

    public void setShowHotSearch(boolean show) {
        mShowHotSearch = show;
    }

    public void swapHotSearchSuggestions(List<SearchSuggestion> suggestions) {
        // Keeps the given list itself and rebuilds the hot rows at once; a null list throws
        // NullPointerException in the loop.
        mHotSearches = suggestions;
        mHotLayout.removeAllViews();
        for (SearchSuggestion s : mHotSearches) {
            mHotLayout.addView(suggestionView(s));
        }
    }

    public void setLeftActionMode(int mode) {
        mLeftActionMode = mode;
        switch (mode) {
            case LEFT_ACTION_MODE_SHOW_HAMBURGER:
                mLeftAction.setImageResource(android.R.drawable.ic_menu_sort_by_size);
                mLeftAction.setVisibility(View.VISIBLE);
                break;
            case LEFT_ACTION_MODE_SHOW_HOME:
                mLeftAction.setImageResource(android.R.drawable.ic_menu_revert);
                mLeftAction.setVisibility(View.VISIBLE);
                break;
            case LEFT_ACTION_MODE_SHOW_SEARCH:
                mLeftAction.setImageResource(android.R.drawable.ic_menu_search);
                mLeftAction.setVisibility(View.VISIBLE);
                break;
            default:
                mLeftAction.setVisibility(View.GONE);
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.mSearchListener = listener;
    }

    public void setOnLeftMenuClickListener(OnLeftMenuClickListener listener) {
        this.mOnMenuClickListener = listener;
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
        this.mOnHomeActionClickListener = listener;
    }

    public interface OnSearchListener {
        /**
         * Called after the field has been unfocused, with the clicked row's own suggestion,
         * whether it came from hot searches or history.
         */
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);

        /**
         * @return true to let the history be cleared
         */
        boolean onClearHistorySuggestion();
    }

    public interface OnLeftMenuClickListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }
}
