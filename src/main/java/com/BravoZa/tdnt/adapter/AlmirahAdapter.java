/*
 * Shows each item's cover image and name, and opens IMageActivity with the item's id, cover url
 * and islove flag when a row is tapped. A fresh row is inflated on every getView call and recycled
 * rows are ignored. isEnabled is false for all positions, so the list does not treat rows as
 * selectable, and taps reach the per-row click listener instead.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.IMageActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlmirahAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private String[] pic_url;
	private ArrayList<HashMap<String, String>> data;
	public ImageLoader imageLoader;
	/**
	 * These fields are shared scratch space overwritten by each getView call; only locals captured
	 * as final are read safely later.
	 */
	ImageView img;
	TextView name;
	TextView price;
	HashMap<String, String> postdata;

	public AlmirahAdapter(Context context, ArrayList<HashMap<String, String>> d) {
		super();
		this.context = context;
		this.data=d;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the row's map rather than its position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for each position means the list's own item-click callback does not fire
		// for these rows.
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Ignores convertView and always inflates a new view, so no state from an earlier row can
		// leak in.
		final View view = inflater.inflate(R.layout.almirah_item,null);

		img = (ImageView) view.findViewById(R.id.pic_item);
		name = (TextView) view.findViewById(R.id.name_item);

		postdata = new HashMap<String, String>();
		postdata = data.get(position);
		// The listener captures this final local because the postdata field is replaced by later
		// getView calls; reading the field at click time could give another row's data.
		final HashMap<String, String> item = postdata;
		name.setText(postdata.get("name"));
		final String picurl = postdata.get("cover");
		// "cover" must be non-null; an empty value leaves the image view as the layout defines it.
		if(picurl.equals("")||picurl.isEmpty()){
		}else{
			img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(picurl, img);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,IMageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", item.get("id"));
				bundle.putString("picurl", picurl);
				bundle.putString("islove", item.get("islove"));
				intent.putExtras(bundle);
				if(context!=null){
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
}
