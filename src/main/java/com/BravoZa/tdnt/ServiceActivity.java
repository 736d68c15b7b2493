/*
 * Shows a list of service categories that can be filtered by province and city, and opens a detail
 * screen for a tapped category. onCreate loads the list once through uplist with empty region ids.
 * Tapping the province or city label runs citylist, whose reply fills listItem and opens a
 * dropdown popup. Picking a row there updates the region ids and calls uplist again. Both requests
 * send a JSON body with uid and token, run through StringUtils.DES.encrypt and Base64 into an
 * "alldata" parameter, and replies are decoded the reverse way. The handlers and popups share
 * province_id, city_id, pid, iss, listItem, itmlist and object.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Adapter.ServiceAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends BaseActivity {
    LinearLayout servicelayou;
    ListView service_list;
    /**
     * One map per service category with keys bigtype, smltype, banner and service_id, filled by
     * the uplist reply; item clicks read it by position, so its order must match the adapter's
     * rows.
     */
    ArrayList<HashMap<String, String>> itmlist;
    TextView pr_text, city_text;
    Button shoose_city;
    String province_name;
    TextView title_lay;
    ServiceAdapter serviceAdapter;
    /**
     * Empty strings mean no region is chosen; uplist sends them as they are, and the item click
     * handler tests their lengths, so they must not be null.
     */
    String province_id = "", city_id = "", areas_id;
    /**
     * Id of the most recent pick in either popup; citylist sends it as pid only while iss is 0.
     */
    String pid = "";
    /**
     * Sent as "type" to the region endpoint; the click handler sets it to "province" or "city"
     * together with iss.
     */
    String type = "province";
    LinearLayout layout;
    JSONObject object;
    /**
     * Region rows (keys name and id) from the latest citylist reply, shared by both popups and
     * cleared before each refill.
     */
    ArrayList<HashMap<String, String>> listItem;
    ListView citylistview;
    Dialog progressDialog;
    LinearLayout choose_layout;
    RelativeLayout hint_layout;
    // 0: choosing a province, 1: choosing a city
    int iss = 0;
    private PopupWindow mPopWin;
    /**
     * Display height in pixels, read once in onCreate and used to size the region popups.
     */
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        servicelayou = (LinearLayout) View.inflate(this, R.layout.activity_service,
                null);
        // view is not declared here, so it comes from BaseActivity; the inflated layout must be
        // added before the findViewById calls below can find its children.
        view.addView(servicelayou);
        title_lay = (TextView) findViewById(R.id.title_text);
        title_lay.setText(R.string.home_serve);
        service_list = (ListView) findViewById(R.id.service_list);
        itmlist = new ArrayList<HashMap<String, String>>();
        pr_text = (TextView) findViewById(R.id.pr_text);
        city_text = (TextView) findViewById(R.id.city_text);
        choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
        hint_layout = (RelativeLayout)findViewById(R.id.hint_layout);
        pr_text.setOnClickListener(click);
        city_text.setOnClickListener(click);
        service_list.setOnItemClickListener(listener);
        listItem = new ArrayList<HashMap<String, String>>();
        android.view.WindowManager wm = this.getWindowManager();
        height = wm.getDefaultDisplay().getHeight();
        // First load sends empty provinceid and cityid.
        uplist();
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each label sets type and iss before citylist runs, because the request body and the
            // popup chosen on reply both depend on them.
            switch (v.getId()) {
                case R.id.pr_text:
                    type = "province";
                    iss = 0;
                    citylist();
                    break;
                case R.id.city_text:
                    // A city request sends province_id as its pid, so it is only made once a
                    // province has been picked.
                    if (province_id.length() > 0) {
                        type = "city";
                        iss = 1;
                        citylist();
                    } else {
                        Base.showToast(ServiceActivity.this, "请先选择省份！", Toast.LENGTH_LONG);
                    }
                    break;

            }

        }
    };
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Navigation is allowed when both ids are set or both are empty. With a province
            // picked but no city yet (province_id non-empty, city_id ""), neither branch matches
            // and a toast asks for a complete choice.
            if (province_id.length() > 0 && city_id.length() > 0) {
                HashMap<String, String> hashMap = itmlist
                        .get(position);
                Intent it = new Intent(ServiceActivity.this, ServiceSubclassActivity.class);
                Bundle bundle = new Bundle();
                // bigtype and service_id come from the tapped row; service_id is passed under the
                // key "touid", and the current region ids travel with it.
                bundle.putString("bigtype", hashMap.get("bigtype"));
                bundle.putString("touid", hashMap.get("service_id"));
                bundle.putString("province_id", province_id);
                bundle.putString("city_id", city_id);
                it.putExtras(bundle);
                startActivity(it);
            } else if (province_id.length() == 0 && city_id.length() == 0) {
                HashMap<String, String> hashMap = itmlist
                        .get(position);
                Intent it = new Intent(ServiceActivity.this, ServiceSubclassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bigtype", hashMap.get("bigtype"));
                bundle.putString("touid", hashMap.get("service_id"));
                bundle.putString("province_id", province_id);
                bundle.putString("city_id", city_id);
                it.putExtras(bundle);
                startActivity(it);
            } else {
                Base.showToast(ServiceActivity.this, "请把省市选择完整！", Toast.LENGTH_LONG);
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are read; the extras must hold province_id, city_id, areas_id and
        // city, after which the list is reloaded for that region.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            province_id = bundle.getString("province_id");
            city_id = bundle.getString("city_id");
            areas_id = bundle.getString("areas_id");
            shoose_city.setText(bundle.getString("city"));
            uplist();
        }

    }

    /**
     * Posts the current region ids to the service endpoint and rebuilds itmlist and the list
     * adapter from the decrypted reply.
     */
    private void uplist() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            jsonObj.put("provinceid", province_id);
            jsonObj.put("cityid", city_id);

        } catch (JSONException e1) {
            // A put failure is only logged; the request is still sent with whatever fields were
            // added.
            e1.printStackTrace();
        }
        Log.i("tdnt", "provinceid=" + province_id + ", cityid=" + city_id);

        RequestParams params = new RequestParams();
        // The JSON text is encrypted and Base64-encoded into the single "alldata" form field,
        // which is the only parameter posted.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/services/bigService.html", params, new JsonHttpResponseHandler() {
                    // Local to this handler and separate from the activity's progressDialog field;
                    // created in onStart and dismissed in onFinish.
                    Dialog progressDialog;

                    @Override
                    public void onStart() {
                        progressDialog = new Dialog(ServiceActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                        TextView msg = (TextView) progressDialog
                                .findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("拼命加载中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        // A top-level array reply is passed to the superclass and not used;
                        // onFinish still dismisses the dialog.
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A reply without "alldata" leaves the list and hint unchanged.
                            if (response.has("alldata")) {
                                String realContent = response.getString("alldata");
                                byte[] de = Base64.decode(realContent);
                                realContent = StringUtils.DES.decrypt(de);
                                object = new JSONObject(realContent);
                                Log.i("tdnt", "object======" + object);
                                // A state of 1 means success; any other value shows the server's
                                // msg text instead.
                                if (object.getInt("state") == 1) {
                                    // itmlist only holds rows after a load that created
                                    // serviceAdapter, so the adapter is set whenever this clear
                                    // runs, and notifying it keeps the visible list in step with
                                    // the emptied data.
                                    if (itmlist.size() > 0) {
                                        itmlist.clear();
                                        serviceAdapter.notifyDataSetChanged();
                                    }
                                    // The hint is hidden first and shown again below only if the
                                    // new list is empty.
                                    hint_layout.setVisibility(View.GONE);
                                    JSONArray weatherArray = object.getJSONObject("data")
                                            .getJSONArray("list");
                                    // For an empty list the old adapter is kept; it was already
                                    // told of the clear, so the list shows no rows and the hint
                                    // appears.
                                    if (weatherArray.length() > 0) {
                                        for (int i = 0; i < weatherArray.length(); i++) {
                                            HashMap<String, String> hashMap = new HashMap<String, String>();
                                            JSONObject weatherObject = (JSONObject) weatherArray
                                                    .get(i);
                                            String bigtype = weatherObject.getString("serviceBigTypeStr");
                                            String smltype = weatherObject.getString("serviceSmlTypeStr");
                                            String banner = weatherObject.getString("banner");
                                            String service_id = weatherObject.getString("serviceBigType");
                                            hashMap.put("bigtype", bigtype);
                                            hashMap.put("smltype", smltype);
                                            hashMap.put("banner", banner);
                                            hashMap.put("service_id", service_id);
                                            itmlist.add(hashMap);

                                        }
                                        // A fresh adapter is built over the same itmlist on every
                                        // non-empty load.
                                        serviceAdapter = new ServiceAdapter(ServiceActivity.this, itmlist);
                                        service_list.setAdapter(serviceAdapter);
                                    } else {
                                        hint_layout.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    String msg = object.getString("msg");
                                    Base.showToast(ServiceActivity.this, msg, Toast.LENGTH_LONG);
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, a missing key or a decode failure all end here with
                            // a retry toast.
                            e.printStackTrace();
                            Base.showToast(ServiceActivity.this, "数据加载失败，请重试!", Toast.LENGTH_LONG);
                        } catch (IOException e) {

                            e.printStackTrace();
                            Base.showToast(ServiceActivity.this, "数据加载失败，请重试!", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // Text and JSON-object failures show a connection toast; the JSON-array
                        // failure below shows none.
                        Base.showToast(ServiceActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Base.showToast(ServiceActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the dialog from onStart is closed in
                        // both cases.
                        progressDialog.dismiss();
                    }

                }

        );
    }

    /**
     * Requests the province or city list for the dropdown. When iss is 0 the body carries pid, the
     * id of the most recent pick; when iss is 1 it carries province_id, so for province id 12 the
     * city request sends pid 12 with type "city".
     */
    private void citylist() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            if (iss == 0) {
                jsonObj.put("pid", pid);
            } else if (iss == 1) {
                jsonObj.put("pid", province_id);
            }

            jsonObj.put("type", type);
        } catch (JSONException e1) {
            // As in uplist, a put failure is only logged and the request still goes out.
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata",
                Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
                        .getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/comm/region.html", params,
                new JsonHttpResponseHandler() {
                    // Same pattern as in uplist: the dialog lives only for this request.
                    Dialog progressDialog;

                    @Override
                    public void onStart() {
                        progressDialog = new Dialog(ServiceActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                        TextView msg = (TextView) progressDialog
                                .findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("努力加载中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            // Without "alldata" nothing happens beyond closing the dialog.
                            if (datas.has("alldata")) {
                                String realContent = datas.getString("alldata");
                                byte[] de = Base64.decode(realContent);
                                realContent = StringUtils.DES.decrypt(de);
                                object = new JSONObject(realContent);
                                Log.i("tdnt", "object=====" + object);
                                if (object.getInt("state") == 1) {
                                    JSONArray data = object
                                            .getJSONObject("data")
                                            .getJSONArray("list");
                                    // Both popups read listItem directly, so it is emptied and
                                    // refilled before a popup opens.
                                    if (listItem.size() > 0) {
                                        listItem.clear();
                                    }
                                    for (int i = 0; i < data.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        String province = data.getJSONObject(i)
                                                .getString("name");
                                        // This local name hides the field, so the activity's
                                        // province_id is not changed while parsing.
                                        String province_id = data
                                                .getJSONObject(i).getString("id");
                                        map.put("name", province);
                                        map.put("id", province_id);
                                        listItem.add(map);
                                    }
                                    // iss is read when the reply arrives, not when the request was
                                    // sent, and chooses which popup opens over the new rows.
                                    if (iss == 0) {
                                        showprPopup(choose_layout.getWidth(), height);
                                    } else if (iss == 1) {
                                        showcityPopup(choose_layout.getWidth(), height);
                                    }
                                } else {
                                    String msg = object.getString("msg");
                                    Base.showToast(ServiceActivity.this, msg, Toast.LENGTH_LONG);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse and decode errors are only logged here, with no toast.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Base.showToast(ServiceActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }

                });

    }

    /**
     * Builds a new dropdown over listItem, as wide as choose_layout and anchored below it at
     * offset (5, 1); the true flag makes it focusable.
     */
    private void showprPopup(int width, int height) {
        layout = (LinearLayout) LayoutInflater.from(ServiceActivity.this)
                .inflate(R.layout.sort_pupo, null);
        citylistview = (ListView) layout.findViewById(R.id.sort_list);

        CategoryListAdapter cla = new CategoryListAdapter(ServiceActivity.this,
                listItem);
        citylistview.setAdapter(cla);
        cla.notifyDataSetChanged();
        // Popup height is the stored display height minus 430, e.g. 1920 gives 1490.
        mPopWin = new PopupWindow(layout, width, (height - 430),
                true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(choose_layout, 5, 1);
        mPopWin.update();
        citylistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The row is read from listItem at the tapped position, which matches the
                        // adapter because both use the same list.
                        HashMap<String, String> hashMap = listItem
                                .get(position);
                        if (mPopWin != null) {
                            mPopWin.dismiss();

                        }
                        pr_text.setText(hashMap.get("name"));
                        pid = hashMap.get("id");
                        // A province pick stores its id in both pid and province_id, resets the
                        // city label and clears city_id so that an earlier city is not sent with
                        // the new province, then reloads the services.
                        province_id = hashMap.get("id");
                        city_text.setText("城市");
                        city_id = "";
                        uplist();
                    }
                });

    }

    /**
     * Same popup as showprPopup over the city rows; only its selection handler differs.
     */
    private void showcityPopup(int width, int height) {
        layout = (LinearLayout) LayoutInflater.from(ServiceActivity.this)
                .inflate(R.layout.sort_pupo, null);
        citylistview = (ListView) layout.findViewById(R.id.sort_list);

        CategoryListAdapter cla = new CategoryListAdapter(ServiceActivity.this,
                listItem);
        citylistview.setAdapter(cla);
        cla.notifyDataSetChanged();
        mPopWin = new PopupWindow(layout, width, (height - 430),
                true);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(choose_layout, 5, 1);
        mPopWin.update();
        citylistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        HashMap<String, String> hashMap = listItem
                                .get(position);
                        if (mPopWin != null) {
                            mPopWin.dismiss();

                        }
                        city_text.setText(hashMap.get("name"));
                        pid = hashMap.get("id");
                        // A city pick stores its id in both pid and city_id; province_id is kept,
                        // so uplist then sends both ids and item clicks are allowed.
                        city_id = hashMap.get("id");
                        uplist();
                    }
                });

    }

}
