/*
 * Feeds a ViewPager with views built by the caller, pairing views.get(n) with data.get(n) to
 * decide what a tap opens. A "type" of "1" opens GoodsInfoActivity with goodsbase_id as "touid",
 * "2" opens WebActivity with the url and name, and any other type does nothing. The page count
 * comes from views, so data needs at least as many entries as views for taps to resolve.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvAdapter  extends PagerAdapter {
	private List<View> views = null;
	ArrayList<HashMap<String, String>> data;
	Activity activity;
	public AdvAdapter(Activity a,List<View> views, ArrayList<HashMap<String, String>>  piclistitem) {
		this.views = views;
		this.data=piclistitem;
		this.activity=a;
	}

	/**
	 * Removes the view by position, relying on instantiateItem having returned that same view as
	 * the page key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public int getCount() {
		// Driven by views only; a shorter data list throws IndexOutOfBoundsException once a page
		// without data is tapped.
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		Log.i("yanshao", "views=="+views.size());
		Log.i("yanshao", "data=="+data.size());
		views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("yanshao", "arg1=="+position);
				// "type" must be present, since equals is called on it; a missing key throws
				// NullPointerException on tap.
				if(data.get(position).get("type").equals("1")){
					Intent it=new Intent(activity,GoodsInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("touid", data.get(position).get("goodsbase_id"));
					it.putExtras(bundle);
					if(activity!=null){
						activity.startActivity(it);
					}
				}else if(data.get(position).get("type").equals("2")){
					Intent intent=new Intent(activity,WebActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("isss", 0);
					bundle.putString("url", data.get(position).get("url"));
					bundle.putString("name", data.get(position).get("name"));
					intent.putExtras(bundle);
					if(activity!=null){
						activity.startActivity(intent);
					}
				}
			}
		});
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returns null, so no page state is saved or restored across configuration changes.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
