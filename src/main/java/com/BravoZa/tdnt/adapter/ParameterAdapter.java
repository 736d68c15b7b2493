/*
 * Shows a list of name/value pairs, one parameter_item row per map, read through the keys "name"
 * and "value". A recycled row view is reused, but both TextViews are looked up again on every
 * bind.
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

public class ParameterAdapter extends BaseAdapter {
	public Bitmap output;
	public Bitmap bitm;
	private Context context;
	int i = 0;
	String urlpath;
	HashMap<String, String> postdata;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private Activity activity; //声明一个用来实例化的类对象
	private ArrayList<HashMap<String, String>> data; // 声明一个String型键值对对象

	public ParameterAdapter(Activity activity,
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
	 * Returns the position index itself, not the row map.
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
			vi = inflater.inflate(R.layout.parameter_item, null);
		}

		TextView value_text = (TextView) vi
				.findViewById(R.id.value_text);
		TextView name_text = (TextView) vi.findViewById(R.id.name_text);

		// postdata is a field that is overwritten on every bind with the map for this position;
		// the new HashMap is replaced right away.
		postdata = new HashMap<String, String>();
		postdata = data.get(position);

		name_text.setText(postdata.get("name"));
		value_text.setText(postdata.get("value"));

		return vi;
	}

}
