/*
 * Binds a list of string maps, one per income or expense record, to rows of a list widget. getView
 * reuses the recycled row when one is given, looks up its four text views and fills them from the
 * map at that position. The list is held by reference, so getCount follows whatever the caller
 * puts into it.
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

public class IncomeAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it with an
     * inflater from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public Bitmap output;
    public Bitmap bitm;
    int i = 0;
    private ArrayList<HashMap<String, String>> data;
    String urlpath;
    private Context context;

    public IncomeAdapter(Activity act, ArrayList<HashMap<String, String>> d) {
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

    /**
     * Returns the position itself as an Integer, not the record map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * No view holder is kept, so the four findViewById lookups run on every bind, including for
     * recycled rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;


        if (convertView == null)
            vi = inflater.inflate(R.layout.income_item, null);
        TextView time = (TextView) vi.findViewById(R.id.time_income_item);
        TextView title = (TextView) vi.findViewById(R.id.title_income_item);
        TextView status = (TextView) vi.findViewById(R.id.status_income_item);
        TextView money = (TextView) vi.findViewById(R.id.money_income_item);
        HashMap<String, String> postdata = new HashMap<String, String>();
        // Throws IndexOutOfBoundsException if position is not below data.size().
        postdata = data.get(position);

        time.setText(postdata.get("create_time"));
        title.setText(postdata.get("name"));
        // consume_type "0" shows ex_amount with a minus sign, and "1" shows in_amount with a plus
        // sign; any other value leaves the money text unchanged. A missing key throws
        // NullPointerException on equals.
        if (postdata.get("consume_type").equals("0")) {
            money.setText("-¥" + postdata.get("ex_amount"));
        } else if (postdata.get("consume_type").equals("1")) {
            money.setText("+¥" + postdata.get("in_amount"));
        }
        // state "1" and "2" pick one of two payment-method labels; any other value leaves the
        // status text as it was.
        if (postdata.get("state").equals("1")) {
            status.setText("支付方式：直接到账");
        } else if (postdata.get("state").equals("2")) {
            status.setText("支付方式：担保支付");
        }


        return vi;
    }
}
