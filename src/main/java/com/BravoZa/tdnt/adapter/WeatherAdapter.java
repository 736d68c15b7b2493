/*
 * Shows one row per day with its weekday, a day checkbox and a weather icon picked from the
 * numeric "code_n" value. Selection lives in the select map keyed by row position. The constructor
 * seeds it from each row's "day" and "d" values. Checking a box rewrites it so that position alone
 * is true, then passes the map and position to DiaryActivity.notifyData. getView relies on the
 * constructor having filled select for every row.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.AppointmentActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.DiaryActivity;
import com.BravoZa.tdnt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WeatherAdapter extends BaseAdapter {

    public ImageLoader imageLoader;
    int i = 0;
    public Bitmap bitm;
    public Bitmap output;
    String urlpath;
    /**
     * Selections notify the activity given to this adapter's constructor.
     */
    public DiaryActivity activity;
    private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;
    WeakReference<Activity> weak;
    /**
     * Maps each row position to whether its checkbox is checked. The field is static, so it
     * belongs to the class, and each new adapter replaces it for all instances.
     */
    private static HashMap<Integer, Boolean> select;
    AppointmentActivity appointmentActivity;

    @SuppressLint("UseSparseArrays")
    public WeatherAdapter(DiaryActivity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        weak = new WeakReference<Activity>(a);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        select = new HashMap<>();
        initDate();
    }


    /**
     * Marks row i as selected when its "day" and "d" strings parse to the same number. For
     * example, day "15" with d "15" gives true, and day "14" with d "15" gives false. Every row
     * gets an entry, so afterwards select.size() equals data.size(), which the listener's loop
     * depends on. Both values must parse as integers, or Integer.valueOf throws
     * NumberFormatException.
     */
    private void initDate() {
        for (int i = 0; i < data.size(); i++) {
            int d = Integer.valueOf(data.get(i).get("d"));
            if (Integer.valueOf(data.get(i).get("day")) == d) {
                select.put(i, true);
            } else {
                select.put(i, false);
            }
        }

    }

    public void loadData() {
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A fresh row has its three views looked up once and cached in a ViewHolder tag; a
        // recycled row reads them back from the tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.weather_item, null);

            holder.week = (TextView) vi.findViewById(R.id.week); // week

            holder.weather = (ImageView) vi.findViewById(R.id.weather); // 天气

            holder.day = (CheckBox) vi.findViewById(R.id.day); // 天

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> postdata = new HashMap<>();
        postdata = data.get(position);

        holder.week.setText(postdata.get("week"));

        holder.day.setText(postdata.get("day"));
        // Each test below reparses "code_n" and compares it as an int, and the first match wins.
        // For example, code 305 fails the 100, 101-102, 103-104, 200-207 and 208-213 tests and
        // gets w_301.
        Log.i("yanshao", "code=" + Integer.valueOf(postdata.get("code_n")) + "day=" + postdata.get("day"));

        // A code that matches no branch clears the background, so a recycled view shows no icon
        // from the row it showed before.
        if (Integer.valueOf(postdata.get("code_n")) == 100) {
            holder.weather.setBackgroundResource(R.drawable.w_100);//晴
        } else if (Integer.valueOf(postdata.get("code_n")) == 101 || Integer.valueOf(postdata.get("code_n")) == 102) {
            holder.weather.setBackgroundResource(R.drawable.w_101);//多云，少云
        } else if (Integer.valueOf(postdata.get("code_n")) == 103 || Integer.valueOf(postdata.get("code_n")) == 104) {
            holder.weather.setBackgroundResource(R.drawable.w_103);//晴间多云，阴
        } else if (Integer.valueOf(postdata.get("code_n")) == 200 || Integer.valueOf(postdata.get("code_n")) == 201
                || Integer.valueOf(postdata.get("code_n")) == 202 || Integer.valueOf(postdata.get("code_n")) == 203
                || Integer.valueOf(postdata.get("code_n")) == 204 || Integer.valueOf(postdata.get("code_n")) == 205
                || Integer.valueOf(postdata.get("code_n")) == 206 || Integer.valueOf(postdata.get("code_n")) == 207) {
            holder.weather.setBackgroundResource(R.drawable.w_200);//有风,平静,微风,和风,清风,强风,劲风,疾风
        } else if (Integer.valueOf(postdata.get("code_n")) == 209 || Integer.valueOf(postdata.get("code_n")) == 210
                || Integer.valueOf(postdata.get("code_n")) == 211 || Integer.valueOf(postdata.get("code_n")) == 212
                || Integer.valueOf(postdata.get("code_n")) == 213 || Integer.valueOf(postdata.get("code_n")) == 208) {
            holder.weather.setBackgroundResource(R.drawable.w_208);//大风，烈风
        } else if (Integer.valueOf(postdata.get("code_n")) == 209 || Integer.valueOf(postdata.get("code_n")) == 210
                || Integer.valueOf(postdata.get("code_n")) == 211 || Integer.valueOf(postdata.get("code_n")) == 212
                || Integer.valueOf(postdata.get("code_n")) == 213) {
            holder.weather.setBackgroundResource(R.drawable.w_208);//飓风、旋转风、台风、狂暴风、龙卷风
        } else if (Integer.valueOf(postdata.get("code_n")) == 300 || Integer.valueOf(postdata.get("code_n")) == 301
                || Integer.valueOf(postdata.get("code_n")) == 302 || Integer.valueOf(postdata.get("code_n")) == 303
                || Integer.valueOf(postdata.get("code_n")) == 304 || Integer.valueOf(postdata.get("code_n")) == 305
                || Integer.valueOf(postdata.get("code_n")) == 306 || Integer.valueOf(postdata.get("code_n")) == 307
                || Integer.valueOf(postdata.get("code_n")) == 308 || Integer.valueOf(postdata.get("code_n")) == 309
                || Integer.valueOf(postdata.get("code_n")) == 310 || Integer.valueOf(postdata.get("code_n")) == 311
                || Integer.valueOf(postdata.get("code_n")) == 312 || Integer.valueOf(postdata.get("code_n")) == 313) {
            holder.weather.setBackgroundResource(R.drawable.w_301);//雨
        } else if (Integer.valueOf(postdata.get("code_n")) == 400 || Integer.valueOf(postdata.get("code_n")) == 401
                || Integer.valueOf(postdata.get("code_n")) == 402 || Integer.valueOf(postdata.get("code_n")) == 403
                || Integer.valueOf(postdata.get("code_n")) == 404 || Integer.valueOf(postdata.get("code_n")) == 405
                || Integer.valueOf(postdata.get("code_n")) == 406 || Integer.valueOf(postdata.get("code_n")) == 407) {
            holder.weather.setBackgroundResource(R.drawable.w_401);//雪，小雪，中雪，大雪，暴雪，雨夹雪，雨雪天气,阵雪
        } else if (Integer.valueOf(postdata.get("code_n")) == 500 || Integer.valueOf(postdata.get("code_n")) == 501
                || Integer.valueOf(postdata.get("code_n")) == 502) {
            holder.weather.setBackgroundResource(R.drawable.w_500);// 轻雾,薄雾,雾
        } else if (Integer.valueOf(postdata.get("code_n")) == 503 || Integer.valueOf(postdata.get("code_n")) == 504
                || Integer.valueOf(postdata.get("code_n")) == 506) {
            // Codes 503, 504 and 506 share w_504; 505 is not listed, so it reaches the final else,
            // which clears the icon.
            holder.weather.setBackgroundResource(R.drawable.w_504);//扬沙、浮沉、火山灰
        } else if (Integer.valueOf(postdata.get("code_n")) == 507 || Integer.valueOf(postdata.get("code_n")) == 508) {
            holder.weather.setBackgroundResource(R.drawable.w_507);//沙尘暴，强沙尘暴
        } else if (Integer.valueOf(postdata.get("code_n")) == 900) {
            holder.weather.setBackgroundResource(R.drawable.w_900);//热
        } else if (Integer.valueOf(postdata.get("code_n")) == 901) {
            holder.weather.setBackgroundResource(R.drawable.w_901);//冷
        } else if (Integer.valueOf(postdata.get("code_n")) == 999) {
            holder.weather.setBackgroundResource(R.drawable.w_999);//不详
        } else {
            holder.weather.setBackgroundResource(0);
        }
        // pos and position hold the same value; the listener below reads both.
        final int pos = position;
        // A new listener is set on every bind and replaces the one from the row this view showed
        // before, so a recycled checkbox reports its current position.
        holder.day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking acts; unchecking leaves select unchanged and sends no
                // notification. With 7 rows and row 2 checked, the loop sets entry 2 true and
                // entries 0, 1 and 3-6 false. notifyData runs once, at i == position, before the
                // later entries are cleared.
                if (isChecked) {
                    Log.i("yanshao", "pos=" + pos);
                    for (int i = 0; i < select.size(); i++) {
                        if (position == i) {
                            select.put(i, true);
                            activity.notifyData(select, pos);
                        } else {
                            select.put(i, false);
                        }
                    }
                    Log.i("yanshao", "选中=" + select);
                }

            }
        });

        // The listener is attached first, so if this call turns the box from unchecked to checked,
        // it fires, rewrites select and calls notifyData for this row. The Boolean is unboxed, so
        // every position needs an entry, which initDate provides.
        holder.day.setChecked((select.get(pos)));
        return vi;
    }

    /**
     * Holds the week label, day checkbox and weather icon that are found once per inflated row and
     * stored as its tag.
     */
    public static class ViewHolder {
        TextView address, phone;

        TextView week;
        CheckBox day;

        ImageView weather;

    }

}
