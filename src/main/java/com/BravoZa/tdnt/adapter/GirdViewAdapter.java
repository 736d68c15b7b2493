/*
 * Fills a grid of gridview_item cells with pictures whose addresses come from the "url" value of
 * each string map. Each getView inflates a new cell instead of reusing one and hands non-empty
 * addresses to ImageLoader. Every cell reports disabled, so the grid passes no item clicks on.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GirdViewAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>> data;
	private Context context;
	private LayoutInflater inflater;
	private String[] pic_url;
	public ImageLoader imageLoader;
	ImageView img;
	HashMap<String, String> postdata;
	
	public GirdViewAdapter(Context context, ArrayList<HashMap<String, String>> picList) {
		this.context = context;
		data = picList;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {		
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		// Unlike several sibling adapters, this returns the row map itself.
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
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {		
			View view1 = inflater.inflate(R.layout.gridview_item, null);
			img = (ImageView) view1.findViewById(R.id.image);
			
			System.out.println("data="+data.size()+"");
			// The fresh map is replaced at once by the list's own map, which is kept in the
			// postdata field.
			postdata = new HashMap<String, String>();
			postdata = data.get(postion);	
			String picurl = postdata.get("url");	
			// An empty address leaves the image as the layout defines it; no placeholder is set.
			if (picurl.equals("") || picurl.isEmpty()) {
				
			}
			else{
				img.setVisibility(img.VISIBLE);
				imageLoader.DisplayImage(picurl, img);
			}
			return view1;
	}	
}
