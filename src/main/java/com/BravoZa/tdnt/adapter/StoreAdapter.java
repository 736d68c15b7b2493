/*
 * Lists names: each map in the caller's list becomes one city_list row whose cityname text is that
 * map's "name" value. Views handed back by the host are reused, and getItem and getItemId both
 * return the position rather than the map.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreAdapter extends BaseAdapter {

    public ImageLoader imageLoader;
    int i = 0;
    public Bitmap bitm;
    public Bitmap output;
    String urlpath;



    private Activity activity;
    private static LayoutInflater inflater = null;
    private
    ArrayList<HashMap<String, String>> data;
    private Context context;

    public StoreAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only a null convertView is inflated; a reused view already holds a cityname TextView, so
        // the lookup below works in both cases.
        if (convertView == null)

            vi = inflater.inflate(R.layout.city_list, null);

        final TextView name = (TextView) vi.findViewById(R.id.cityname); // name
        HashMap<String, String> postdata = new HashMap<>();
        postdata = data.get(position);
        // A map with no "name" key yields null here, which the TextView shows as empty text.
        name.setText(postdata.get("name"));

        return vi;
    }

}
