/*
 * Feeds an order's picture grid, where each item is a map holding one picture address under "url".
 * Each picture is shown as a square ImageView whose side is the screen width less 40 pixels,
 * divided by four. Every call inflates a fresh gridview_item, and every item reports itself
 * disabled, so the grid does not act on item taps.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.OrderListActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderpicAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private String[] pic_url;
	private LayoutInflater inflater;
	HashMap<String, String> postdata;
	public ImageLoader imageLoader;
	private OrderListActivity context;
	int width;
	ImageView img;

	public OrderpicAdapter(OrderListActivity context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);

		imageLoader = new ImageLoader(context.getApplicationContext());
		WindowManager wm = context.getWindowManager();
		// Screen width in pixels, read once here; for example 1080 gives cells of (1080 - 40) / 4
		// = 260.
		width = wm.getDefaultDisplay().getWidth();

	}

	@Override
	public int getCount() {
		// get item amount
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// get item by it's position
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// get item's id by it's position
		return position;
	}

	/**
	 * Returning false here and from isEnabled marks every cell disabled, so the grid sends no item
	 * clicks or selection for them.
	 */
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
	public View getView(final int postion, View convertView, ViewGroup parent) {

		View itemView = inflater.inflate(R.layout.gridview_item, null);
		img = (ImageView) itemView.findViewById(R.id.image);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = (width - 40) / 4;// 控件的高设成(屏幕宽度-40)/4
		linearParams.width = (width - 40) / 4;// 控件的宽设成(屏幕宽度-40)/4

		img.setLayoutParams(linearParams);

		System.out.println("data=" + data.size());
		postdata = new HashMap<String, String>();
		postdata = data.get(postion);
		String picurl = postdata.get("url");
		// An empty address leaves the image unloaded; a map with no "url" key throws here, because
		// equals is called on null.
		if (!picurl.equals("") && !picurl.isEmpty()) {

			img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(picurl, img);
		}

		return itemView;
	}
}
