/*
 * Backs the shopping cart list: each row shows name, size, price, quantity and cover picture, with
 * a checkbox for selection. Row actions go to the static CartActivity: the quantity area calls
 * activity.dialog(position), a checkbox change stores its state in the position-keyed select map
 * and passes the map to activity.arrr, and a long press hands the row's "shopcart_id" to
 * activity.deletedialog. Views are reused through a ViewHolder kept in the row's tag. Because
 * activity and select are static, the newest adapter's activity and map are the ones every row
 * callback uses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.CartActivity;
import com.BravoZa.tdnt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CarAdapter extends BaseAdapter {
    int i = 0;

    public static com.BravoZa.tdnt.CartActivity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    CartActivity cartActivity;
    WeakReference<Activity> weak;
    // 用于记录每个CheckBox的选中状态
    private static HashMap<Integer, Boolean> select;

    /**
     * This constructor only stores the activity in cartActivity; data, inflater and select are
     * left as they were, so only the two-argument constructor prepares the adapter for a list.
     */
    public CarAdapter(CartActivity context) {
        cartActivity = context;
    }

    public CarAdapter(CartActivity a, ArrayList<HashMap<String, String>> d) {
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
        // Each position from 0 to data.size()-1 starts unchecked, so select.get(pos) has a value
        // for every row present at construction.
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
        View vi = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.cart_item, null);
            holder.name = (TextView) vi.findViewById(R.id.name_item);
            holder.size = (TextView) vi.findViewById(R.id.size_item);
            holder.price = (TextView) vi.findViewById(R.id.price_item);
            holder.pic_item = (ImageView) vi.findViewById(R.id.pic_item);
            holder.cb = (CheckBox) vi.findViewById(R.id.check);
            holder.num_layout = (LinearLayout) vi.findViewById(R.id.num_layout);
            holder.num_cart_item = (TextView) vi.findViewById(R.id.num_cart_item);
            // The holder is stored as the tag so a reused view skips the seven findViewById
            // lookups.
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);

        holder.name.setText(postdata.get("name"));//商品名称
        holder.size.setText("尺寸：" + postdata.get("size_name"));//尺寸
        holder.price.setText("¥" + postdata.get("price"));//价格
        holder.num_cart_item.setText(postdata.get("num"));

        urlpath = postdata.get("cover");
        if (!urlpath.equals("") && !urlpath.isEmpty()) {
            holder.pic_item.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(urlpath, holder.pic_item);
        } else {
            holder.pic_item.setVisibility(View.VISIBLE);
            holder.pic_item.setImageResource(R.drawable.icon_avatar);
        }
        holder.num_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so the dialog receives the index of the row as it
                // was last bound.
                activity.dialog(position);
            }
        });
        // 记录选中状态并通知页面
        final int pos = position;
        // Setting the listener before setChecked keeps the callback tied to this row; if the box's
        // state changes, select gets the same value back and arrr is called with the map.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                select.put(pos, isChecked);
                activity.arrr(select);
            }
        });
        holder.cb.setChecked(select.get(pos));
        vi.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.deletedialog(data.get(position).get("shopcart_id"));
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
        return vi;
    }

    public static class ViewHolder {
        public CheckBox cb;
        ImageView pic_item;
        TextView name;
        TextView size;
        TextView price;
        TextView num_cart_item;
        LinearLayout num_layout;
    }
}
