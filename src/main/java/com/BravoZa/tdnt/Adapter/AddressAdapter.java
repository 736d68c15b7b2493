/*
 * Shows each address map as a row with the contact name, the phone, and the province, city,
 * country and street strings joined with no separator. A position-to-boolean map is built once in
 * the constructor and sets each row's check box. Clicking a row or its box marks only that
 * position true and passes the whole map and the position to the activity.
 */
package com.BravoZa.tdnt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.SelectAdressActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址列表：点一行把它记为选中（Default），交给 SelectAdressActivity.notifyData 去删除或设为默认
 */
public class AddressAdapter extends BaseAdapter {
	private SelectAdressActivity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	// 每行是否选中
	private HashMap<Integer, Boolean> Default = new HashMap<Integer, Boolean>();

	public AddressAdapter(SelectAdressActivity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < data.size(); i++) {
			// An "is_default" value of "1" gives true, while "0" or a missing key gives false.
			Default.put(i, "1".equals(data.get(i).get("is_default")));
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = inflater.inflate(R.layout.item_address, null);
			// The edit and remove controls are hidden only when a row is inflated, and recycled
			// rows keep them hidden.
			vi.findViewById(R.id.address_edit).setVisibility(View.GONE);
			vi.findViewById(R.id.address_remove).setVisibility(View.GONE);
		}
		HashMap<String, String> postdata = data.get(position);
		((TextView) vi.findViewById(R.id.address_person)).setText(postdata.get("name"));
		((TextView) vi.findViewById(R.id.address_phone)).setText(postdata.get("phone"));
		((TextView) vi.findViewById(R.id.address_name)).setText(postdata.get("province_name") + postdata.get("city_name")
				+ postdata.get("country_name") + postdata.get("address"));
		CheckBox check = (CheckBox) vi.findViewById(R.id.address_default);
		check.setChecked(Default.get(position));
		View.OnClickListener select = new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < data.size(); i++) {
					// Clicking position 2 of 4 rows gives {0:false, 1:false, 2:true, 3:false}.
					Default.put(i, i == position);
				}
				// Other rows' boxes show the new map only after getView runs for them again.
				activity.notifyData(Default, position);
			}
		};
		check.setOnClickListener(select);
		vi.setOnClickListener(select);
		return vi;
	}
}
