/*
 * Binds each map in the supplied list to a row that shows its "name" value, with an icon picked
 * only by the row's position. Rows come from add_list_item and are inflated only when the list
 * passes no recycled row.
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

public class AddAdapter extends BaseAdapter {
	private Activity activity;
	private Context context;
	private ArrayList<HashMap<Object, Object>> data;
	/**
	 * Static, so it is shared by every instance and each constructor call replaces it with one
	 * from the newest activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public Bitmap bitm;
	public Bitmap output;
	String urlpath;
	int i = 0;

	public AddAdapter(Activity act, ArrayList<HashMap<Object, Object>> list) {
		activity = act;
		context = activity;
		data = list;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void loadData() {
	}

	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the map, so callers must read the row's data from the
		// list themselves.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View vi = convertView;
		// A recycled row keeps its views, so only the text and icon below need resetting on each
		// bind.
		if (convertView == null)
			vi = inflater.inflate(R.layout.add_list_item, null);
		TextView name_add = (TextView) vi.findViewById(R.id.name_add);
		ImageView pic_add=(ImageView) vi.findViewById(R.id.pic_add);
		
		HashMap<Object, Object> postdata = new HashMap<Object, Object>();
		postdata = data.get(position);
		// Appending "" turns a missing "name" into the text "null" instead of passing null to
		// setText.
		name_add.setText(postdata.get("name")+"");
		// Icons follow position, not data, so rows 0 to 3 must stay in this order. Positions 4 and
		// up have their background cleared here.
		if(position==0){
			pic_add.setBackgroundResource(R.drawable.icon_join_sw);
		}else if(position==1){
			pic_add.setBackgroundResource(R.drawable.icon_join_rc);
		}else if(position==2){
			pic_add.setBackgroundResource(R.drawable.icon_join_tz);
		}else if(position==3){
			pic_add.setBackgroundResource(R.drawable.icon_join_news);
		}else{
			pic_add.setBackgroundResource(0);
		}
		return vi;
	}
	
}
