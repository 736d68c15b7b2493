/*
 * Shows goods as rows with a square cover picture, a name and a price, and opens the goods detail
 * screen when a row is tapped. The constructor reads the display size once. getView uses that
 * width to size each picture, inflates a fresh row on every call and gives that row its own click
 * listener. Rows are reported as disabled, so the parent's item click handling is off and only the
 * per-row listener reacts.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LikeAdapter extends BaseAdapter {
    private Context context;
    HashMap<String, String> postdata;
    Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private String[] pic_url;
    public ImageLoader imageLoader;
    ImageView img;
    TextView price,name;
    int width, height;

    public LikeAdapter(Context c, ArrayList<HashMap<String, String>> d) {
        context = c;
        // The cast needs an Activity; passing any other Context throws ClassCastException here.
        activity = (Activity) c;
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        data = d;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Unlike getItemId, this returns the record map rather than the position.
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * With every item disabled, the parent list does no selection or item clicks; taps reach the
     * listener set on each row view instead.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }
    public boolean isEnabled(int position) {
        return false;
    }
    @SuppressLint("ViewHolder")
    public View getView(final int postion, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view is ignored, which is why the
        // ViewHolder lint warning is suppressed.
        View itemView = inflater.inflate(R.layout.like_item, null);
        img = (ImageView) itemView.findViewById(R.id.pic_item);
        name = (TextView) itemView.findViewById(R.id.name_item);
        price = (TextView) itemView.findViewById(R.id.price_item);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        // Each side is half the screen width after 30 pixels are taken off, for example a
        // 1080-pixel-wide screen gives (1080 - 30) / 2 = 525 pixels.
        linearParams.height = (width-30)/2;
        linearParams.width = (width-30)/2;
        img.setLayoutParams(linearParams);
        postdata = new HashMap<String, String>();
        postdata = data.get(postion);
        name.setText(postdata.get("name"));
        price.setText("¥"+postdata.get("price"));
        String picurl = postdata.get("cover");
        // Only a non-empty cover starts a load; with an empty cover the image keeps the visibility
        // set in the layout. A null cover throws NullPointerException.
        if (!picurl.equals("") && !picurl.isEmpty()) {
            img.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(picurl, img);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, GoodsInfoActivity.class);
                Bundle bundle = new Bundle();
                // The id is read again at click time, so if the list changed after binding, the
                // item now at that position is the one opened.
                bundle.putString("touid", data.get(postion).get("id"));
                it.putExtras(bundle);
                if (context != null) {
                    context.startActivity(it);
                }
            }
        });
        return itemView;
    }
}
