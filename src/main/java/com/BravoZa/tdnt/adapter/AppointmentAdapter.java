/*
 * Shows appointment records as rows with ID, description, time and status, each after a Chinese
 * label, plus an optional grid of pictures. getView splits the row's comma-separated "piclist"
 * into one map per URL and hands that list to a new GirdViewAdapter on the row's GridView. Tapping
 * a row starts AppointinfoActivity with the row's "id" as the "touid" extra.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.BravoZa.tdnt.AppointinfoActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppointmentAdapter extends BaseAdapter {
    int i = 0;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    private Context context;


    public AppointmentAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        context = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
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
        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.appointment_item, null);
        }

        TextView content = (TextView) vi.findViewById(R.id.content_item);
        TextView time = (TextView) vi.findViewById(R.id.time_item);
        TextView status = (TextView) vi.findViewById(R.id.status_item);
        GridView piclist = (GridView) vi.findViewById(R.id.pislist_item);
        TextView id_item = (TextView) vi.findViewById(R.id.Id_item);
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);
        id_item.setText("预约ID：" + postdata.get("id"));//ID
        content.setText("预约描述：" + postdata.get("content"));//描述
        time.setText("时间：" + postdata.get("time"));//时间
        status.setText("预约状态：" + postdata.get("status"));//状态
        // Only a piclist longer than six characters shows the grid; for example "a.jpg,b.jpg" has
        // 11 characters and splits into two maps whose "url" values are "a.jpg" and "b.jpg".
        urlpath = postdata.get("piclist");
        if (urlpath.toString().length()>6) {
            piclist.setVisibility(View.VISIBLE);
            // A new list and adapter are built on every bind, so a reused row shows the pictures
            // of its current position.
            ArrayList<HashMap<String, String>> itempic = new ArrayList<HashMap<String, String>>();
            String[] pics = urlpath.split(",");
            // This loop's i shadows the field i, which it leaves unchanged.
            for (int i = 0; i < pics.length; i++) {
                HashMap<String, String> hasmap = new HashMap<String, String>();
                String url = pics[i];
                hasmap.put("url", url);
                itempic.add(hasmap);
                System.out.println("url" + (i) + "=" + url);
            }
            GirdViewAdapter girdViewAdapter = new GirdViewAdapter(activity, itempic);
            piclist.setAdapter(girdViewAdapter);
        }else{
            // Hiding the grid here matters because rows are reused; without it a row with no
            // pictures would keep the grid shown for an earlier row.
            piclist.setVisibility(View.GONE);
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from activity while startActivity is called on context; both
                // hold the Activity passed to the constructor.
                Intent it = new Intent(activity, AppointinfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("touid", data.get(position).get("id"));
                it.putExtras(bundle);
                if (context != null) {
                    context.startActivity(it);
                }
            }
        });

        return vi;
    }
}
