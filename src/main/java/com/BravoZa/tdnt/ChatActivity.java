/*
 * Shows a conversation with one other user as a scrolling list that is fetched from the server in
 * pages and reloaded after each message is sent. Every request puts the inherited uid and token
 * into a JSON body, encrypts it with StringUtils.DES, Base64-encodes it into a single alldata form
 * field and posts it. Each reply carries its own alldata string, which is decoded, decrypted and
 * parsed into the shared object field before its state is checked. chatlist reloads the first page
 * and rebuilds the adapter, moreload appends the next page to the same itemlist, and senddata
 * posts the typed text and then calls chatlist again. The page counter, itemlist, adapter,
 * progressDialog and last endmessageid are shared by these callbacks.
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
 * Implements the XListView listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore; both end in a request whose onFinish stops the matching XListView indicator.
 */
public class ChatActivity extends BaseActivity implements XListView.IXListViewListener{

    RelativeLayout chatlayout,dibu,relativelatout;
    TextView title_lay;
    XListView xListview;
    EditText content_edit;
    Button send_btn;
    /**
     * One map per message with keys name, content, time, user_id and icon; the adapter is built on
     * this list, so changing it and notifying the adapter updates the screen.
     */
    ArrayList<HashMap<String,String>> itemlist;
    ChatAdapter adapter;
    /**
     * Holds the last decrypted reply from whichever of the three requests finished most recently;
     * each handler overwrites it before reading state.
     */
    JSONObject object;
    /**
     * Created anew in the onStart of chatlist and senddata and dismissed in every onFinish;
     * moreload creates none and dismisses whatever dialog this field still holds.
     */
    Dialog progressDialog;
    RelativeLayout root;
    /**
     * message_id comes from the touid extra and is sent as id when listing; id_endmessgae is read
     * from each successful first-page reply and sent as to_message_id; type is passed through
     * unchanged when sending.
     */
    String message_id, id_endmessgae,type;
    /**
     * Number of the last page loaded: chatlist always fetches page 1, and only a successful
     * moreload advances it.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chat layout is added into the container view inherited from BaseActivity, and the
        // findViewById calls below can only find the chat widgets after this.
        chatlayout = (RelativeLayout) View.inflate(this, R.layout.activity_chat, null);
        view.addView(chatlayout);

        title_lay = (TextView) findViewById(R.id.title_text);
        // getExtras() must not be null, so the activity has to be started with the toname, touid
        // and type extras.
        title_lay.setText("与"+getIntent().getExtras().getString("toname")+"对话");
        message_id = getIntent().getExtras().getString("touid");
        type = getIntent().getExtras().getString("type");

        relativelatout = (RelativeLayout) findViewById(R.id.relativelatout1);
        dibu = (RelativeLayout) findViewById(R.id.dibu);
        root = (RelativeLayout) findViewById(R.id.root);
        xListview = (XListView) findViewById(R.id.xListview);
        content_edit = (EditText) findViewById(R.id.content_edit);
        send_btn = (Button) findViewById(R.id.send_btn);

        // Enables pulling up at the bottom, which is what makes XListView call onLoadMore.
        xListview.setPullLoadEnable(true);

        // itemlist must exist before chatlist() runs, because its success callback clears and
        // fills this list.
        itemlist = new ArrayList<HashMap<String, String>>();
        chatlist();

        xListview.setXListViewListener(this);
        // 根据可见区域高度变化调整底部留白，避免键盘遮挡输入框
        relativelatout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Compares the window's visible height with the full root height to detect the
                // soft keyboard.
                Rect r = new Rect();
                relativelatout.getWindowVisibleDisplayFrame(r);//获得当前显示的大小
                int screenHeight = relativelatout.getRootView().getHeight();
                // Example: root height 1920 with a visible frame from top 72 to bottom 1100 gives
                // 1920 - 1028 = 892.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // A difference above 100 pixels is treated as the keyboard being open; smaller
                // differences, such as the status bar alone, fall to the else branch.
                if (heightDifference > 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The difference still includes the status bar above r.top, so subtracting
                        // it leaves the keyboard height: with a 72-pixel status bar, 892 - 72 =
                        // 820, which equals 1920 - 1100. Below KitKat the padding is left as it
                        // was.
                        root.setPadding(0, 0, 0, heightDifference- getStatusBarHeight(getApplicationContext()));
                    }
                } else {
                    // Keyboard closed: the bottom padding is removed so the input row returns to
                    // the screen bottom.
                    root.setPadding(0, 0, 0, 0);
                }
            }
        });
        send_btn.setOnClickListener(click);
	}

    /**
     * Any non-empty text is sent, including text of only spaces; an empty box only shows a toast.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (content_edit.getText().toString().length() > 0) {
                senddata();
            } else {
                Base.showToast(ChatActivity.this, "请输入发送的内容！", 1);
            }
        }
    };

    /**
     * Loads page 1 of the conversation and replaces the current list with it; used for the first
     * load, for pull-to-refresh and after a successful send.
     */
    private void chatlist() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            // Always the literal 1, not the page field; onRefresh and senddata reset page to 1 so
            // the field stays consistent with this.
            jsonObj.put("page", 1);
            jsonObj.put("id", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The JSON text is encrypted with StringUtils.DES, Base64-encoded, and sent as the single
        // form field alldata; the server reply is unwrapped in the reverse order.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/msg/info.html", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // A new dialog is built for each request and stored in the shared field,
                        // replacing any earlier reference.
                        progressDialog = new Dialog(
                                ChatActivity.this,
                                R.style.progress_dialog);
                        progressDialog
                                .setContentView(R.layout.dialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow()
                                .setBackgroundDrawableResource(
                                        android.R.color.transparent);
                        TextView msg = (TextView) progressDialog
                                .findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("拼命加载中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            // Replies without an alldata key are skipped without any message;
                            // onFinish still dismisses the dialog.
                            if (datas.has("alldata")) {
                                String temp = datas.getString("alldata");

                                temp = StringUtils.DES.decrypt(Base64.decode(temp));
                                object = new JSONObject(temp);
                                Log.i("devtag", "object===" + object);
                                // state 1 means success; any other value makes the server's msg
                                // text the only feedback.
                                int state = object.getInt("state");
                                if (state == 1) {
                                    // Clearing here means itemlist ends up holding just this page;
                                    // adapter is non-null whenever itemlist has entries, since
                                    // both success paths set it after adding items.
                                    if(itemlist.size()>0){
                                        itemlist.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    JSONObject objectdata=object.getJSONObject("data");
                                    JSONArray arraydata = objectdata.getJSONArray("list");//一级数组
                                    for (int i= 0 ; i< arraydata.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // Each getString throws JSONException if a key is missing;
                                        // the catch below then skips the remaining messages and
                                        // the adapter rebuild, leaving the entries added so far in
                                        // itemlist.
                                        JSONObject ject = (JSONObject) arraydata.get(i);
                                        String user_name = ject.getString("user_name");//名字
                                        String create_date = ject.getString("create_date");
                                        String content = ject.getString("content");
                                        String user_id = ject.getString("user_id");
                                        String user_icon = ject.getString("avatar");
                                        map.put("name", user_name);
                                        map.put("content", content);
                                        map.put("time", create_date);
                                        map.put("user_id",user_id);
                                        map.put("icon",user_icon);
                                        itemlist.add(map);
                                    }
                                    // A fresh adapter is attached on every first-page load rather
                                    // than notifying the old one.
                                    adapter=new ChatAdapter(ChatActivity.this, itemlist);
                                    xListview.setAdapter(adapter);
                                    //聊天查询成功，执行----拿下一条ID值
                                    id_endmessgae=object.getJSONObject("data").getString("endmessageid");
                                    //数据加载完成
                                    if(xListview.getFooterViewsCount() >0)
                                    {
                                        // The server is taken to return 10 messages per page;
                                        // since itemlist holds only this page, fewer than 10 means
                                        // no further page, so the footer is removed. Example: 7
                                        // messages remove it.
                                        if(itemlist.size()<10)
                                        {
                                            xListview.removeFooterView(xListview.mFooterView);
                                        }

                                    }else
                                    {
                                        // With no footer present, exactly 10 messages means
                                        // another page may exist, so the footer is added back.
                                        if(itemlist.size() == 10)
                                            xListview.addFooterView(xListview.mFooterView);//显示
                                    }
                                } else {
                                    // The message that means the data is empty is not shown, so an
                                    // empty conversation shows no toast; other messages are shown
                                    // as a toast.
                                    String msg = object.getString("msg");
                                    if (!msg.equals("数据为空")) {
                                        Base.showToast(ChatActivity.this, msg, 1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // This overload and the string one only call super: only a JSON object reply
                    // is decoded and shown.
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

                    // Failures with an array or string body only call super and show no toast;
                    // only the JSON object failure below tells the user.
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
                        Base.showToast(ChatActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure alike and stops both XListView indicators,
                        // since this request serves the initial load, refresh and reload after
                        // sending.
                        progressDialog.dismiss();
                        xListview.stopRefresh();
                        xListview.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 means the next load-more requests page 2.
        page=1;
        chatlist();

    }

    @Override
    public void onLoadMore() {
        // Triggered by pulling up, which setPullLoadEnable(true) allowed in onCreate.
        moreload();
    }

    // 加载更多
    private void moreload() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            // Requests the page after the last one loaded: with page 1 this asks for 2, and page
            // becomes 2 only if that reply succeeds.
            jsonObj.put("page", page + 1);
            jsonObj.put("id", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/msg/info.html", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            if (datas.has("alldata")) {
                                String temp = datas.getString("alldata");

                                temp = StringUtils.DES.decrypt(Base64.decode(temp));
                                object = new JSONObject(temp);
                                Log.i("devtag", "object===" + object);
                                int state = object.getInt("state");
                                if (state == 1) {
                                    JSONObject objectdata=object.getJSONObject("data");
                                    JSONArray arraydata = objectdata.getJSONArray("list");//一级数组
                                    for (int i= 0 ; i< arraydata.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        JSONObject ject = (JSONObject) arraydata.get(i);
                                        String user_name = ject.getString("user_name");//名字
                                        String create_date = ject.getString("create_date");
                                        String content = ject.getString("content");
                                        String user_id = ject.getString("user_id");
                                        String user_icon = ject.getString("avatar");
                                        map.put("name", user_name);
                                        map.put("content", content);
                                        map.put("time", create_date);
                                        map.put("user_id",user_id);
                                        map.put("icon",user_icon);
                                        itemlist.add(map);
                                    }
                                    // adapter is still null if no first page has succeeded yet;
                                    // creating it here makes the appended items appear.
                                    if (adapter == null) {
                                        adapter = new ChatAdapter(ChatActivity.this, itemlist);
                                        xListview.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Advanced only after a successful reply, so a failed or empty
                                    // load asks for the same page again next time.
                                    page++;
                                    //数据加载完成
                                    if(xListview.getFooterViewsCount() >0)
                                    {
                                        // arraydata is used instead of itemlist because itemlist
                                        // now holds every page: 25 messages in total with 5 new
                                        // ones removes the footer.
                                        if(arraydata.length()<10)
                                        {
                                            xListview.removeFooterView(xListview.mFooterView);
                                        }

                                    }else
                                    {
                                        if(arraydata.length() == 10)
                                            xListview.addFooterView(xListview.mFooterView);//显示
                                    }
                                } else {
                                    String msg = object.getString("msg");
                                    if (!msg.equals("数据为空")) {
                                        Base.showToast(ChatActivity.this, msg, 1);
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
                        Base.showToast(ChatActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the dialog left in progressDialog by the last chatlist or
                        // senddata call, because this request creates none of its own.
                        progressDialog.dismiss();
                        xListview.stopRefresh();
                        xListview.stopLoadMore();
                    }
                });
    }


    //聊天发出去内容信息
    private void senddata() {
        // Posts the typed text as a new message; on success it clears the input and reloads the
        // first page so the sent message appears.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            // The sender id is the same uid that authenticates the request.
            jsonObj.put("userid", uid);
            // Holds the endmessageid from the most recent successful chatlist reply; it is set
            // only once such a reply has arrived.
            jsonObj.put("to_message_id", id_endmessgae);
            jsonObj.put("content", content_edit.getText().toString());
            jsonObj.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client = new AsyncHttpClient();
        // Uses the same encrypted alldata envelope as the listing requests, posted to the send
        // endpoint.
        client.post(Base.url + "/msg/send.html", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        progressDialog = new Dialog(
                                ChatActivity.this,
                                R.style.progress_dialog);
                        progressDialog
                                .setContentView(R.layout.dialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow()
                                .setBackgroundDrawableResource(
                                        android.R.color.transparent);
                        TextView msg = (TextView) progressDialog
                                .findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("拼命加载中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            if (datas.has("alldata")) {
                                String temp = datas.getString("alldata");

                                temp = StringUtils.DES.decrypt(Base64.decode(temp));
                                object = new JSONObject(temp);
                                Log.i("devtag", "object===" + object);
                                int state = object.getInt("state");
                                if (state == 1) {
                                    //发送成功
                                    content_edit.setText("");
                                    // Resetting page before chatlist keeps later load-more
                                    // requests counting from the newly loaded first page.
                                    page = 1;
                                    chatlist();
                                }  else {
                                    // A failed send leaves the typed text in the box so it can be
                                    // sent again.
                                    String msg = object.getString("msg");
                                    if (!msg.equals("数据为空")) {
                                        Base.showToast(ChatActivity.this, msg, 1);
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
                        Base.showToast(ChatActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                    @Override
                    public void onFinish() {
                        // Sending starts no XListView indicator, so only the dialog needs closing
                        // here.
                        progressDialog.dismiss();
                    }
                });
    }

}
