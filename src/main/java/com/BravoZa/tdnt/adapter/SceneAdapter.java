/*
 * Shows each map's "name" as the label of a checkbox row and tracks which positions are checked in
 * a map from position to boolean. Each toggle stores the new state and passes the whole map to the
 * static ShowPublicActivity.scenedata. Both the activity field and the map are static, so building
 * a new adapter resets every check to false and replaces the activity for all instances.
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
import com.BravoZa.tdnt.ShowPublicActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SceneAdapter extends BaseAdapter {

	public static ShowPublicActivity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	int i = 0;
	String urlpath;
	public Bitmap bitm, output;
	WeakReference<Activity> weak;
	ShowPublicActivity showPublicActivity;
	// checked state per list position
	private static HashMap<Integer, Boolean> select;

	
	public SceneAdapter(ShowPublicActivity a, ArrayList<HashMap<String, String>> d) {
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
	 * Puts one false entry for each row present at construction; getView unboxes select.get for
	 * each position it shows, so the list must not grow without a new adapter.
	 */
	private void initDate(){
			for(int i=0;i<data.size();i++){
				select.put(i, false);
			}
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
			vi = inflater.inflate(R.layout.scene_item, null);
			holder.cb = (CheckBox) vi.findViewById(R.id.check);
			vi.setTag(holder); 
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HashMap<String, String>postdata = new HashMap<String, String>();
		 postdata = data.get(position);
		 holder.cb.setText(postdata.get("name"));
		final int pos = position;
		// The listener is attached before setChecked, so on a recycled checkbox the change goes to
		// the listener for the current position and only writes back its stored value. Attached
		// after, the old listener would write that value under the previous row's position.
		holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				select.put(pos, isChecked);
				// The whole map is passed on every toggle, so the activity always receives the
				// full selection.
				ShowPublicActivity.scenedata(select);
			}
		});
		
		holder.cb.setChecked(select.get(pos));
		return vi;
	}
	public static class ViewHolder{
		TextView name;
		TextView price;
		TextView size;
		ImageView pic_item;
		public CheckBox cb;
	}
	

}
