/*
 * Pager adapter over views built by the caller: each page adds its ready view to the container and
 * removes it when the pager drops it, so the view itself serves as the page key.
 */
package com.BravoZa.tdnt.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商品图片轮播，每页一张已建好的图片 View
 */
public class GoodspicAdapter extends PagerAdapter {
	private List<View> views;

	public GoodspicAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets it be added again later, since a View can have only one parent.
		container.removeView((View) object);
	}
}
