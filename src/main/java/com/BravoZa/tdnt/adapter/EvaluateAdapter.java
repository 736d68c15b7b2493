/*
 * Renders rows from string maps into the evaluate_item layout: the "name", "time" and "content"
 * values as text and the "cover" address as a round picture. Rows are reused from convertView when
 * one is given. Pictures load through ImageLoader, and an empty address falls back to the bundled
 * avatar.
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
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EvaluateAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Kept per instance here, not static, so each adapter holds the inflater from its own
	 * activity.
	 */
	private LayoutInflater inflater = null;
	public Bitmap bitm,output;
	public ImageLoader imageLoader;
	String urlpath;
	private Context context;
	 int i = 0;

	public EvaluateAdapter(Activity a, ArrayList<HashMap<String, String>> eventlist) {
		activity = a;
		context = a;
		data = eventlist;
		// A NullPointerException here is swallowed, which leaves inflater and imageLoader null;
		// getView needs both, so the activity passed in must be non-null.
		try{
	    inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
		}catch(NullPointerException e){}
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
			vi = inflater.inflate(R.layout.evaluate_item, null);
      
		TextView name = (TextView) vi.findViewById(R.id.name_item);
		TextView time = (TextView) vi.findViewById(R.id.time_item);
		TextView content = (TextView) vi.findViewById(R.id.content_item);
		
		RoundImageView pic_item = (RoundImageView)vi.findViewById(R.id.icon_item);
		
		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);
		
		name.setText(postdata.get("name"));
		time.setText(postdata.get("time"));
		content.setText(postdata.get("content"));
		
		// The address is stored in the urlpath field, so that field holds the address of the row
		// bound most recently.
		urlpath = postdata.get("cover");	
		if (urlpath.equals("") || urlpath.isEmpty()) {
			pic_item.setVisibility(pic_item.VISIBLE);
			pic_item.setImageResource(R.drawable.icon_avatar);
		}
		else{
			pic_item.setVisibility(pic_item.VISIBLE);
			imageLoader.DisplayImage(urlpath, pic_item);
		}
		
		return vi;
	}
}
