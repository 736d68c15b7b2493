/*
 * Shows each map of a list as a recomm_item row with its name, its price after a yuan sign and a
 * cover image, and opens one of two detail screens when the row is tapped. A per-row "is" flag
 * picks the screen, and the row's "id" is passed as the "touid" extra. Rows come from convertView
 * when possible, so every bind sets the texts, image and listener again.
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
import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.RecommInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	int i = 0;
	String urlpath;
	public Bitmap bitm, output;
	private Context context;

	
	public RecommAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
			vi = inflater.inflate(R.layout.recomm_item, null);
		
		TextView name = (TextView) vi.findViewById(R.id.name_item);
		TextView price = (TextView) vi.findViewById(R.id.price_item);
		ImageView pic_item=(ImageView) vi.findViewById(R.id.pic_item);
		HashMap<String, String> map = new HashMap<String, String>();
		final HashMap<String, String>postdata = data.get(position);
		name.setText(postdata.get("name"));
		// The price string is not formatted, only prefixed, so "12.50" becomes "¥12.50".
		price.setText("¥"+postdata.get("price"));
		urlpath = postdata.get("cover");
		// An empty cover falls back to the icon_avatar drawable; otherwise ImageLoader loads the
		// URL into the view.
		if (urlpath.equals("") || urlpath.isEmpty()) {
			pic_item.setVisibility(View.VISIBLE);
			pic_item.setImageResource(R.drawable.icon_avatar);
		} else {
			pic_item.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(urlpath, pic_item);

		}
		// Read once at bind time: "0" opens RecommInfoActivity, "1" opens GoodsInfoActivity, and
		// any other value makes the tap do nothing.
		final String is = postdata.get("is");

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is.equals("0")) {
					Intent it = new Intent(activity, RecommInfoActivity.class);
					Bundle bundle = new Bundle();
					// Both screens get the row's "id" under the key "touid", read from the list at
					// click time.
					bundle.putString("touid", data.get(position).get("id"));
					it.putExtras(bundle);
					if (context != null) {
						context.startActivity(it);
					}
				}else if(is.equals("1")){
					Intent it = new Intent(context, GoodsInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("touid", data.get(position).get("id"));
					it.putExtras(bundle);
					if (context != null) {
						context.startActivity(it);
					}
				}
			}
			
		});
		return vi;
	}

}
