/*
 * Shows square picture cells in the gridview_item layout, one per string map, loading each "url"
 * address through ImageLoader. The screen size is read once in the constructor from the activity's
 * default display. Every getView inflates a new cell and sizes its image from that stored width.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter{

	private Activity activity;
	ArrayList<HashMap<String, String>> drr;
	private Context context;
	private LayoutInflater inflater;
	private String[] pic_url;
	public ImageLoader imageLoader;
	ImageView img;
	ArrayList<HashMap<String, String>> postdata;
	int width;
	int height;
	
	public ImageAdapter(Activity a, ArrayList<HashMap<String, String>> data) {
		activity = a;
		drr = data;
		context = a;
		WindowManager wm= activity.getWindowManager();
		// Captured at construction, so a later rotation or resize does not change the cell size.
		width= wm.getDefaultDisplay().getWidth();
		height= wm.getDefaultDisplay().getHeight();
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}	

	@Override
	public int getCount() {	
		return drr.size();
	}

	@Override
	public Object getItem(int position) {
		return drr.get(position);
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
		// Every cell is disabled, so the grid passes no item clicks on.
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {		
		View view1 = inflater.inflate(R.layout.gridview_item, null);
		img = (ImageView) view1.findViewById(R.id.image);

		System.out.println("data="+drr.size()+"");
	
		// The cast requires the image's parent in gridview_item to be a LinearLayout; any other
		// parent type makes it throw ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img
				.getLayoutParams();
		// With a 1080-pixel display, (1080 - 40) / 3 = 346 pixels on each side.
		linearParams.height = (width - 40) / 3;
		linearParams.width = (width - 40) / 3;
		img.setLayoutParams(linearParams);
				String picurl = drr.get(postion).get("url");	
				// An empty address leaves the image as the layout defines it; no placeholder is
				// set.
				if (picurl.equals("") || picurl.isEmpty()) {
					
				}
				else{
					img.setVisibility(img.VISIBLE);
					imageLoader.DisplayImage(picurl, img);
				}
				
		return view1;
	}		
}
