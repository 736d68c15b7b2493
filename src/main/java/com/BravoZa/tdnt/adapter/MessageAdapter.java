/*
 * Lists conversations with the sender's name, a time, the message content and a round avatar, and
 * opens ChatActivity when a row is tapped. All text, the avatar and the click listener are set
 * inside the branch that creates a ViewHolder and inflates the row; the view is tagged with that
 * holder at the end. The avatar is loaded by the shared ImageLoader when an icon URL is present;
 * otherwise a bundled default drawable is shown.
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
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.ChatActivity;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static and shared by all instances; each constructor overwrites it with one from its own
     * activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output;
    public Bitmap bitm;
    int i = 0;
    private ArrayList<HashMap<String, String>> data;
    private Context context;

    public MessageAdapter(Activity act, ArrayList<HashMap<String, String>> d) {
        activity = act;
        context = act;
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
        // Returns the position as an Integer, not the message map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (null != convertView && holder == convertView.getTag()) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.message_item, null);
            holder.name = (TextView) vi.findViewById(R.id.name_item);
            holder.time= (TextView) vi.findViewById(R.id.time_item);
            holder.content= (TextView) vi.findViewById(R.id.content_item);
            holder.icon = (RoundImageView) vi.findViewById(R.id.icon_item);
            HashMap<String, String> postdata = new HashMap<String, String>();
            postdata = data.get(position);
            holder.name.setText(postdata.get("name"));
            holder.time.setText(postdata.get("time"));
            holder.content.setText(postdata.get("content"));
            // An empty icon falls back to R.drawable.icon_avatar; both branches make the avatar
            // visible. A null icon throws NullPointerException.
            String picurl = postdata.get("icon");
            if (!picurl.equals("") && !picurl.isEmpty()) {
                holder.icon.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(picurl, holder.icon);
            }else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.icon_avatar);
            }

            // The click reads the list again by the captured position, so it opens whatever record
            // is at that index when tapped.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(activity, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // ChatActivity receives three strings: touid from message_id, toname from
                    // name, and type from type. A missing key puts null into the bundle.
                    bundle.putString("touid", data.get(position).get("message_id"));
                    bundle.putString("toname", data.get(position).get("name"));
                    bundle.putString("type",data.get(position).get("type"));
                    it.putExtras(bundle);
                    // context holds the same activity as the activity field; the null check only
                    // skips the launch.
                    if(context != null) {
                        context.startActivity(it);
                    }
                }
            });
            // The tag is set after the row is filled, so a later call can get the holder back from
            // the view.
            vi.setTag(holder);
        }
        return vi;
    }
    /**
     * Caches the four views of a message row.
     */
    static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        RoundImageView icon;
    }
}
