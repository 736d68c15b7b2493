/*
 * Lists brands as rows with a checkbox and a name, and keeps each row's checked state in a map
 * keyed by position. The constructor marks every position unchecked, getView restores the stored
 * state on each bind, and each change writes the map and passes the whole map to
 * ShowPublicActivity.data. The map and the activity field are static, so a newer adapter replaces
 * what an older one uses.
 */
package com.BravoZa.tdnt.Adapter;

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

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.ShowPublicActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BrandAdapter extends BaseAdapter {
    int i = 0;
    public static com.BravoZa.tdnt.ShowPublicActivity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    WeakReference<Activity> weak;
    ShowPublicActivity showPublicActivity;
    // 用于记录每个CheckBox的选中状态
    private static HashMap<Integer, Boolean> select;

    public BrandAdapter(ShowPublicActivity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        weak = new WeakReference<Activity>(a);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        select = new HashMap<Integer, Boolean>();
        initDate();
    }

    // 初始化 设置所有的CHECKBOX都为false 表示未选择
    private void initDate() {
        // Positions 0 through data.size()-1 each get false, so getView can unbox select.get(pos)
        // for any row present when the adapter was built; a list of three rows gives keys 0, 1 and
        // 2.
        for (int i = 0; i < data.size(); i++) {
            select.put(i, false);
        }
    }

    public void loadData() {

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.brand_item, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.check);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);
        holder.name.setText(postdata.get("name"));
        // 记录选中状态并通知页面
        final int pos = position;
        // The new listener is attached before setChecked, so when a reused row's box changes state
        // the write goes to this row's position and not to the row the view showed before.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                select.put(pos, isChecked);
                ShowPublicActivity.data(select);
            }
        });
        // If the box already matches, setChecked fires no callback; otherwise the callback stores
        // the same value again and notifies the activity.
        holder.cb.setChecked(select.get(pos));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cb;
        ImageView pic_item;
        TextView name;
        TextView size;
        TextView price;
    }
}
