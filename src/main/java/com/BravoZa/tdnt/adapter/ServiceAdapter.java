/*
 * Binds a list of string maps to rows, one row per map, showing the map's "bigtype" and "smltype"
 * values as two text lines and its "banner" value as an icon. The adapter keeps the caller's list
 * itself rather than a copy, so getCount and getView always read the current contents. A view
 * handed back by the host is reused instead of inflating a new one.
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

public class ServiceAdapter extends BaseAdapter {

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

    public ServiceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the position, not the row's map; a caller that wants the data must index the
        // list it passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled view already has the service_item layout, so only a fresh row is inflated;
        // the three lookups below run in both cases.
        if (convertView == null)

            vi = inflater.inflate(R.layout.service_item, null);

        final TextView title_sev = (TextView) vi.findViewById(R.id.title_sev); // 分类
        final TextView cont_sev = (TextView) vi.findViewById(R.id.cont_sev); // 分类
        final ImageView pic_item = (ImageView) vi.findViewById(R.id.icon_sev); // 首页图标

        HashMap<String, String> postdata = new HashMap<>();
        postdata = data.get(position);
        cont_sev.setText(postdata.get("smltype"));
        title_sev.setText(postdata.get("bigtype"));

        // An empty banner shows the bundled avatar drawable, and any other value goes to
        // ImageLoader as a URL, which fills pic_item itself. Both branches set the icon visible.
        urlpath=postdata.get("banner");
        if (urlpath.equals("") || urlpath.isEmpty()) {
            pic_item.setVisibility(View.VISIBLE);
            pic_item.setImageResource(R.drawable.icon_avatar);
        }else {
            pic_item.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(urlpath,pic_item);
        }

        return vi;
    }

}
