/*
 * Shows a list of string maps as event_item rows with their "time" and "content" values, and opens
 * DonateinfoActivity when a row is tapped. Each getView call reuses a recycled row when given one
 * and attaches a fresh click listener bound to that call's position, so a recycled row always
 * opens the entry it now shows. The listener copies the row's fields into a Bundle that travels
 * with the Intent.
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
import com.BravoZa.tdnt.DonateinfoActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DonateAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and shared by all instances; each constructor overwrites it with an inflater from its
	 * own activity.
	 */
	private static LayoutInflater inflater = null;
	public Bitmap bitm,output;
	public ImageLoader imageLoader;
	String urlpath;
	private Context context;
	 int i = 0;

	public DonateAdapter(Activity a, ArrayList<HashMap<String, String>> eventlist) {
		activity = a;
		context = a;
		data = eventlist;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader( activity.getApplicationContext());
	}

	public void loadData() {

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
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
			vi = inflater.inflate(R.layout.event_item, null);

		TextView time = (TextView) vi.findViewById(R.id.time_event);
		TextView title = (TextView) vi.findViewById(R.id.title_event);

		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);

		time.setText(postdata.get("time"));
		title.setText(postdata.get("content"));

		// The listener reads data.get(position) when tapped, not when bound, so it sends whatever
		// map sits at that index at click time.
		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DonateinfoActivity.class); //跳转到下一级页面
				Bundle bundle = new Bundle();
				bundle.putString("id", data.get(position).get("id"));
			    bundle.putString("content", data.get(position).get("content"));
			    bundle.putString("publish_id", data.get(position).get("publish_id"));
			    bundle.putString("time", data.get(position).get("time"));
			    // The value stored under "picliste" in the row map is passed on under the key
			    // "picurl".
			    bundle.putString("picurl", data.get(position).get("picliste"));
			    bundle.putString("is_buy", data.get(position).get("is_buy"));
			    bundle.putString("type", data.get(position).get("type"));
			    intent.putExtras(bundle);
				// The launch goes through context, which is the same activity passed to the
				// constructor.
				if(context !=null)
					context.startActivity(intent);		
		
			}
		});
		
		return vi;
	}
}
