/*
 * Lists cart-style entries with a checkbox per row, keeping checked state by position in the
 * static map select and passing the whole map to AppointmentActivity.arrr after every toggle. A
 * long press asks the activity to delete the row's shopcart_id. Views are found once per inflated
 * row and cached through a ViewHolder tag. Only the two-argument constructor sets up data,
 * inflater and select.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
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

import com.BravoZa.tdnt.AppointmentActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class AppAdapter extends BaseAdapter {
	/**
	 * Static, so all instances and all row listeners call whichever activity the newest
	 * two-argument constructor stored.
	 */
	public static AppointmentActivity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public Bitmap bitm;
	public Bitmap output;
	String urlpath;
	int i = 0;
	private static HashMap<Integer, Boolean> select;// 存放各CheckBox的选中状态
	WeakReference<Activity> weak;// 主Activity的弱引用
	AppointmentActivity appointmentActivity;

	public AppAdapter(AppointmentActivity context) {
		// This constructor sets only appointmentActivity; data, inflater and select stay unset, so
		// getCount and getView fail until another constructor has run.
		appointmentActivity=context;
	}

	public AppAdapter(AppointmentActivity act,
			ArrayList<HashMap<String, String>> list) {
		activity = act;
		data = list;
		weak = new WeakReference<Activity>(act);// 创建一个主Activity的弱引用
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		select = new HashMap<Integer, Boolean>();// 初始化HashMap对象，方便存取CheckBox的状态
		initDate();// 初始化CheckBox的状态

	}

	/**
	 * Seeds false only for positions 0 to size-1 at construction; a row added to data later has no
	 * entry and select.get returns null for it.
	 */
	private void initDate() {
		for (int i = 0; i < data.size(); i++) {
			select.put(i, false);// 设置相应CheckBox初始化为没有选中
		}
	}

	public void loadData() {
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public static class ViewHolder {  
		public CheckBox cb;
		TextView name;
		TextView size;
		TextView price;
		ImageView pic_item;
		  
		   
		  }  

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;  
		View vi = convertView;
		if (convertView == null){
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.appoint_item, null);
			holder.name = (TextView) vi.findViewById(R.id.name_item);
			holder.size = (TextView) vi.findViewById(R.id.size_item);
			holder.price = (TextView) vi.findViewById(R.id.price_item);
			holder.pic_item = (ImageView) vi.findViewById(R.id.pic_item);
			holder.cb = (CheckBox) vi.findViewById(R.id.check);// 从listview的item布局中得到CheckBox控件
			vi.setTag(holder); 
		}else{
		// Recycled rows carry their holder as the tag set when they were inflated.
		holder = (ViewHolder) convertView.getTag();  
		}
		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);
		holder.name.setText(postdata.get("name"));
		holder.size.setText("尺寸：" + postdata.get("size_name"));
		holder.price.setText("¥" + postdata.get("price"));

		urlpath = postdata.get("cover");
		// "cover" must be non-null; an empty value shows the bundled avatar.
		if (urlpath.equals("") || urlpath.isEmpty()) {
			holder.pic_item.setVisibility(View.VISIBLE);
			holder.pic_item.setImageResource(R.drawable.icon_avatar);
		} else {
			holder.pic_item.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, holder.pic_item);
		}
		final int pos = position;
		// The listener is replaced before setChecked runs, because otherwise setChecked on a
		// recycled row would fire the old listener and write this row's state into the previous
		// row's slot.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				select.put(pos, isChecked);
				// The activity receives the shared map itself, not a copy, so later toggles change
				// what it holds.
				activity.arrr(select);
			}

		});
		// Unboxing throws NullPointerException if select has no entry for this position; if the
		// state changes here, the new listener also fires and calls arrr.
		holder.cb.setChecked(select.get(pos));
		vi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no ordinary click follows it.
				activity.deletedialog(data.get(position).get("shopcart_id"));
				return true;
			}
		});
		return vi;
	}

}
