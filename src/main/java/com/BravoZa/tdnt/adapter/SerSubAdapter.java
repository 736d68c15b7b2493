/*
 * Fills service_sub_item rows with a service's "title", its "name" and its "banner" image, and
 * opens ServiceInfoActivity for the tapped row with the row's "id" under the key "touid". Rows are
 * reused from convertView when possible, so every bind sets the texts, the image and the click
 * listener again.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.ServiceInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SerSubAdapter extends BaseAdapter {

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

	
	public SerSubAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
		// Returns the position rather than the row's map; callers must index the list for data.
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
			vi = inflater.inflate(R.layout.service_sub_item, null);
		
		TextView title_sev = (TextView) vi.findViewById(R.id.title_sev);
		TextView cont_sev = (TextView) vi.findViewById(R.id.cont_sev);
		TextView num_sev = (TextView) vi.findViewById(R.id.num_sev);
		ImageView pic_icon = (ImageView) vi.findViewById(R.id.icon_sev);
		HashMap<String, String> map = new HashMap<String, String>();
		final HashMap<String, String>postdata = data.get(position);
		cont_sev.setText(postdata.get("name"));
		title_sev.setText(postdata.get("title"));
		// An empty banner falls back to pic_default; a non-empty one is passed to ImageLoader,
		// which loads it into the icon view.
		urlpath = postdata.get("banner");
		if (urlpath.equals("") || urlpath.isEmpty()) {
			pic_icon.setVisibility(View.VISIBLE);
			pic_icon.setImageResource(R.drawable.pic_default);
		} else {
			pic_icon.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, pic_icon);

		}
		

		// A new listener is bound on each getView, and it reads the id from the list at click
		// time, so a recycled row opens the item it shows now.
		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ServiceInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("touid", data.get(position).get("id"));
				it.putExtras(bundle);
				// context is the activity given at construction; the check only skips the launch.
				if (context != null) {
					context.startActivity(it);
				}
			}
		});
		return vi;
	}

}
