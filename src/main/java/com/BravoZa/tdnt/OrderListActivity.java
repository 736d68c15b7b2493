/*
 * Shows the signed-in user's orders, filtered by a status tab and paged by pull-to-refresh, and
 * lets orders be reminded, confirmed or closed. Each request puts the static MainActivity uid and
 * token plus page and type, or an oid, into JSON. It DES-encrypts that JSON and Base64-encodes it
 * into the "alldata" form field. Each reply's "alldata" is decoded the same way in reverse, and
 * "state" 1 means success. orderlist rebuilds itemlist from page one, morelonding appends the next
 * page, and confirm or close reload page one; type and current_page are shared by the tab
 * listener, refresh callbacks and both loaders.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.OrderlistAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 我的订单列表页面
 * <p/>
 * 包含：订单列表的各项信息
 */
public class OrderListActivity extends BaseActivity {
    RelativeLayout orderlistlayout;//主布局
    TextView title_lay;//头部文字
    /**
     * The checked button id picks the type code in listener below.
     */
    RadioGroup select_radio;//标签的选择
    RadioButton all_order;//全部订单
    RadioButton non_payment;//待付款
    RadioButton no_receipt;//待收货
    RadioButton no_appraise;//待评价
    RadioButton sales_return;//退货退款
    /**
     * Backing rows for the adapter, one map per order with keys id, payamount, time, status,
     * piclist, fahuostatus and order_id; orderlist clears and refills it while morelonding only
     * appends, so the adapter built in orderlist keeps seeing the same list.
     */
    ArrayList<HashMap<String, String>> itemlist;
    ListView mListView;
    PullToRefreshListView order_pull_list;//订单列表的下拉刷新
    RelativeLayout hint_layout;//提示布局（如果没有数据显示此布局）
    /**
     * Null until the first successful non-empty orderlist load, and replaced by a new instance on
     * each such load.
     */
    OrderlistAdapter adapter;
    /**
     * Scratch buffer reused across orders while parsing: it is reassigned for every order and
     * copied into that order's map, so after parsing it only holds the last order's value.
     */
    String picliste = "";
    /**
     * Each request's onStart creates and shows a new dialog into this field, and its onFinish
     * dismisses whatever the field holds at that moment.
     */
    Dialog progressDialog;
    /**
     * Last decrypted reply of any request, overwritten by every onSuccess that receives an
     * "alldata" field.
     */
    JSONObject object;
    /**
     * Status filter sent as "type" by both list loaders; the tab listener sets it before
     * reloading, so later pull-down and pull-up requests keep the same filter.
     */
    int type = 5;// 设置查询状态（1：待付款  2：待收货  3：待评论  4：退货中  5：全部）
    /**
     * Last page number that was loaded: morelonding requests current_page + 1 and advances it only
     * after a non-empty successful page, e.g. after page 1 the next pull-up asks for 2, and if
     * that returns orders this becomes 2.
     */
    int current_page = 1;//加载更多的翻页控制用的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderlistlayout = (RelativeLayout) View.inflate(this, R.layout.activity_order_list, null);
        // Inflates the order layout into the inherited container view; the findViewById calls
        // below depend on it being attached first.
        view.addView(orderlistlayout);//加载主布局

        title_lay = (TextView) findViewById(R.id.title_text);//头部文字
        title_lay.setText(R.string.title_activity_order_list);

        select_radio = (RadioGroup) findViewById(R.id.select_radio);//标签的选择
        hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);//提示图片的布局
        itemlist = new ArrayList<>();//订单列表集合

        //设置下拉刷新列表
        order_pull_list = (PullToRefreshListView) findViewById(R.id.order_pull_list);

        // The inner ListView is what receives the adapter; the pull-to-refresh wrapper only drives
        // the gestures and indicators.
        mListView = order_pull_list.getRefreshableView();//获取ListView

        // listener is a field initialised when the activity object is constructed, so it is
        // already non-null when onCreate runs.
        select_radio.setOnCheckedChangeListener(listener);//设置切换的监听

        /**
         * 设置下拉刷新和上拉加载的监听
         */
        order_pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**
                 * 设置下拉（列表刷新）
                 */
                //加载更多需要设置
                current_page = 1;
                // Pull-down reloads page one for the current tab; the refresh indicator is closed
                // later in orderlist's onFinish.
                orderlist();//请求网络数据
                // The label records when the refresh was started, because it is set right after
                // the asynchronous request is queued rather than when its reply arrives.
                setLastUpdateTime();//设置时间
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**
                 * 设置上拉（加载更多）
                 */
                morelonding();//请求网络数据
                setLastUpdateTime();//设置时间

            }
        });


        // The initial load uses the default type 5, so the first list shown covers all orders.
        orderlist();//刚一开始访问网络数据加载数据
    }

    /**
     * 设置刷新时的提示时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        order_pull_list.setLastUpdatedLabel(text);
    }

    /**
     * Turns a millisecond timestamp into the text for the last-updated label.
     */
    private String formatDateTime(long time) {
        // A time of zero gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }
        // Formats as two-digit month and day, then 24-hour hour and minute, using the device's
        // default locale and time zone.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 标签切换的监听
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab maps to one type code (all 5, unpaid 1, awaiting receipt 2, awaiting review
            // 3, returns 4) and reloads page one. Both load-more modes are switched off first, and
            // orderlist's reply turns scroll-load back on only when the new first page has 10 or
            // more orders.
            switch (checkedId) {
                case R.id.all_order:
                    //关闭上拉加载
                    order_pull_list.setPullLoadEnabled(false);
                    order_pull_list.setScrollLoadEnabled(false);
                    type = 5;
                    orderlist();
                    break;
                case R.id.non_payment:
                    //关闭上拉加载
                    order_pull_list.setPullLoadEnabled(false);
                    order_pull_list.setScrollLoadEnabled(false);
                    type = 1;
                    orderlist();
                    break;
                case R.id.no_receipt:
                    //关闭上拉加载
                    order_pull_list.setPullLoadEnabled(false);
                    order_pull_list.setScrollLoadEnabled(false);
                    type = 2;
                    orderlist();
                    break;
                case R.id.no_appraise:
                    //关闭上拉加载
                    order_pull_list.setPullLoadEnabled(false);
                    order_pull_list.setScrollLoadEnabled(false);
                    type = 3;
                    orderlist();
                    break;
                case R.id.sales_return:
                    //关闭上拉加载
                    order_pull_list.setPullLoadEnabled(false);
                    order_pull_list.setScrollLoadEnabled(false);
                    type = 4;
                    orderlist();
                    break;
            }
        }
    };

    /**
     * 刚一进入此页面加载数据
     */
    private void orderlist() {
        //重新加载第一页，翻页从头开始
        current_page = 1;
        // Page is fixed at 1 here; a JSONException from put is only printed, and the request still
        // goes out with whichever fields were set.
        JSONObject jsonObj = new JSONObject();
        try {
            // uid and token are read from MainActivity's static fields when the call is made, so
            // each request carries the session values current at that moment.
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("page", 1);
            jsonObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Request encoding: the JSON text becomes bytes in the platform default charset, is
        // DES-encrypted by StringUtils.DES, and is then Base64 text in the single "alldata" form
        // field; every other request method here repeats this exactly.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/order/list.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // A fresh dialog is built for every request and cannot be closed by touching
                // outside it; onFinish dismisses it after either success or failure.
                progressDialog = new Dialog(OrderListActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without "alldata" is ignored entirely, so the list, hint and paging
                    // state stay as they were.
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        // Decoding reverses the request encoding; "state" 1 means the orders
                        // follow under data.list, and any other value carries a "msg" to show.
                        int status = object.getInt("state");
                        if (status == 1) {
                            // Load-more is disabled before parsing and re-enabled below only when
                            // the page has more than 9 orders.
                            order_pull_list.setPullLoadEnabled(false);
                            order_pull_list.setScrollLoadEnabled(false);
                            //在我们解析数据填充到里面之前，需要把之前的数据填充掉
                            if (itemlist.size() > 0) {
                                itemlist.clear();//清空之前的数据
                                adapter.notifyDataSetChanged();//刷新以前的数据
                            }
                            hint_layout.setVisibility(View.GONE);

                            // Each entry becomes one map; getString throws JSONException if a key
                            // is missing, which stops the parse and shows the connection-failure
                            // toast.
                            JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
                            // An empty list shows the hint layout; since the old rows were cleared
                            // above, the tab then shows no orders.
                            if (missionlist.length() > 0) {
                                for (int i = 0; i < missionlist.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject ject = (JSONObject) missionlist.get(i);
                                    String id = ject.getString("info_id");//订单编号
                                    String time = ject.getString("createtime");//订单时间
                                    String status_ = ject.getString("ostate");//订单状态
                                    String payamount = ject.getString("payamount");//商品总价
                                    String fahuostatus = ject.getString("status");//订单发货状态
                                    String order_id = ject.getString("order_id");//订单ID
                                    JSONArray piclist = ject.getJSONArray("goods");
                                    HashMap<String, String> map2 = new HashMap<String, String>();
                                    // Cover values are joined with commas, e.g. three goods with
                                    // covers a, b and c give "a,b,c"; b holds the separator, empty
                                    // before the first item and "," after it.
                                    if (piclist.length() > 0) {
                                        String b = "";
                                        picliste = "";
                                        for (int ii = 0; ii < piclist.length(); ii++) {
                                            JSONObject j = (JSONObject) piclist.get(ii);
                                            picliste += b + j.getString("cover");
                                            b = ",";
                                        }
                                    } else {
                                        // An order with no goods stores a two-space string under
                                        // piclist instead of a joined list.
                                        picliste = "  ";
                                    }

                                    map.put("id", id);
                                    map.put("payamount", payamount);
                                    map.put("time", time);
                                    map.put("status", status_);
                                    map.put("piclist", picliste);
                                    map.put("fahuostatus", fahuostatus);
                                    map.put("order_id",order_id);

                                    itemlist.add(map);
                                }

                                // More than 9 entries turns on scroll-to-load so the user can
                                // fetch page 2; a page of 9 or fewer leaves load-more off.
                                if (missionlist.length() > 9) {
                                    order_pull_list.setPullLoadEnabled(false);
                                    order_pull_list.setScrollLoadEnabled(true);
                                }

                                // A new adapter is created over the same itemlist on every
                                // successful non-empty first-page load; morelonding later notifies
                                // this adapter after appending.
                                adapter = new OrderlistAdapter(OrderListActivity.this, itemlist);
                                mListView.setAdapter(adapter);

                            } else {
                                //订单信息不存在，显示提示布局
                                hint_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-success state empties any list already shown and displays the
                            // hint layout together with the server's message.
                            if (itemlist.size() > 0) {
                                itemlist.clear();
                                adapter.notifyDataSetChanged();
                            }
                            hint_layout.setVisibility(View.VISIBLE);
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed replies, and failures in Base64 decoding or decryption, are
                    // reported with the same toast as a network failure.
                    e.printStackTrace();
                    Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                } catch (IOException e) {
                    e.printStackTrace();
                    Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                }
            }

            // Array replies are not used by this screen and fall through to the library's default
            // handling.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            // The string and array failure overloads show nothing; only the JSONObject failure
            // overload below shows the toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            // A failed request with a JSON error body shows the generic connection-failure toast
            // and leaves the list as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog and the pull-down indicator whether the request
                // succeeded or failed.
                progressDialog.dismiss();
                //设置下拉刷新结束
                order_pull_list.onPullDownRefreshComplete();
            }
        });

    }

    /**
     * 订单中的提醒发货
     *
     */
    public void tixing(String order_id) {
        // Posts the remind-to-ship request for one order, sending its id as "oid"; the result is
        // only shown as a toast, and the list is not reloaded.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("oid", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/order/remind.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = new Dialog(OrderListActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("操作中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        int status = object.getInt("state");
                        // Both outcomes only show the server's "msg" text.
                        if (status == 1) {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        }
                    }
                } catch (JSONException e) {
                    // Decode or parse errors are only printed here, with no toast, unlike in the
                    // list loaders.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                // Only the loading dialog is closed; no refresh indicator is touched.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 订单中的确认收货
     *
     * @param order_id
     */
    public void queren(String order_id) {
        // Confirms receipt of one order, sending its id as "oid" inside the same encrypted
        // envelope.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("oid", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/order/receipt.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = new Dialog(OrderListActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("操作中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        int status = object.getInt("state");
                        // After a successful confirmation the list reloads page one for the
                        // current type, resetting paging, so the rows reflect the server's updated
                        // order state.
                        if (status == 1) {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                            //操作成功后进行页面的刷新
                            orderlist();
                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 加载更多的网络访问
     */
    private void morelonding() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            // Requests the page after the last loaded one without changing current_page yet, so a
            // failed or empty reply makes the next pull-up ask for the same page again.
            jsonObj.put("page", current_page + 1);
            jsonObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/order/list.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = new Dialog(OrderListActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        int status = object.getInt("state");
                        if (status == 1) {
                            //数据正确返回就要取消上拉刷新各种属性
                            order_pull_list.setPullLoadEnabled(false);
                            order_pull_list.setScrollLoadEnabled(false);


                            JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
                            if (missionlist.length() > 0) {
                                // Rows are built with the same keys as in orderlist and appended
                                // after the existing ones instead of replacing them.
                                for (int i = 0; i < missionlist.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject ject = (JSONObject) missionlist.get(i);
                                    String id = ject.getString("info_id");//订单编号
                                    String time = ject.getString("createtime");//订单时间
                                    String status_ = ject.getString("ostate");//订单状态
                                    String payamount = ject.getString("payamount");//商品总价
                                    String fahuostatus = ject.getString("status");//订单发货状态
                                    JSONArray piclist = ject.getJSONArray("goods");
                                    HashMap<String, String> map2 = new HashMap<String, String>();
                                    if (piclist.length() > 0) {
                                        String b = "";
                                        picliste = "";
                                        for (int ii = 0; ii < piclist.length(); ii++) {
                                            JSONObject j = (JSONObject) piclist.get(ii);
                                            picliste += b + j.getString("cover");
                                            b = ",";
                                        }
                                    } else {
                                        picliste = "  ";
                                    }

                                    map.put("id", id);
                                    map.put("payamount", payamount);
                                    map.put("time", time);
                                    map.put("status", status_);
                                    map.put("piclist", picliste);
                                    map.put("fahuostatus", fahuostatus);
                                    map.put("order_id", ject.getString("order_id"));

                                    itemlist.add(map);
                                }

                                // As in orderlist, more than 9 entries keeps scroll-to-load on;
                                // e.g. a page of 10 allows another pull-up, while a page of 6
                                // turns both load modes off.
                                if (missionlist.length() > 9) {
                                    order_pull_list.setPullLoadEnabled(false);
                                    order_pull_list.setScrollLoadEnabled(true);
                                } else {
                                    order_pull_list.setPullLoadEnabled(false);
                                    order_pull_list.setScrollLoadEnabled(false);
                                }

                                // Paging advances only after a non-empty page, e.g. current_page 1
                                // becomes 2, so the next pull-up requests page 3; the existing
                                // adapter is then notified of the appended rows.
                                current_page += 1;
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page leaves current_page unchanged and keeps the rows
                                // already shown.
                                Base.showToast(OrderListActivity.this, "没有找到订单！", Toast.LENGTH_LONG);
                            }
                        } else {
                            // A non-success state leaves the list untouched and only shows the
                            // server's message, whereas orderlist clears the list in this case.
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                } catch (IOException e) {
                    e.printStackTrace();
                    Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                // Ends the pull-up indicator whether the request succeeded or failed.
                progressDialog.dismiss();
                //加载更多结束的方法
                order_pull_list.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 删除订单弹出的DIalog
     */
    public void deleteorderdialog(final String order_id) {

        // Confirmation prompt shown before closing an order; order_id is final so the button
        // listener can capture it.
        final AlertDialog dialog = new AlertDialog.Builder(OrderListActivity.this).create();
        dialog.show();
        // The custom layout is applied to the window after show(), because an AlertDialog builds
        // its own content when it is first shown and would otherwise replace it.
        dialog.getWindow().setContentView(R.layout.delete_dialog);
        TextView exit_text = (TextView) dialog.getWindow().findViewById(R.id.exit_text);
        exit_text.setText("是否删除此订单？");
        Button queding = (Button) dialog.getWindow().findViewById(R.id.queding);
        queding.setText("删除");
        Button quxiao = (Button) dialog.getWindow().findViewById(R.id.quxiao);
        quxiao.setText("取消");

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the confirm button sends the close request, and the prompt is dismissed
                // right away without waiting for the reply.
                deletedta(order_id);
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only closes the prompt, and nothing is sent.
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts to the close endpoint for the given order, sending the id as "oid"; on success the
     * list reloads.
     */
    private void deletedta(String id) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("oid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        Log.i("yanshao", "oid=" + id);
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/order/close.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = new Dialog(OrderListActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("操作中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        int status = object.getInt("state");
                        if (status == 1) {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                            // After a successful close the list reloads page one for the current
                            // type, which also resets paging.
                            orderlist();
                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(OrderListActivity.this, msg, Toast.LENGTH_LONG);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(OrderListActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
}
