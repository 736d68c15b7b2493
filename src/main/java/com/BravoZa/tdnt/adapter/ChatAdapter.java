/*
 * Shows chat messages and picks one of two row layouts per message: R.layout.other when the
 * message's "user_id" differs from the "kUID_KEY" stored in the "UESRDATA" preferences, and
 * R.layout.my_item when it matches. Each row shows the sender name, message text, time and an
 * avatar loaded through ImageLoader or a placeholder. The constructor reads token and uid from the
 * same preferences, while getView reads kUID_KEY again on each bind.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {
    /**
     * Holds 0, the same value as Context.MODE_PRIVATE, which the constructor uses directly.
     */
    public static final int MODE_PRIVATE = 0;
    int i = 0;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    String id;
    SharedPreferences userPrefs;
    String token;
    String uid;


    public ChatAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        userPrefs = a.getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
        token = userPrefs.getString("kUTOKEN_KEY", "");
        uid = userPrefs.getString("kUID_KEY", "");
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
        ViewHolder holder = null;
        // holder is null here, so the test passes both for a missing view and for any reused view
        // whose tag is set; each row bound this way is inflated afresh, letting a row switch
        // between the two layouts.
        if (convertView == null || convertView.getTag() != holder) {
            HashMap<String, String> postdata = new HashMap<String, String>();
            postdata = data.get(position);
            id = postdata.get("user_id");
            holder = new ViewHolder();
            // The message's user_id is compared with the stored uid; with user_id "5" and stored
            // uid "5" the my_item layout is used, otherwise other.
            if (!id.equals(userPrefs.getString("kUID_KEY", ""))) {
                vi = inflater.inflate(R.layout.other, null);
                holder.name = (TextView) vi.findViewById(R.id.name_other);
                holder.time = (TextView) vi.findViewById(R.id.time_other);
                holder.content = (TextView) vi.findViewById(R.id.content_other);
                holder.icon_item = (RoundImageView) vi.findViewById(R.id.icon_other);
                holder.name.setText(postdata.get("name"));//联系人
            } else {
                vi = inflater.inflate(R.layout.my_item, null);
                holder.time = (TextView) vi.findViewById(R.id.time_me);
                holder.name = (TextView) vi.findViewById(R.id.name_my);
                holder.content = (TextView) vi.findViewById(R.id.content_my);
                holder.icon_item = (RoundImageView) vi.findViewById(R.id.icon_my);
                holder.name.setText(postdata.get("name"));//联系人
            }

            holder.content.setText(postdata.get("content"));//聊天信息
            holder.time.setText(postdata.get("time"));//发送时间
            urlpath = postdata.get("icon");
            // An empty icon shows icon_avatar; any other value is handed to ImageLoader together
            // with the avatar view.
            if (!urlpath.equals("") && !urlpath.isEmpty()) {
                holder.icon_item.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(urlpath, holder.icon_item);
            } else {
                holder.icon_item.setVisibility(View.VISIBLE);
                holder.icon_item.setImageResource(R.drawable.icon_avatar);
            }

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return vi;
    }


    static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        RoundImageView icon_item;
    }
}
