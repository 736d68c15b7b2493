/*
 * Binds a list of string maps to rows of the diary_item layout, one row per map, showing the
 * "name" and "description" values and a picture. getView reuses a recycled row when the list
 * passes one, looks up its three child views, and fills them from the map at that position. A
 * non-empty "pic" address is loaded through ImageLoader; an empty one shows the bundled avatar.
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

public class DiarylistAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every adapter of this class shares one inflater, and each new constructor
	 * replaces it with one from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public Bitmap bitm,output;
	public ImageLoader imageLoader;
	String urlpath;
	private Context context;
	 int i = 0;

	public DiarylistAdapter(Activity a, ArrayList<HashMap<String, String>> daily) {
		activity = a;
		context = a;
		data = daily;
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
		// Returns the position as an Integer, not the row map; the row data is read from the list
		// directly.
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
			vi = inflater.inflate(R.layout.diary_item, null);
      
		TextView name = (TextView) vi.findViewById(R.id.name_item);
		TextView miaoshu = (TextView) vi.findViewById(R.id.miaoshu_item);
		ImageView pic_item = (ImageView)vi.findViewById(R.id.pic_item);
		
		HashMap<String, String> postdata = new HashMap<String, String>();
		// The fresh map is replaced at once by the list's own map, so postdata refers to the
		// adapter's row and not to a copy.
		postdata = data.get(position);
		
		name.setText(postdata.get("name"));
		miaoshu.setText(postdata.get("description"));
		String urlpath = postdata.get("pic");	
		// An empty address shows the bundled avatar; any other is handed to ImageLoader, which
		// fills pic_item.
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
