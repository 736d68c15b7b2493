/*
 * Shows a chat with the adviser whose id arrives in the "touid" extra, loading the message history
 * and posting new messages. Both requests put the uid, token and other fields in one JSON object,
 * DES-encrypt it, Base64-encode it and post it as the single "alldata" form field. Replies are
 * decoded the same way in reverse and accepted only when "state" is 1. chatlist rebuilds the
 * shared itemlist and a fresh ChatAdapter. senddata calls chatlist after a successful send, and so
 * does a pull-to-refresh. A global layout listener pads the root layout while the soft keyboard is
 * open.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.ChatAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.View.XListView;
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

/**
 * 客服
 */
public class CustomerActivity extends BaseActivity  implements XListView.IXListViewListener {
    RelativeLayout chatlayout;
    TextView title_lay;
    XListView xListview;
    EditText content_edit;
    Button send_btn;
    Dialog progressDialog;
    /**
     * Last decrypted reply. Both request handlers overwrite it, so it only holds the most recent
     * response.
     */
    JSONObject object;
    ChatAdapter adapter;
    /**
     * One map per message with the keys name, content, time, user_id and icon. The same list is
     * cleared and refilled on each reload and handed to ChatAdapter.
     */
    ArrayList<HashMap<String, String>> itemlist;
    /**
     * Id of the other party, sent as touser_id in both requests. The intent must carry a "touid"
     * extra, or getExtras() and this read fail before the screen is built.
     */
    String message_id;
    RelativeLayout relativelatout;
    RelativeLayout dibu;
    RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated into the container from the base class, so the title and list views below are
        // looked up in the same hierarchy.
        chatlayout = (RelativeLayout) View.inflate(this, R.layout.activity_chat, null);
        view.addView(chatlayout);
        title_lay = (TextView) findViewById(R.id.title_text);
        title_lay.setText("与" + getIntent().getExtras().getString("touid") + "号专属顾问对话");

        message_id = getIntent().getExtras().getString("touid");
        relativelatout = (RelativeLayout) findViewById(R.id.relativelatout1);
        dibu = (RelativeLayout) findViewById(R.id.dibu);
        root = (RelativeLayout) findViewById(R.id.root);

        xListview = (XListView) findViewById(R.id.xListview);
        content_edit = (EditText) findViewById(R.id.content_edit);
        send_btn = (Button) findViewById(R.id.send_btn);

        // The footer is later added or removed in chatlist according to how many messages came
        // back.
        xListview.setPullLoadEnable(true);
        itemlist = new ArrayList<HashMap<String, String>>();
        // First load happens during creation. The adapter is created only in the success handler,
        // so the list stays empty until the reply arrives.
        chatlist();
        xListview.setXListViewListener(this);
        // Pad the root layout by the soft keyboard height so the input stays visible
        relativelatout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                relativelatout.getWindowVisibleDisplayFrame(r);

                int screenHeight = relativelatout.getRootView().getHeight();

                // Height hidden by the keyboard equals the root view height minus the visible
                // frame. Example: root 1920, frame top 0 and bottom 1200 gives 720, which is over
                // 100, so the keyboard counts as open and the padding is 720 minus the status bar
                // height. A difference of 100 or less is treated as closed and clears the padding.
                // Below KitKat an open keyboard sets no padding.
                int heightDifference = screenHeight - (r.bottom - r.top);

                if (heightDifference > 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        root.setPadding(0, 0, 0, heightDifference - BaseActivity.getStatusBarHeight(getApplicationContext()));
                    }
                } else {
                    root.setPadding(0, 0, 0, 0);
                }
            }
        });
        send_btn.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an empty field is rejected; input made only of spaces still has length above
            // zero and is sent.
            if (content_edit.getText().toString().length() > 0) {
                senddata();

            } else {
                Base.showToast(CustomerActivity.this, "请输入发送的内容！", 1);
            }
        }
    };

    /**
     * Requests the first page of the conversation and replaces the whole list with it. The same
     * loading dialog, decryption and state check are also used by senddata.
     */
    private void chatlist() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            jsonObj.put("userid", uid);
            jsonObj.put("page", 1);
            // type 3 selects the history call here, while senddata uses type 2 for posting.
            jsonObj.put("type", 3);
            jsonObj.put("touser_id", message_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // getBytes uses the platform default charset. The encrypted bytes are Base64-encoded so
        // they can travel as a plain form value.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        client.post(Base.url + "/msg/communication.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // A new dialog is created per request and stored in the shared field that onFinish
                // dismisses.
                progressDialog = new Dialog(CustomerActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                try {
                    // A reply without "alldata" is ignored silently, with no toast.
                    if (datas.has("alldata")) {
                        String realContent = datas.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("devtag", "object===" + object);
                        int status = object.getInt("state");
                        if (status == 1) {
                            // The list can only be non-empty after an earlier successful load, so
                            // the adapter already exists here when it is notified.
                            if (itemlist.size() > 0) {
                                itemlist.clear();
                                adapter.notifyDataSetChanged();
                            }
                            JSONObject data = object.getJSONObject("data");
                            JSONArray missionlist = data.getJSONArray("list");
                            for (int i = 0; i < missionlist.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject ject = (JSONObject) missionlist.get(i);
                                String name = ject.getString("user_name");
                                String time = ject.getString("create_date");
                                String content = ject.getString("content");
                                String user_id = ject.getString("user_id");
                                String icon = ject.getString("avatar");
                                map.put("name", name);
                                map.put("content", content);
                                map.put("time", time);
                                map.put("user_id", user_id);
                                map.put("icon", icon);

                                itemlist.add(map);
                            }
                            // A new adapter is set on each load, which resets the list to its
                            // first row.
                            adapter = new ChatAdapter(CustomerActivity.this, itemlist);
                            xListview.setAdapter(adapter);
                            // With a footer shown and fewer than 10 messages, the footer is
                            // removed; without one, it is added only for exactly 10. Example: a
                            // first load of 10 adds it, and a reload of 4 removes it again.
                            if (xListview.getFooterViewsCount() > 0) {
                                if (itemlist.size() < 10) {
                                    xListview.removeFooterView(xListview.mFooterView);
                                }
                            } else {
                                if (itemlist.size() == 10) {
                                    xListview.addFooterView(xListview.mFooterView);
                                }
                            }
                        } else {
                            String msg = object.getString("msg");
                            // The "数据为空" reply empties the list without a toast. Any other message
                            // is shown to the user, and the list is left as it was.
                            if (msg.equals("数据为空") && itemlist.size() > 0) {
                                itemlist.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (!msg.equals("数据为空")) {
                                Base.showToast(CustomerActivity.this, msg, 1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Array and string success bodies only reach the superclass and change nothing on
            // screen.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            // Only this failure overload shows a toast. Failures that arrive as an array or a
            // string are silent, apart from onFinish.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(CustomerActivity.this, "连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                xListview.stopRefresh();
                xListview.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        chatlist();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Posts the text currently in the input field to the same adviser and refreshes the
     * conversation if the server accepts it.
     */
    private void senddata() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            jsonObj.put("userid", uid);
            // type 2 marks a send, as opposed to the type 3 history request.
            jsonObj.put("type", 2);
            jsonObj.put("t_usertype", 2);
            jsonObj.put("touser_id", message_id);
            jsonObj.put("content", content_edit.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        client.post(Base.url + "/msg/send.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                progressDialog = new Dialog(CustomerActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                try {
                    if (datas.has("alldata")) {
                        String realContent = datas.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("devtag", "object===" + object);
                        int status = object.getInt("state");
                        if (status == 1) {
                            // The input is cleared only after the server confirms the send. The
                            // follow-up chatlist opens its own loading dialog once this one has
                            // been replaced.
                            content_edit.setText("");
                            chatlist();
                        } else {
                            String msg = object.getString("msg");
                            if (!msg.equals("数据为空")) {
                                Base.showToast(CustomerActivity.this, msg, 1);
                            }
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
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(CustomerActivity.this, "连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                // Unlike chatlist, this handler does not stop the list animations, because a send
                // never starts a refresh.
                progressDialog.dismiss();
            }
        });
    }
}
