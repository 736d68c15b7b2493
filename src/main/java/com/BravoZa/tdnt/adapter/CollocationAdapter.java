/*
 * Lists requests, each row showing its "createymd" date followed by 申请 and a status label. The
 * numeric "status" picks the label: 0 shows 新提交 and any other number shows 已整理.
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

public class CollocationAdapter extends BaseAdapter {
    int i = 0;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output, bitm;
    String urlpath;
    private Context context;


    public CollocationAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
     * getItem and getItemId both return the position, so item ids change when rows are inserted or
     * removed.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A row is inflated only when the list offers none to reuse; both text views are set on
        // every bind, so a reused row shows the current values.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.collocation_item, null);
        }

        TextView ymd_item = (TextView) vi.findViewById(R.id.ymd_item);
        TextView status_item = (TextView) vi.findViewById(R.id.status_item);

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);

        ymd_item.setText(postdata.get("createymd") + "申请");//时间
        String status = postdata.get("status");
        // Integer.valueOf parses the text and the comparison unboxes it; "0" gives 新提交, "2" gives
        // 已整理, and text that is not a number throws NumberFormatException.
        if (Integer.valueOf(status) == 0) {
            status_item.setText("新提交");//状态
        } else {
            status_item.setText("已整理");//状态
        }

        return vi;
    }
}
