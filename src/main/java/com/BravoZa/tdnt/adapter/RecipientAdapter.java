/*
 * Binds a list of string maps, one per row, to event_item rows that show each map's "time" and
 * "content" values, and turns a tap on a row into a launch of RecipientinfoActivity with that
 * row's fields as Bundle extras. The adapter keeps the caller's list rather than a copy, and
 * getCount and getView read it each time they run.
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
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.RecipientinfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipientAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter of this class replaces the inflater used by all instances with
	 * one from the activity given last.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	int i = 0;
	String urlpath;
	public Bitmap bitm, output;
	private Context context;

	
	public RecipientAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		context = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void loadData() {
		
	}

	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map, so callers that need the data
		// must index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.event_item, null);
		
		TextView time = (TextView) vi.findViewById(R.id.time_event);
		TextView title = (TextView) vi.findViewById(R.id.title_event);
		
		HashMap<String, String> map = new HashMap<String, String>();
		final HashMap<String, String>postdata = data.get(position);
		time.setText(postdata.get("time"));
		title.setText(postdata.get("content"));
		// A new listener replaces the old one on every bind, and it reads the list when clicked,
		// so a recycled row opens the data of the position it shows now.
		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, RecipientinfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id",data.get(position).get("id"));
				bundle.putString("content",data.get(position).get("content"));
				bundle.putString("publish_id",data.get(position).get("publish_id"));
				bundle.putString("time",data.get(position).get("time"));
				bundle.putString("type",data.get(position).get("type"));
				bundle.putString("publish_id",data.get(position).get("publish_id"));
				bundle.putString("is_volunteer",data.get(position).get("is_volunteer"));
				i.putExtras(bundle);
				// context is the activity given to the constructor; the check only skips the
				// launch.
				if (context !=null) {
					context.startActivity(i);
				}
			}
		});
		return vi;
	}

}
