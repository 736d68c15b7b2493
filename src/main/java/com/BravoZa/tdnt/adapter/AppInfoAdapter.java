/*
 * Binds a list of goods, each row a string map, to list rows showing name, size, price and a cover
 * picture, and opens the goods detail screen when a row is tapped. getView inflates a row only
 * when the list offers no view to reuse, fills it from data at the given position, and passes the
 * cover URL to ImageLoader. The tap handler reads the row's "id" when the tap happens and sends it
 * as the "touid" extra to GoodsInfoActivity.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *商品列表
 * */
public class AppInfoAdapter extends BaseAdapter {
    int i = 0;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it with one
     * obtained from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    private Context context;


    public AppInfoAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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

    /**
     * Returns the Integer position itself rather than the row map, so callers must look the row up
     * in their own copy of the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.appinfo_item, null);
        }

        TextView name = (TextView) vi.findViewById(R.id.name_item);
        TextView size = (TextView) vi.findViewById(R.id.size_item);
        TextView price = (TextView) vi.findViewById(R.id.price_item);

        ImageView pic_item = (ImageView) vi.findViewById(R.id.pic_item);

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);

        name.setText(postdata.get("name"));//商品名称
        size.setText("尺寸：" + postdata.get("size_name"));//尺寸
        price.setText("¥" + postdata.get("price"));//价格

        // A non-empty cover goes to ImageLoader, and an empty one shows icon_avatar, so a reused
        // row with no cover shows the placeholder instead of the previous row's picture.
        urlpath = postdata.get("cover");
        if (!urlpath.equals("") && !urlpath.isEmpty()) {
            pic_item.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(urlpath, pic_item);
        } else {
            pic_item.setVisibility(View.VISIBLE);
            pic_item.setImageResource(R.drawable.icon_avatar);
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured, so the id is read from data when the tap
                // happens; a row whose "id" is "17" opens the detail screen with touid "17".
                Log.i("devuser", "id---===" + data.get(position).get("id"));
                Intent it = new Intent(context, GoodsInfoActivity.class);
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
