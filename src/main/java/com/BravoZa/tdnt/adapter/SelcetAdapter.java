/*
 * Binds selectable collection rows, each with a title, a description, a cover image and a
 * checkbox, and keeps the checked state of each position in a static map. Every toggle stores the
 * new state and passes the whole map to SelcetColllistActivity.arrr through the static activity
 * field. Only the two-argument constructor sets up the data, inflater, image loader and selection
 * map. Each such construction starts the selection at false for every position.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.SelcetColllistActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SelcetAdapter extends BaseAdapter {

	/**
	 * Static: set by the two-argument constructor and used by every instance's checkbox listener,
	 * so toggles reach the activity given last.
	 */
	public static SelcetColllistActivity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	int i = 0;
	String urlpath;
	public Bitmap bitm, output;
	WeakReference<Activity> weak;
	SelcetColllistActivity selcetColllistActivity;
	// checked state per list position
	private static HashMap<Integer, Boolean> select;

	
	public SelcetAdapter(SelcetColllistActivity a, ArrayList<HashMap<String, String>> d) {
		activity=a;
		data = d;
		weak = new WeakReference<Activity>(a);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		select = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Puts false for each position present now; getView unboxes select.get, so every shown
	 * position needs an entry and the list must not grow without a new adapter.
	 */
	private void initDate(){
			for(int i=0;i<data.size();i++){
				select.put(i, false);
			}
	}
	
	/**
	 * Stores only the activity. data, inflater and imageLoader stay null, so this instance cannot serve
	 * rows.
	 */
	public SelcetAdapter(SelcetColllistActivity context) {
		this.selcetColllistActivity=context;
	}

	public void loadData() {
		
	}

	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View vi = convertView;
		if (convertView == null){
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.selcetcoll_item, null);
			holder.title = (TextView) vi.findViewById(R.id.title_item);
			holder.miaoshu = (TextView) vi.findViewById(R.id.miaoshu_item);
			holder.pic_item = (ImageView) vi.findViewById(R.id.pic_item);
			holder.cb = (CheckBox) vi.findViewById(R.id.check);
			vi.setTag(holder); 
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HashMap<String, String>postdata = new HashMap<String, String>();
		 postdata = data.get(position);
		holder.title.setText(postdata.get("name"));
		holder.miaoshu.setText(postdata.get("description"));
		urlpath = postdata.get("cover");
		// An empty cover shows icon_avatar; otherwise ImageLoader loads the URL into the holder's
		// image view.
		if (urlpath.equals("") || urlpath.isEmpty()) {
			holder.pic_item.setVisibility(View.VISIBLE);
			holder.pic_item.setImageResource(R.drawable.icon_avatar);
		} else {
			holder.pic_item.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, holder.pic_item);

		}
		final int pos = position;
		// Set before setChecked so that, on a recycled row, the change made while binding goes to
		// this position's listener and does not overwrite the previous row's entry.
		holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				select.put(pos, isChecked);
				activity.arrr(select);
			}
		});
		
		// Restores the stored state; when it differs from the recycled box, the listener above
		// fires and arrr is called during binding as well.
		holder.cb.setChecked(select.get(pos));
		return vi;
	}
	public static class ViewHolder{
		TextView title;
		TextView miaoshu;
		ImageView pic_item;
		public CheckBox cb;
	}
	

}
