/*
 * Lists name and value pairs taken from the static GoodsFragment.attrsArray, or shows a hint
 * layout when that array is empty. GoodsFragment must have set attrsArray before this activity
 * starts, because a null array would fail at length().
 */
package com.BravoZa.tdnt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.ParameterAdapter;
import com.BravoZa.tdnt.Fragment.GoodsFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterActivity extends BaseActivity {

	LinearLayout parameterlayout;
	ListView parameter_list;
	ParameterAdapter adapter;
	TextView title_p;
	ArrayList<HashMap<String, String>> listitem;
	JSONArray jsonArray;
	RelativeLayout hint_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parameterlayout = (LinearLayout) View.inflate(this,R.layout.activity_parameter, null);
		view.addView(parameterlayout);
		title_p = (TextView) findViewById(R.id.title_text);
		title_p.setText("参数说明");
		parameter_list = (ListView) findViewById(R.id.parameter_list);
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		listitem = new ArrayList<HashMap<String,String>>();
		// This reads the same array object held by GoodsFragment, not a copy.
		jsonArray = GoodsFragment.attrsArray;
		try {
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each entry needs "value" and "name"; a missing key throws a JSONException,
					// which is only printed, leaving the list without an adapter.
					JSONObject object = (JSONObject) jsonArray.get(i);
					map.put("value", object.getString("value"));
					map.put("name", object.getString("name"));
					listitem.add(map);
				}
				adapter = new ParameterAdapter(ParameterActivity.this, listitem);
				parameter_list.setAdapter(adapter);
			} else {
				// no attributes: hide the list and show the hint instead
				parameter_list.setVisibility(View.GONE);
				hint_layout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
