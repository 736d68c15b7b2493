/*
 * Shows one checkbox per item name and keeps each box's state in the static two-dimensional array
 * LikeSettingActivity.numfive. That array is indexed by the group number i passed to the
 * constructor and by the row position. getView reuses rows through a ViewHolder and writes 1 or 0
 * into numfive[i][position] on every change. It then sets the box from the stored value, so the
 * state survives row recycling and is shared with the activity. numfive must have a row i with at
 * least getCount() entries, or binding throws ArrayIndexOutOfBoundsException.
 */
package com.BravoZa.tdnt.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.LikeSettingActivity;
import com.BravoZa.tdnt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LikeSettingAdapter extends BaseAdapter {
    public LikeSettingActivity activity;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output;
    public Bitmap bitm;
    /**
     * Selects which row of LikeSettingActivity.numfive this adapter reads and writes.
     */
    int i = 0;
    private ArrayList<HashMap<String, String>> data;
    String urlpath;
    WeakReference<Activity> weak;
    private static HashMap<Integer,Boolean> select;
    LikeSettingActivity likeSettingActivity;

    public LikeSettingAdapter(LikeSettingActivity act, ArrayList<HashMap<String, String>> d,int i) {
        activity = act;
        data = d;
        this.i =i;
        weak = new WeakReference<>(act);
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
        final ViewHolder holder;
        View vi = convertView;
        // A new row gets a holder stored as its tag; a recycled row gets its holder back from that
        // tag.
        if (convertView == null){
            holder  = new ViewHolder();
            vi = inflater.inflate(R.layout.scene_item,null);
            holder.cb = (CheckBox)vi.findViewById(R.id.check);
            vi.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);
        holder.cb.setText(postdata.get("name"));
        final int pos = position;
        // The new listener is attached before setChecked below. setChecked on a recycled box fires
        // whatever listener is attached, and with this order the call only writes this row's own
        // stored value back into numfive[i][pos], leaving the slot of the row the view showed
        // before untouched.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                if (ischeck){
                    LikeSettingActivity.numfive[i][pos]=1;
                }else
                    LikeSettingActivity.numfive[i][pos]=0;
            }
        });
        // Any stored value other than 1 shows as unchecked.
        if (LikeSettingActivity.numfive[i][pos]==1){
            holder.cb.setChecked(true);
        }else {
            holder.cb.setChecked(false);
        }
        return vi;
    }

    /**
     * Keeps the row's checkbox so that recycled rows skip the findViewById lookup.
     */
    public static class ViewHolder{
        public CheckBox cb;
        ImageView pic_item;
        TextView price,name,size;

    }
}
