/*
 * Lists news-like entries by their "title" and opens NewsInfoActivity when a row is tapped,
 * passing the row's bigType, smlType, createymd, id and title as string extras. getView reuses a
 * recycled row when given one and reattaches the click listener on each bind. The row map is read
 * again at click time rather than captured during binding.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.NewsInfoActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddInfoAdapter extends BaseAdapter {
	private Activity activity;
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so the last constructed adapter's inflater is the one every instance uses.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public Bitmap bitm;
	public Bitmap output;
	String urlpath;
	int i = 0;

	public AddInfoAdapter(Activity act, ArrayList<HashMap<String, String>> list) {
		activity = act;
		context = activity;
		data = list;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void loadData() {
	}

	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the map held in data.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * Field, not local: it only ever holds the row bound most recently and is overwritten on the
	 * next getView call.
	 */
	HashMap<String, String> postdata ;
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.add_info_list_item, null);
		TextView name_add = (TextView) vi.findViewById(R.id.title_item);
		
		
		postdata = new HashMap<String, String>();
		postdata = data.get(position);
		// A missing "title" is shown as "null" because of the appended empty string.
		name_add.setText(postdata.get("title")+"");
		
		// data.get(position) is evaluated when the tap happens, so the extras reflect the list
		// contents at that moment.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,NewsInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bigType", data.get(position).get("bigType"));
				bundle.putString("smlType", data.get(position).get("smlType"));
				bundle.putString("createymd", data.get(position).get("createymd"));
				bundle.putString("id", data.get(position).get("id"));
				bundle.putString("title", data.get(position).get("title"));
				intent.putExtras(bundle);
				// context was set from the activity in the constructor, so this check only fails
				// if a null activity was passed in.
				if(context!=null){
					context.startActivity(intent);
				}
			}
		});
		return vi;
	}
	
}
