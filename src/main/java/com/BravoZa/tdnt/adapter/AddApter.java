/*
 * Shows each map as a row with description, labelled size, price and a picture, and reports taps
 * on the size field to the owning AddappActivity through show(position). Pictures come from
 * ImageLoader when "pic" is non-empty; otherwise the row shows the default avatar. The layout is
 * inflated only when no recycled row is passed in.
 */
package com.BravoZa.tdnt.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.AddappActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddApter extends BaseAdapter {
	private AddappActivity activity;
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and shared across instances; each constructor call overwrites it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public Bitmap bitm;
	public Bitmap output;
	String urlpath;
	int i = 0;

	public AddApter(AddappActivity act, ArrayList<HashMap<String, String>> list) {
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
		// Returns the position itself, not the row's map.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.add_item, null);
		TextView name = (TextView) vi.findViewById(R.id.name_item);
		TextView size = (TextView) vi.findViewById(R.id.size_item);
		TextView price = (TextView) vi.findViewById(R.id.price_item);
		ImageView pic_item=(ImageView) vi.findViewById(R.id.pic_item);
		
		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);
		name.setText(postdata.get("description"));
		// String concatenation shows a missing value as "null", for example "尺寸：null".
		size.setText("尺寸："+postdata.get("size_name"));
		price.setText("¥"+postdata.get("price"));
		
		urlpath = postdata.get("pic");
		// Each map must hold a non-null "pic", since equals is called on it directly; an empty
		// value selects the bundled avatar.
		if(urlpath.equals("")||urlpath.isEmpty()){
			// Visibility is set in both branches so a recycled row never stays hidden.
			pic_item.setVisibility(View.VISIBLE);
			pic_item.setImageResource(R.drawable.icon_avatar);
		}else{
			pic_item.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, pic_item);
		}
		// The listener is replaced on every bind so a recycled row reports its current position,
		// not the one it was first built for.
		size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.show(position);
			}
		});
		return vi;
	}
	
}
