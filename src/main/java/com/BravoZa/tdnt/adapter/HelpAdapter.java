/*
 * Lists entries from maps with Object keys and values as add_list_item rows. Each row shows only
 * the "name" value as text, with its picture hidden, and recycled rows are reused when given.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<HashMap<Object, Object>> data;
	/**
	 * Static and shared by all instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public Bitmap bitm,output;
	public ImageLoader imageLoader;
	String urlpath;
	private Context context;
	 int i = 0;

	public HelpAdapter(Activity a, ArrayList<HashMap<Object, Object>> helplist) {
		activity = a;
		context = a;
		data = helplist;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(
				activity.getApplicationContext());
	}

	public void loadData() {

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.add_list_item, null);

		TextView name_add = (TextView) vi.findViewById(R.id.name_add);

		ImageView pic_add = (ImageView) vi.findViewById(R.id.pic_add);

		HashMap<Object, Object> postdata = new HashMap<Object, Object>();
		postdata = data.get(position);

		// Hidden on every row, recycled or new, because nothing here shows it again.
		pic_add.setVisibility(pic_add.GONE);
		// Concatenating with "" turns any value into text through String.valueOf, so a missing
		// "name" shows as "null" instead of throwing.
		name_add.setText("" + postdata.get("name"));
		
		return vi;
	}
}
