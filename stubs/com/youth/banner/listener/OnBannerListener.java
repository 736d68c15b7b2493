// Stand-in for youth Banner OnBannerListener: a tap on a page, position 0-based.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
