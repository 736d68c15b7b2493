/*
 * Lists outfit combinations, each with a name, a description and a nested grid of pictures built
 * from a comma-separated URL string. getView fills the texts and splits the piclist field into one
 * map per URL. It passes those maps to a new ImageAdapter for the inner MyGridView, or hides the
 * grid when the string is too short. A tap on the row and a tap on any picture both call the
 * static MatchActivity.tiaozhuan with the item's id, so either tap leads to the same place.
 */
package com.BravoZa.tdnt.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.BravoZa.tdnt.MatchActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchAdapter extends BaseAdapter {
    private MatchActivity activity;
    /**
     * Static and shared by all instances; each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output;
    public Bitmap bitm;
    int i = 0;
    private ArrayList<HashMap<String, String>> data;
    String urlpath;
    private Context context;
    /**
     * Screen size in pixels, read once when the adapter is built.
     */
    int width, height;

    public MatchAdapter(MatchActivity act, ArrayList<HashMap<String, String>> d) {
        activity = act;
        context = act;
        data = d;
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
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


        if (convertView == null)
            vi = inflater.inflate(R.layout.activity_list_item, null);
        TextView content = (TextView) vi.findViewById(R.id.content_item);
        TextView name = (TextView) vi.findViewById(R.id.name_item);
        MyGridView piclist = (MyGridView) vi.findViewById(R.id.pislist_item);
        piclist.setClickable(false);
        piclist.setPressed(false);
        piclist.setEnabled(false);
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);

        content.setText("搭配描述：" + postdata.get("content"));
        name.setText("搭配名称：" + postdata.get("name"));
        urlpath = postdata.get("piclist");
        // Strings of six characters or fewer, including the empty string, hide the grid. For
        // example, "a.jpg,b.jpg" has 11 characters and yields two maps, url=a.jpg and url=b.jpg. A
        // null piclist throws NullPointerException.
        if (urlpath.toString().length() > 6) {
            ArrayList<HashMap<String, String>> itempic = new ArrayList<HashMap<String, String>>();
            String[] urls = urlpath.split(",");
            for (int i = 0; i < urls.length; i++) {
                HashMap<String, String> hasmap = new HashMap<String, String>();
                String url = urls[i];
                hasmap.put("url", url);
                itempic.add(hasmap);
                // Prints each URL to standard output, for example "url0=a.jpg".
                System.out.println("url" + i + "=" + url);
            }
            // A new inner adapter is built on every bind, recycled rows included, and replaces the
            // grid's previous one.
            ImageAdapter girdViewAdapter = new ImageAdapter(activity, itempic);
            piclist.setAdapter(girdViewAdapter);
            piclist.setVisibility(View.VISIBLE);
        } else {
            piclist.setVisibility(View.GONE);
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; a recycled row gets a new listener on
                // each bind, so the id matches the item currently shown.
                MatchActivity.tiaozhuan(data.get(position).get("id"));
            }
        });
        piclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index of the tapped picture is ignored; every picture opens the same item as
                // the row.
                MatchActivity.tiaozhuan(data.get(position).get("id"));
            }
        });


        return vi;
    }
}
