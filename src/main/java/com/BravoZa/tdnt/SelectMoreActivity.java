/*
 * Shows one list from which the user picks a payment method, a bag or a receipt option, and hands
 * the pick back to the screen that started it. onCreate reads the integer extra "type", sets the
 * title and loads the JSON array held by MyApplication into the list of maps for that kind. The
 * matching loader then binds an adapter and a click listener. The listener packs the clicked row
 * into a Bundle, sets a result code (44, 45 or 46, one per kind) and finishes.
 */
package com.BravoZa.tdnt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.RadAdapter;
import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.activity.order.OrderActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMoreActivity extends BaseActivity {


    TextView title_lay;
    LinearLayout morelayout;
    ListView more_list;

    /**
     * Selects the list kind: 1 is payment, 2 is bag, 3 is receipt. Any other value leaves the list
     * without an adapter. This includes 0, which Bundle.getInt returns when the key is absent.
     */
    int type;

    JSONArray payarray;
    JSONArray radarray;
    JSONArray billarray;

    ArrayList<HashMap<String, String>> payitemlist;
    ArrayList<HashMap<String, String>> raditemlist;
    ArrayList<HashMap<String, String>> billitemlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        morelayout = (LinearLayout) View.inflate(SelectMoreActivity.this, R.layout.activity_select_more, null);
        view.addView(morelayout);

        title_lay = (TextView) findViewById(R.id.title_text);
        more_list = (ListView) findViewById(R.id.more_list);

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        type = this.getIntent().getExtras().getInt("type");
        if (type == 1) {
            title_lay.setText("选择支付方式");
            payitemlist = new ArrayList<HashMap<String, String>>();
            // All three branches read the same application-level array, so whatever filled it must
            // have stored elements with the keys this kind's loader expects.
            payarray = ((MyApplication) getApplication()).getJsonArray();
            try {
                // A missing key throws before setAdapter is reached, so the list stays empty and
                // only a stack trace is printed.
                Paylistdata();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            title_lay.setText("选择使用红包");
            raditemlist = new ArrayList<HashMap<String, String>>();
            radarray = ((MyApplication) getApplication()).getJsonArray();
            try {
                Radlistdata();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            title_lay.setText("选择是否开发票");
            billitemlist = new ArrayList<HashMap<String, String>>();
            billarray = ((MyApplication) getApplication()).getJsonArray();
            try {
                Billlistdata();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each element must be a JSONObject with "pay_id" and "pay_name". Rows use the city_list
     * layout, with only "name" bound to the cityname text view.
     */
    private void Paylistdata() throws JSONException {
        for (int i = 0; i < payarray.length(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            JSONObject jsonObject = (JSONObject) payarray.get(i);
            String pay_id = jsonObject.getString("pay_id");
            String name = jsonObject.getString("pay_name");
            hashMap.put("pay_id", pay_id);
            hashMap.put("name", name);
            payitemlist.add(hashMap);
        }
        SimpleAdapter payadapter = new SimpleAdapter(SelectMoreActivity.this,
                payitemlist, R.layout.city_list,
                new String[]{"name"}, new int[]{R.id.cityname});
        more_list.setAdapter(payadapter);
        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // The click position indexes payitemlist, the same list that backs the adapter, so
                // the row and the map always match.
                HashMap<String, String> cmap = payitemlist.get(i);
                Intent intent = new Intent(SelectMoreActivity.this,
                        OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pay_id", cmap.get("pay_id"));
                bundle.putString("name", cmap.get("name"));
                intent.putExtras(bundle);
                // Result code 44 tells the caller that the extras hold "pay_id" and "name".
                setResult(44, intent);
                finish();
            }
        });
    }

    /**
     * The server's "bag_id" is stored under "rad_id", alongside "amount" and "bag_name" (stored as
     * "name"). RadAdapter renders the rows instead of a SimpleAdapter.
     */
    private void Radlistdata() throws JSONException {
        for (int i = 0; i < radarray.length(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            JSONObject jsonObject = (JSONObject) radarray.get(i);
            String rad_id = jsonObject.getString("bag_id");
            String amount = jsonObject.getString("amount");
            hashMap.put("rad_id", rad_id);
            hashMap.put("amount", amount);
            String name = jsonObject.getString("bag_name");
            hashMap.put("name", name);
            raditemlist.add(hashMap);
        }
        RadAdapter radAdapter = new RadAdapter(SelectMoreActivity.this,
                raditemlist);
        more_list.setAdapter(radAdapter);
        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                HashMap<String, String> cmap = raditemlist.get(i);
                Intent intent = new Intent(SelectMoreActivity.this,
                        OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("rad_id", cmap.get("rad_id"));
                bundle.putString("amount", cmap.get("amount"));
                bundle.putString("name", cmap.get("name"));
                intent.putExtras(bundle);
                // Result code 45 marks a bag pick with "rad_id", "amount" and "name" extras.
                setResult(45, intent);
                finish();
            }
        });
    }

    /**
     * The server's "receipt_id" is stored under "bill_id", and only "receipt_name" is shown in
     * each row.
     */
    private void Billlistdata() throws JSONException {
        for (int i = 0; i < billarray.length(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            JSONObject jsonObject = (JSONObject) billarray.get(i);
            String bill_id = jsonObject.getString("receipt_id");
            String receipt_name = jsonObject.getString("receipt_name");
            hashMap.put("bill_id", bill_id);
            hashMap.put("receipt_name", receipt_name);
            billitemlist.add(hashMap);
        }
        SimpleAdapter billadapter = new SimpleAdapter(
                SelectMoreActivity.this, billitemlist, R.layout.city_list,
                new String[]{"receipt_name"}, new int[]{R.id.cityname});
        more_list.setAdapter(billadapter);
        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                HashMap<String, String> cmap = billitemlist.get(i);
                Intent intent = new Intent(SelectMoreActivity.this,
                        OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bill_id", cmap.get("bill_id"));
                bundle.putString("receipt_name", cmap.get("receipt_name"));
                intent.putExtras(bundle);
                // Result code 46 marks a receipt pick with "bill_id" and "receipt_name" extras.
                setResult(46, intent);
                finish();
            }
        });
    }
}
