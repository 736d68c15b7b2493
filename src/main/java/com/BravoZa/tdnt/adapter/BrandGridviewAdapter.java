/*
 * Fills grid cells with brand names, one per row map, using only the "name" key. A cell is
 * inflated only when no view is offered for reuse, and its text is set on every bind.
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

public class BrandGridviewAdapter extends BaseAdapter {
    int i=0;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output,bitm;
    String urlpath;
    private Context context;


    public BrandGridviewAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        context=a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public void loadData() {

    }

    /**
     * The count follows the list passed to the constructor, so changes to that list appear once
     * the grid is redrawn.
     */
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final  int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.brandgridview_item, null);
        }

        TextView tag_name = (TextView) vi.findViewById(R.id.tag_name);

        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata = data.get(position);

        // Concatenating with "" turns a missing name into the text "null" instead of passing null
        // to setText.
        tag_name.setText(""+postdata.get("name"));//品牌

        return vi;
    }
}
