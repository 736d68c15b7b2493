/*
 * List adapter that shows each map's "name" entry as one padded TextView row and uses the position
 * as the item id.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选弹窗的分类列表，每行显示 "name"
 */
public class CategoryListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public CategoryListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is taken to be a TextView built by this method, so it keeps its padding
		// and only its text is replaced.
		TextView name = (TextView) convertView;
		if (name == null) {
			name = new TextView(activity);
			int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
			name.setPadding(pad, pad, pad, pad);
		}
		name.setText(data.get(position).get("name"));
		return name;
	}
}
