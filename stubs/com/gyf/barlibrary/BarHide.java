// Stand-in for com.gyf.barlibrary.BarHide of the ImmersionBar library (gyf-dev): which system bars
// ImmersionBar.hideBar hides. Only the value the app uses.
package com.gyf.barlibrary;

public enum BarHide {
    /**
     * 隐藏导航栏
     */
    FLAG_HIDE_NAVIGATION_BAR
}
