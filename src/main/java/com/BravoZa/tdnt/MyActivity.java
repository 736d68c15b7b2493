/*
 * Shows the signed-in user's profile screen. It first fills the avatar, nickname and phone from
 * static fields on MainActivity, then replaces them, along with the order and message badges, with
 * data fetched from the server's /me/info.html endpoint. Each request puts uid and token into a
 * JSON object, passes it through StringUtils.DES.encrypt and Base64.encodeBytes, and posts it as
 * the alldata form field; each reply's alldata field is undone in reverse before its state field
 * is checked. One click listener routes row taps to other activities, to the logout dialog or to a
 * version check. The profile is fetched in onCreate, in every onResume and on a header pull of the
 * over-scroll view.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.example.oversroll.widget.OverScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views looked up in onCreate plus state shared between the request handlers and
 * the dialogs they open.
 */
public class MyActivity extends Activity {
    RoundImageView icon_my;
    TextView name_my;
    TextView username_my;
    ProgressBar progress;
    OverScrollView overscrollview;
    RelativeLayout info_my;
    RelativeLayout feedback_my;
    RelativeLayout message_my;
    RelativeLayout order_my;
    Button exit_my;
    RelativeLayout coll_my;
    RelativeLayout service_my;
    RelativeLayout radbad_my;
    RelativeLayout data_my;
    RelativeLayout budget_my;
    RelativeLayout about_my;
    RelativeLayout agreement_my;
    RelativeLayout versions_my;
    RelativeLayout pwd_my;
    TextView pwd_text;
    TextView order_num;
    TextView message_num;
    RelativeLayout help_my;
    /**
     * Loading dialog shared by info() and version(). Each request's onStart creates a new dialog
     * into this field, and its onFinish dismisses whatever the field holds at that moment.
     */
    Dialog progressDialog;
    ImageLoader imageLoader;
    /**
     * Parsed body of the latest decoded reply. Every profile and version handler overwrites it
     * before reading state, data and msg from it.
     */
    JSONObject object;
    /**
     * Download link from the latest version-check reply, read later by the download button's click
     * handler.
     */
    String downurl;
    /**
     * Read once in onCreate from the Ksso preference. The value "1" changes the password row's
     * label and the iis flag sent to ChangepwdActivity.
     */
    String sso = "";
    /**
     * Preference file UESRDATA, read in onCreate and blanked for the token, uid and sso keys on
     * logout.
     */
    SharedPreferences ud;
    SharedPreferences.Editor editor;
    /**
     * New-version prompt, kept in a field so the cancel and download listeners created inside the
     * response handler can dismiss it.
     */
    AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups would find nothing
        // to bind.
        setContentView(R.layout.activity_my);

        imageLoader = new ImageLoader(MyActivity.this);
        icon_my = (RoundImageView) findViewById(R.id.icon_my);
        name_my = (TextView) findViewById(R.id.name_my);
        username_my = (TextView) findViewById(R.id.username_my);
        progress = (ProgressBar) findViewById(R.id.progress);
        overscrollview = (OverScrollView) findViewById(R.id.overscrollview);


        data_my = (RelativeLayout) findViewById(R.id.data_my);
        radbad_my = (RelativeLayout) findViewById(R.id.radbad_my);
        info_my = (RelativeLayout) findViewById(R.id.info_my);
        feedback_my = (RelativeLayout) findViewById(R.id.feedback_my);
        message_my = (RelativeLayout) findViewById(R.id.message_my);
        order_my = (RelativeLayout) findViewById(R.id.order_my);
        exit_my = (Button) findViewById(R.id.exit_my);
        service_my = (RelativeLayout) findViewById(R.id.service_my);
        budget_my = (RelativeLayout) findViewById(R.id.budget_my);
        about_my = (RelativeLayout) findViewById(R.id.about_my);
        agreement_my = (RelativeLayout) findViewById(R.id.agreement_my);
        versions_my = (RelativeLayout) findViewById(R.id.versions_my);
        coll_my = (RelativeLayout) findViewById(R.id.coll_my);
        pwd_my = (RelativeLayout) findViewById(R.id.pwd_my);
        pwd_text = (TextView) findViewById(R.id.pwd_text);

        // Badge text views for orders and messages, hidden or filled by the profile reply
        // handlers.
        message_num = (TextView) findViewById(R.id.message_num);
        order_num = (TextView) findViewById(R.id.order_num);

        help_my = (RelativeLayout) findViewById(R.id.help_my);

        // Ksso defaults to an empty string when absent, so only a stored "1" relabels the password
        // row.
        ud = getSharedPreferences("UESRDATA", MODE_PRIVATE);
        sso = ud.getString("Ksso", "");
        if (sso.equals("1")) {
            pwd_text.setText("绑定手机");
        }
        // An empty icon URL shows the bundled icon_avatar drawable; otherwise ImageLoader loads
        // the URL into the round view. Both branches make the view visible.
        if (MainActivity.iconurl.equals("") || MainActivity.iconurl.isEmpty()) {
            icon_my.setVisibility(View.VISIBLE);
            icon_my.setImageResource(R.drawable.icon_avatar);
        } else {
            icon_my.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(MainActivity.iconurl, icon_my);
        }
        // These cached values from MainActivity appear at once; the server reply from info()
        // replaces them when it arrives.
        name_my.setText(MainActivity.username);
        username_my.setText(MainActivity.phone);
        // First fetch. Because onResume runs after onCreate, info1() also fires on first display,
        // so two profile requests go out at launch.
        info();
        // Pulling past the top reruns info(), giving a pull-to-refresh with the loading dialog.
        // The footer and release callbacks do nothing.
        overscrollview.setOverScrollListener(new OverScrollView.OverScrollListener() {
            @Override
            public void headerScroll() {
                info();
            }

            @Override
            public void footerScroll() {
            }

            @Override
            public void scrollLoosen() {

            }
        });
        // Every row and the exit button share the single listener click, which switches on the
        // view id.
        data_my.setOnClickListener(click);
        radbad_my.setOnClickListener(click);
        info_my.setOnClickListener(click);
        feedback_my.setOnClickListener(click);
        message_my.setOnClickListener(click);
        exit_my.setOnClickListener(click);
        order_my.setOnClickListener(click);
        service_my.setOnClickListener(click);
        budget_my.setOnClickListener(click);
        agreement_my.setOnClickListener(click);
        about_my.setOnClickListener(click);
        versions_my.setOnClickListener(click);
        pwd_my.setOnClickListener(click);
        coll_my.setOnClickListener(click);
        help_my.setOnClickListener(click);
    }

    // 在2秒内按下返回键两次，退出应用程序
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mExitTime starts at 0, so the first back press always shows the toast. For example, with
        // presses at t and t+1500 ms the second press finishes the activity; with presses at t and
        // t+2500 ms the second press shows the toast again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(MyActivity.this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key in both branches, so the system's default back
            // handling never runs here. Other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Rows open their screens with startActivityForResult under fixed request codes. exit_my opens
     * the logout confirmation instead, and versions_my starts the server version check rather than
     * navigating.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.data_my:
                    Intent inten = new Intent(MyActivity.this, LikeSettingActivity.class);
                    startActivityForResult(inten, 34);
                    break;
                case R.id.radbad_my:
                    Intent intent1 = new Intent(MyActivity.this, RedbaoActivity.class);
                    startActivityForResult(intent1, 33);
                    break;
                case R.id.info_my:
                    Intent intent = new Intent(MyActivity.this, InfoActivity.class);
                    startActivityForResult(intent, 22);
                    break;
                case R.id.feedback_my:
                    Intent intent2 = new Intent(MyActivity.this, FeedBackActivity.class);
                    startActivityForResult(intent2, 36);
                    break;
                case R.id.message_my:
                    Intent intent3 = new Intent(MyActivity.this, MessageActivity.class);
                    startActivityForResult(intent3, 37);
                    break;
                case R.id.order_my:
                    Intent intent5 = new Intent(MyActivity.this, OrderListActivity.class);
                    startActivityForResult(intent5, 38);
                    break;
                case R.id.exit_my:
                    setdialog();
                    break;
                case R.id.service_my:
                    Intent intent6 = new Intent(MyActivity.this, MyServiceActivity.class);
                    startActivityForResult(intent6, 39);
                    break;
                case R.id.coll_my:
                    Intent inten22 = new Intent(MyActivity.this, MycollectActivity.class);
                    startActivityForResult(inten22, 48);
                    break;
                case R.id.budget_my:
                    Intent intent7 = new Intent(MyActivity.this, IncomeActivity.class);
                    startActivityForResult(intent7, 40);
                    break;
                // Both branches open ChangepwdActivity with request code 41 and differ only in the
                // iis extra: 1 when the stored sso flag is "1", 0 otherwise.
                case R.id.pwd_my:
                    if (sso.equals("1")) {
                        Intent inten4 = new Intent(MyActivity.this, ChangepwdActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("iis", 1);
                        inten4.putExtras(bundle2);
                        startActivityForResult(inten4, 41);
                    } else {
                        Intent inten4 = new Intent(MyActivity.this, ChangepwdActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("iis", 0);
                        inten4.putExtras(bundle2);
                        startActivityForResult(inten4, 41);
                    }
                    break;
                case R.id.help_my:
                    Intent inten6 = new Intent(MyActivity.this, HelpActivity.class);
                    startActivityForResult(inten6, 48);
                    break;
                // About and agreement share MyWebActivity. The isss extra selects the page, 1 for
                // about and 0 for agreement, sent under request codes 30 and 31.
                case R.id.about_my:
                    Intent intene = new Intent(MyActivity.this, MyWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isss", 1);
                    intene.putExtras(bundle);
                    startActivityForResult(intene, 30);
                    break;
                case R.id.agreement_my:
                    Intent intene1 = new Intent(MyActivity.this, MyWebActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("isss", 0);
                    intene1.putExtras(bundle1);
                    startActivityForResult(intene1, 31);
                    break;
                case R.id.versions_my:
                    version();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a confirmation dialog from the prompt_dialog layout with a title and message. queding
     * logs out and quxiao only closes the dialog.
     */
    public void setdialog() {
        final AlertDialog exitdialog = new AlertDialog.Builder(MyActivity.this).create();
        // show() comes before setContentView so the dialog's window exists before its whole
        // content is replaced with the custom layout and its views are looked up.
        exitdialog.show();
        exitdialog.getWindow().setContentView(R.layout.prompt_dialog);
        ((TextView) exitdialog.getWindow().findViewById(R.id.dialog_content)).setText("您确定要退出登录吗？");
        ((TextView) exitdialog.getWindow().findViewById(R.id.dialog_title)).setText("退出");
        Button queding = (Button) exitdialog.getWindow().findViewById(R.id.queding);
        Button quxiao = (Button) exitdialog.getWindow().findViewById(R.id.quxiao);
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank values overwrite the token, uid and sso entries rather than removing them.
                // commit() writes them synchronously before the screens change.
                editor = ud.edit();
                editor.putString("kUTOKEN_KEY", "");
                editor.putString("kUID_KEY", "");
                editor.putString("Ksso", "");
                editor.commit();
                Base.showToast(MyActivity.this, "您已经退出登录状态！", 1);
                // Finishes the main activity through its static reference, then opens
                // LoginActivity. This activity itself is not finished here.
                MainActivity.mainActivity.finish();
                startActivity(new Intent(MyActivity.this, LoginActivity.class));
                exitdialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitdialog.dismiss();
            }
        });


    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including when a launched activity closes, and
        // refreshes the profile and badges quietly through info1().
        super.onResume();
        info1();

    }

    /**
     * Fetches the profile with visible feedback. It shows the inline progress bar, and onStart
     * adds a modal loading dialog; onFinish hides both. uid is sent twice, as uid and as user_id.
     */
    private void info() {
        progress.setVisibility(View.VISIBLE);
        JSONObject jsonObj = new JSONObject();
        // A put failure is only logged, so the request still goes out with whatever keys were
        // already added.
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("user_id", MainActivity.uid);
        } catch (JSONException el) {
            el.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Order matters: JSON text to bytes, then DES.encrypt, then Base64. Replies are undone in
        // reverse: Base64.decode, then DES.decrypt, then JSON parse.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/me/info.html", params, new JsonHttpResponseHandler() {
            public void onStart() {
                progressDialog = new Dialog(MyActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }

            // Scratch values for decoding. realContent holds the Base64 text and then the
            // decrypted JSON; de holds the decoded bytes.
            String realContent;
            byte[] de;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without alldata is ignored silently, leaving the screen as it was
                    // apart from the progress indicators cleared in onFinish.
                    if (response.has("alldata")) {
                        realContent = response.getString("alldata");
                        de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        int status = object.getInt("state");
                        Log.i("yanshao", "object=" + object);
                        // state 1 means data carries avatar, nick_name, phone, orderNum and
                        // messageNum. Any other state shows the server's msg as a toast.
                        if (status == 1) {
                            String picurl = object.getJSONObject("data").getString("avatar");
                            if (picurl.equals("") || picurl.isEmpty()) {
                                icon_my.setVisibility(View.VISIBLE);
                                icon_my.setImageResource(R.drawable.icon_avatar);
                            } else {
                                icon_my.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(picurl, icon_my);
                            }
                            name_my.setText(object.getJSONObject("data").getString("nick_name"));
                            username_my.setText(object.getJSONObject("data").getString("phone"));
                            // Badge rule: 0 or less hides the badge, 1 to 99 shows the number, and
                            // anything larger shows "99+". For example, 7 shows "7" and 150 shows
                            // "99+".
                            final int ordernum = object.getJSONObject("data").getInt("orderNum");
                            if (ordernum > 0) {
                                order_num.setVisibility(View.VISIBLE);
                                if (ordernum > 99) {
                                    order_num.setText("99+");
                                } else {
                                    order_num.setText(ordernum + "");
                                }

                            } else {
                                order_num.setVisibility(View.GONE);
                            }
                            // Same badge rule as for orders, applied to messageNum.
                            final int messagenum = object.getJSONObject("data").getInt("messageNum");
                            if (messagenum > 0) {
                                message_num.setVisibility(View.VISIBLE);
                                if (messagenum > 99) {
                                    message_num.setText("99+");
                                } else {
                                    message_num.setText(messagenum + "");
                                }

                            } else {
                                message_num.setVisibility(View.GONE);
                            }
                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(MyActivity.this, msg, 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Base.showToast(MyActivity.this, "数据加载失败，请重试!", 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Base.showToast(MyActivity.this, "数据加载失败，请重试!", 1);
                }
            }

            // Array replies and the string and array failure overloads only call the superclass,
            // so the screen stays untouched until onFinish clears the indicators.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            // Only this failure overload, for an object body, shows the network toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                Base.showToast(MyActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                progress.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Asks the server whether a newer build exists. It posts uid and token from BaseActivity, the
     * fixed version string and ostype android in the same alldata encoding, and shows a loading
     * dialog meanwhile. Unlike info(), it leaves the inline progress bar alone.
     */
    private void version() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", BaseActivity.uid);
            jsonObj.put("token", BaseActivity.token);
            jsonObj.put("version", "1.03");
            jsonObj.put("ostype", "android");
        } catch (JSONException el) {
            el.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.post(Base.url + "/help/checkversion.html", params, new JsonHttpResponseHandler() {
            public void onStart() {
                progressDialog = new Dialog(MyActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("检验版本中...");
                progressDialog.show();
            }

            String realContent;
            byte[] de;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                Log.i("yanshao", "datas=" + datas);
                try {
                    if (datas.has("alldata")) {
                        realContent = datas.getString("alldata");
                        de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);


                        object = new JSONObject(realContent);
                        Log.i("yanshao", "object=" + object);
                        // state 2 marks an available update, with data.url as its link. Any other
                        // state shows msg as a toast.
                        if (object.getInt("state") == 2) {
                            downurl = object.getJSONObject("data").getString("url");
                            // A link longer than five characters opens the update prompt. A
                            // shorter one, such as an empty string of length 0, only shows msg as
                            // a toast.
                            if (downurl.toString().length() > 5) {
                                dialog1 = new AlertDialog.Builder(MyActivity.this).create();
                                dialog1.show();
                                // As in setdialog, the dialog is shown first so its window can
                                // take the newversion_dialog layout and its views can be found.
                                dialog1.getWindow().setContentView(R.layout.newversion_dialog);
                                TextView textView = (TextView) dialog1.getWindow().findViewById(R.id.content_text);
                                textView.setText(object.getString("msg"));
                                dialog1.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.getWindow().findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // An ACTION_VIEW intent with the parsed URL hands the link
                                        // to an app that can view it; the prompt closes right
                                        // after.
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(downurl));
                                        intent.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent);
                                        dialog1.dismiss();
                                    }
                                });

                            } else {
                                Base.showToast(MyActivity.this, object.getString("msg"), 1);
                            }

                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(MyActivity.this, msg, 1);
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

            // A plain-text success body is passed to the superclass and otherwise ignored, so no
            // prompt or toast appears.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                Base.showToast(MyActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Quiet variant of info() used by onResume. It sends the same request and handles the reply
     * the same way, but onStart creates no dialog and onFinish only hides the inline progress bar.
     */
    private void info1() {
        progress.setVisibility(View.VISIBLE);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("user_id", MainActivity.uid);
        } catch (JSONException el) {
            el.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/me/info.html", params, new JsonHttpResponseHandler() {
            public void onStart() {

            }

            String realContent;
            byte[] de;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Reply handling matches info(): state 1 refreshes the avatar, names and both
                    // badges with the same 0 / 1–99 / "99+" rule, and other states toast msg.
                    if (response.has("alldata")) {
                        realContent = response.getString("alldata");
                        de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        int status = object.getInt("state");
                        Log.i("yanshao", "object=" + object);
                        if (status == 1) {
                            String picurl = object.getJSONObject("data").getString("avatar");
                            if (picurl.equals("") || picurl.isEmpty()) {
                                icon_my.setVisibility(View.VISIBLE);
                                icon_my.setImageResource(R.drawable.icon_avatar);
                            } else {
                                icon_my.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(picurl, icon_my);
                            }
                            name_my.setText(object.getJSONObject("data").getString("nick_name"));
                            username_my.setText(object.getJSONObject("data").getString("phone"));
                            final int ordernum = object.getJSONObject("data").getInt("orderNum");
                            if (ordernum > 0) {
                                order_num.setVisibility(View.VISIBLE);
                                if (ordernum > 99) {
                                    order_num.setText("99+");
                                } else {
                                    order_num.setText(ordernum + "");
                                }

                            } else {
                                order_num.setVisibility(View.GONE);
                            }
                            final int messagenum = object.getJSONObject("data").getInt("messageNum");
                            if (messagenum > 0) {
                                message_num.setVisibility(View.VISIBLE);
                                if (messagenum > 99) {
                                    message_num.setText("99+");
                                } else {
                                    message_num.setText(messagenum + "");
                                }

                            } else {
                                message_num.setVisibility(View.GONE);
                            }
                        } else {
                            String msg = object.getString("msg");
                            Base.showToast(MyActivity.this, msg, 1);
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

            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            // As in info(), only the object-body failure shows the network toast; the other
            // failure overloads stay silent.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
                Base.showToast(MyActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);
            }
        });
    }
}
