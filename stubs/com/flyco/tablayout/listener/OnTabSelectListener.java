// Stand-in for FlycoTabLayout OnTabSelectListener: a tab tapped (new one, or the current one again).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
