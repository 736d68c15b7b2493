/*
 * Shows products as product_item rows, each with a name from "name" and a picture from "picurl". A
 * non-empty address is handed to ImageLoader.DisplayImage, and an empty one shows the icon_avatar
 * drawable instead. Row views are recycled when the list passes one in.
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

public class ProductAdapter extends BaseAdapter {
	public Bitmap output;
	public Bitmap bitm;
	private Context context;
	int i = 0;
	String urlpath;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private Activity activity; //声明一个用来实例化的类对象
	private ArrayList<HashMap<String, String>> data; // 声明一个String型键值对对象

	public ProductAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.context = activity;
		this.data = data;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}

	public void loadData() {

	}

	@Override
	public int getCount() {
		// get item amount
		return data.size();
	}

	/**
	 * Returns the position index itself, not the product map.
	 */
	@Override
	public Object getItem(int position) {
		// get item by it's position
		return position;
	}

	@Override
	public long getItemId(int position) {
		// get item's id by it's position
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.product_item, null);
		}
		TextView name = (TextView) vi.findViewById(R.id.name_pro);

		ImageView pic_item = (ImageView) vi.findViewById(R.id.pic_pro);

		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);
		name.setText(postdata.get("name"));
		urlpath = postdata.get("picurl");
		// Both branches set the image visible, so a recycled row always shows a picture. The empty
		// case sets the placeholder explicitly so the reused view does not keep the previous row's
		// image. A missing "picurl" key leaves urlpath null, and equals then throws.
		if (!urlpath.equals("") && !urlpath.isEmpty()) {
			pic_item.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, pic_item);
		} else {
			pic_item.setVisibility(View.VISIBLE);
			pic_item.setImageResource(R.drawable.icon_avatar);
		}

		return vi;
	}

}
