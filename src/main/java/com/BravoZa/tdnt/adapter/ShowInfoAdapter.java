/*
 * Shows each map's "pic" value as a square image, one grid cell per map, with each side as wide as
 * the screen. The cells are display-only: isEnabled returns false for every position, so the host
 * view treats none of them as clickable or selectable. Every getView call inflates a new view and
 * ignores the one passed in.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowInfoAdapter extends BaseAdapter {

	ArrayList<HashMap<String, String>> data;
	HashMap<String, String> postdata;
	Activity activity1;
	private LayoutInflater inflater;
	private String[] pic_url;
	private Context context;
	public ImageLoader imageLoader;
	ImageView img;

	public ShowInfoAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity1 = a;
		data = d;
		context = a;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
	public View getView(final int postion, View v, ViewGroup parent) {
		// The passed-in view is overwritten, so each call pays for a full inflation; the lint
		// warning about this is suppressed above.
		v = inflater.inflate(R.layout.gridview_item, null);

		img = (ImageView) v.findViewById(R.id.image);

		// 图片宽高都设为屏幕宽度
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		// The cast assumes the image's parent in gridview_item is a LinearLayout. Both sides take
		// the display width in pixels, so a 1080-pixel-wide screen gives a 1080 by 1080 image.
		linearParams.height = activity1.getWindowManager().getDefaultDisplay()
				.getWidth();
		linearParams.width = activity1.getWindowManager().getDefaultDisplay()
				.getWidth();
		img.setLayoutParams(linearParams);

		postdata = new HashMap<>();
		postdata = data.get(postion);

		final String picurl = postdata.get("pic");

		// An empty URL shows the avatar drawable; any other value goes to ImageLoader, which loads
		// it into img.
		if (picurl.equals("") || picurl.isEmpty()) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.icon_avatar);
		} else {
			img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(picurl, img);
		}

		return v;
	}
}
