/*
 * Shows one donation entry built entirely from intent extras: a type code mapped to a label, an
 * is_buy flag shown as a toggle image, a description and a comma-separated list of picture URLs in
 * a grid. The single button depends on who is viewing. If publish_id equals the current uid it
 * deletes the entry through an encrypted post and closes the screen on success. Otherwise it opens
 * CustomerActivity with publish_id as "touid", so the viewer can chat with the publisher.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.DonatepicAdapter;
import com.BravoZa.tdnt.Adapter.ImageAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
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
 * 认捐信息页面
 */
public class DonateinfoActivity extends BaseActivity {
    LinearLayout PublicDonatelayout;
    TextView title_lay;
    RelativeLayout type_layout;
    TextView type_donate, describe_donate;
    ImageView select_buy;

    MyGridView photo_donate;
    String urlpath;
    /**
     * Display size captured in onCreate through the deprecated Display getters; nothing else in
     * this class reads it.
     */
    public int width, height;
    Button delete_btn, donate_btn;

    AlertDialog dialog1;
    Dialog progressDialog;
    JSONObject object;
    DonatepicAdapter picAdapter;
    /**
     * Publisher's id. Comparing it with uid decides both the button label and the click action.
     */
    String publish_id;
    /**
     * String extras: the type code, the entry id sent as donationid on delete, and the "0"/"1" buy
     * flag.
     */
    String type, id, is_buy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicDonatelayout = (LinearLayout) View.inflate(this, R.layout.activity_donateinfo, null);
        view.addView(PublicDonatelayout);
        title_lay = (TextView) findViewById(R.id.title_don_info);
        title_lay.setText("详情");
        type_layout = (RelativeLayout) findViewById(R.id.type_layout);
        type_donate = (TextView) findViewById(R.id.type_donate);
        describe_donate = (TextView) findViewById(R.id.describe_donate);
        select_buy = (ImageView) findViewById(R.id.select_buy);

        photo_donate = (MyGridView) findViewById(R.id.photo_donate);
        delete_btn = (Button) findViewById(R.id.delete_btn);

        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        publish_id = getIntent().getExtras().getString("publish_id");
        // The "publish_id", "is_buy", "type" and "picurl" extras must all be present, since each
        // one is dereferenced directly.
        if (publish_id.equals(uid)) {
            delete_btn.setText("删除");
        } else {

            delete_btn.setText("发起对话");
        }
        is_buy = getIntent().getExtras().getString("is_buy");
        // A value other than "1" or "0" leaves the image's layout background in place.
        if (is_buy.equals("1")) {
            select_buy.setBackgroundResource(R.drawable.toggle_btn_checked);
        } else if (is_buy.equals("0")) {
            select_buy.setBackgroundResource(R.drawable.toggle_btn_unchecked);
        }
        id = getIntent().getExtras().getString("id");
        describe_donate.setText(getIntent().getExtras().getString("content"));
        type = getIntent().getExtras().getString("type");
        // Codes "1" to "7" map to fixed labels; any other code leaves the text view as the layout
        // set it.
        if (type.equals("1")) {
            type_donate.setText("衣服");
        } else if (type.equals("2")) {
            type_donate.setText("裤子");
        } else if (type.equals("3")) {
            type_donate.setText("鞋子");
        } else if (type.equals("4")) {
            type_donate.setText("帽子");
        } else if (type.equals("5")) {
            type_donate.setText("围巾");
        } else if (type.equals("6")) {
            type_donate.setText("手套");
        } else if (type.equals("7")) {
            type_donate.setText("其他");
        }

        urlpath = getIntent().getExtras().getString("picurl");
        // Strings of 6 characters or fewer are treated as having no pictures, and the grid is
        // hidden.
        if (urlpath.toString().length() > 6) {
            ArrayList<HashMap<String, String>> itempic = new ArrayList<HashMap<String, String>>();
            String url;
            // Each comma-separated piece becomes one map under the key "url". For example,
            // "a.jpg,b.jpg" yields two grid cells, while adjacent commas give an empty entry.
            String[] a = urlpath.split(",");
            for (int i = 0; i < a.length; i++) {
                HashMap<String, String> hasmap = new HashMap<String, String>();
                url = a[i];
                hasmap.put("url", url);
                itempic.add(hasmap);
                System.out.println("url" + i + "=" + url);
            }
            // 图片适配器
            ImageAdapter girdViewAdapter = new ImageAdapter(this, itempic);
            photo_donate.setAdapter(girdViewAdapter);
        } else {
            photo_donate.setVisibility(View.GONE);
        }
        delete_btn.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // publish_id does not change after onCreate, so this branch always matches the label
            // chosen there.
            if (publish_id.equals(uid)) {
                deleteupdata();

            } else {
                Intent intent = new Intent(DonateinfoActivity.this, CustomerActivity.class);
                Bundle bundle = new Bundle();
                // CustomerActivity reads this key both for its title and as the touser_id of its
                // requests.
                bundle.putString("touid", publish_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Asks the server to delete this entry. The request is encrypted and posted in the same
     * "alldata" form used by the chat screen.
     */
    private void deleteupdata() {

        JSONObject jsonObj = new JSONObject();
        try {
            // Credentials come from MainActivity's static fields here, while the owner check above
            // compares against uid.
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("donationid", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        client.post(Base.url + "/donation/delete.html", params, new JsonHttpResponseHandler() {

            // 开始请求时,弹出对话框
            @Override
            public void onStart() {

                progressDialog = new Dialog(DonateinfoActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("操作中...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Unlike the chat screen, a reply without "alldata" is reported as a failure.
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("devtag", "object=" + object);
                        int status = object.getInt("state");
                        if (status == 1) {
                            Base.showToast(DonateinfoActivity.this, "操作成功！", 1);
                            // Closes the detail screen once the deletion is confirmed.
                            finish();


                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(DonateinfoActivity.this, msg, 1);
                        }
                    } else {
                        Base.showToast(DonateinfoActivity.this, "操作失败，请重试!", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Decryption and parse errors show the same retry toast as a missing payload.
                    Base.showToast(DonateinfoActivity.this, "操作失败，请重试!", 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Base.showToast(DonateinfoActivity.this, "操作失败，请重试!", 1);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            // String-body and object-body failures both show the connection toast; array-body
            // failures only reach the superclass.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Base.showToast(DonateinfoActivity.this, "连接失败，请检查网络或重试!", 1);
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
                Base.showToast(DonateinfoActivity.this, "连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed after both success and failure. On success this runs
                // after finish() has already been called.
                progressDialog.dismiss();
            }

        });
    }

}
