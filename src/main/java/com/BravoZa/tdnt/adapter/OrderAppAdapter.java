/*
 * Lists the goods of an order for appraisal, each with a cover, a name, a price and a button whose
 * label depends on the item's status. A status of "0" labels the button for review, and its click
 * calls the activity's showdialog with the item's id. A status of "1" shows the done label on a
 * gray background, and the click does nothing. Rows are disabled for the list's own selection, so
 * only the button reacts to taps.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.OrderAppraiseActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAppAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity so the button can call its showdialog method.
     */
    private OrderAppraiseActivity context;
    HashMap<String, String> postdata;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private String[] pic_url;
    public ImageLoader imageLoader;
    ImageView img;

    public OrderAppAdapter(OrderAppraiseActivity c, ArrayList<HashMap<String, String>> d) {
        context = c;
        data = d;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * No list item is selectable or clickable through the parent; only the button listener set in
     * getView reacts.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return false;
    }

    @SuppressLint("ViewHolder")
    public View getView(final int postion, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = view;
        if (null != view && holder == view.getTag()) {
            holder = (ViewHolder) itemView.getTag();
        } else {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.order_app_item, null);
            img = (ImageView) itemView.findViewById(R.id.pic_order_app);
            holder.name = (TextView) itemView.findViewById(R.id.name_order_app);
            holder.price = (TextView) itemView.findViewById(R.id.price_order_app);
            holder.btn = (TextView) itemView.findViewById(R.id.btn);
            itemView.setTag(holder);
        }
        postdata = new HashMap<String, String>();
        postdata = data.get(postion);
        holder.name.setText(postdata.get("name"));
        holder.price.setText(postdata.get("price"));

        // Any status other than "0" or "1" leaves the button text and background as they were. A
        // missing key throws NullPointerException.
        if (postdata.get("status").equals("0")) {
            holder.btn.setText("评价");
        } else if (postdata.get("status").equals("1")) {
            holder.btn.setText("已评价");
            holder.btn.setBackgroundResource(R.drawable.gray_bg_shape);
        }

        String picurl = postdata.get("cover");
        // A non-empty cover shows the image and loads it; an empty one hides the image entirely. A
        // null cover throws NullPointerException.
        if (!picurl.equals("") && !picurl.isEmpty()) {
            img.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(picurl, img);
        } else {
            img.setVisibility(View.GONE);
            img.setImageResource(R.drawable.icon_avatar);
        }
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again at click time, so an item whose status has changed to
                // "1" since binding no longer opens the dialog.
                if (data.get(postion).get("status").equals("0")) {
                    context.showdialog(data.get(postion).get("id"));
                }
            }
        });
        return itemView;
    }

    /**
     * Caches the row's name, price and button views between binds.
     */
    class ViewHolder {
        ImageView img;
        TextView name, price, btn;
    }
}
