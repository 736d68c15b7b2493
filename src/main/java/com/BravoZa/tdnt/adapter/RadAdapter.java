/*
 * Lists entries in city_list rows, each a single line built from a map's "name" and "amount"
 * followed by a fixed suffix. Row views are reused when passed in, and the text view is looked up
 * on each bind.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RadAdapter extends BaseAdapter {
	public Bitmap output;
	public Bitmap bitm;
	private Context context;
	int i = 0;
	String urlpath;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private Activity activity; //声明一个用来实例化的类对象
	private ArrayList<HashMap<String, String>> data; // 声明一个String型键值对对象

	public RadAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.context = activity;
		this.data = data;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}

	public void loadData() {

	}

	@Override
	public int getCount() {
		// get item amount
		return data.size();
	}

	/**
	 * Returns the position index itself, not the entry map.
	 */
	@Override
	public Object getItem(int position) {
		// get item by it's position
		return position;
	}

	@Override
	public long getItemId(int position) {
		// get item's id by it's position
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.city_list, null);
		}
		TextView name = (TextView) vi.findViewById(R.id.cityname);

		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);
		// Plain concatenation, so name "A" and amount "5" give "A5元红包"; a missing key is appended
		// as the text "null".
		name.setText(postdata.get("name")+postdata.get("amount")+"元红包");

		return vi;
	}

}
