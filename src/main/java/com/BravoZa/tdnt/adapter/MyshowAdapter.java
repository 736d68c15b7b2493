/*
 * Two-level list adapter: group rows come from the map list, and a group's children are read on
 * every call from the "list" array of the JSON object at the same index in the JSONArray. The
 * group count follows the map list alone, so the two sources must line up by index. Rows are plain
 * TextViews, indented further for children than for groups.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类的两级列表：组为 data 的 "name"，子项为 array 里同一位置的 "list" 的 "name"
 */
public class MyshowAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private JSONArray array;
	private ArrayList<HashMap<String, String>> data;

	public MyshowAdapter(Activity a, JSONArray array, ArrayList<HashMap<String, String>> d) {
		activity = a;
		this.array = array;
		data = d;
	}

	/**
	 * Returns an empty array when the index has no object or the object has no "list" array, so
	 * counts and lookups for that group give zero children instead of failing.
	 */
	private JSONArray children(int groupPosition) {
		JSONObject group = array.optJSONObject(groupPosition);
		JSONArray list = group == null ? null : group.optJSONArray("list");
		return list == null ? new JSONArray() : list;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).length();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).optJSONObject(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Left padding is indent times 12 dp: at density 2.0 a group row (3) gets 72 px and a child
	 * row (5) gets 120 px. A recycled view keeps the padding it was built with.
	 */
	private TextView row(View convertView, int indent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(activity);
			int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
			text.setPadding(pad * indent, pad, pad, pad);
		}
		return text;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView text = row(convertView, 3);
		text.setText(data.get(groupPosition).get("name"));
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		TextView text = row(convertView, 5);
		JSONObject child = children(groupPosition).optJSONObject(childPosition);
		// A missing child object shows as empty text.
		text.setText(child == null ? "" : child.optString("name"));
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
