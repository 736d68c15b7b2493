/*
 * Renders each map of a list as a redbao_item row with a name, an amount after a yuan sign, a
 * validity range and a scope line chosen by the map's "type". Every row reports itself disabled,
 * so the list shows the rows but does not select them or send item clicks. getView inflates a new
 * row on every call and ignores convertView, so no state from an earlier row can carry over.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class RedBaoAdapter extends BaseAdapter {


	
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * These view fields are overwritten on each getView call and afterwards point only to the row
	 * built last.
	 */
	TextView name;
	TextView money;
	TextView time;
	TextView conetent;
	ImageView img;
	public ImageLoader imageLoader;
	private Context context;
	HashMap<String, String>postdata;
	public RedBaoAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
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
		// true表示所有Item都被激活监听
		return false;
	}

	/**
	 * Returning false for every position, together with areAllItemsEnabled, keeps the list view
	 * from dispatching item clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		// true 除了分隔部分，其他部分都可以被选中按键，默认都是true
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.redbao_item, null);
		name = (TextView) vi.findViewById(R.id.name_redbao);
		money = (TextView) vi.findViewById(R.id.money_redbao);
		time = (TextView) vi.findViewById(R.id.time_redbao);
		conetent = (TextView) vi.findViewById(R.id.content_redbao);
		postdata = new HashMap<String, String>();
		postdata = data.get(position);
		name.setText(postdata.get("name"));
		// Type "1" shows a fixed platform-wide label, "2" the "storename" value and "3" the
		// "companyname" value; any other type leaves the content view with its layout text.
		if (postdata.get("type").equals("1")) {
			conetent.setText("全平台红包！");
		}else if (postdata.get("type").equals("2")) {
			conetent.setText(postdata.get("storename"));
		}else if (postdata.get("type").equals("3")) {
			conetent.setText(postdata.get("companyname"));
		}
		// The two values are joined by a hyphen, so create_time "A" and end_time_ymd "B" show as
		// "A-B".
		time.setText(postdata.get("create_time")+"-"+postdata.get("end_time_ymd"));
		money.setText("¥"+postdata.get("num"));
		return vi;
	}
	
}
