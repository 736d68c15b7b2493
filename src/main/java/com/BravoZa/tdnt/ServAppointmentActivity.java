/*
 * Collects a phone number, an SMS verification code, a name and a reservation date, then submits
 * an appointment for the service id passed in the "touid" extra. The code button validates the
 * phone and calls codepost. codepost sends the phone DES-encrypted and Base64-encoded in an
 * "alldata" form field. On state 1 it keeps the returned vid and runs a 60-second countdown on the
 * button through the activity's single Timer. The date row opens SelectTimeDialog, whose static
 * year, month and day strings are zero-padded, compared with today and then reset. The submit
 * button runs a chain of field checks and then updata, which posts the same kind of envelope with
 * uid and token from the base class plus vid; on success it closes this screen and the service
 * info screen.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.SelectTimeDialog;
import com.BravoZa.tdnt.EditText.ClearEditText;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServAppointmentActivity extends BaseActivity {

    TextView title_lay, time_servapp;
    ClearEditText phone_servapp, verification_servapp, name_servapp;
    Button code_servapp_btn, servapp_btn;
    RelativeLayout select_time_servapp;
    LinearLayout sercappLayout;
    /**
     * The countdown task currently driving the code button. It is replaced on each successful code
     * request.
     */
    TimerTask task;
    /**
     * The button's original text colors, captured in onCreate so the countdown can restore them
     * after graying the text.
     */
    ColorStateList codeColors;

    /**
     * One Timer for the activity's lifetime. onDestroy cancels it and sets it to null, which is
     * why scheduling checks for null.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left in the countdown. It is written on the network callback and decremented on the
     * UI thread on each tick.
     */
    private int time;
    /**
     * The picked date as a yyyyMMdd string, built when the date dialog is confirmed.
     */
    String startime;
    String service_id;
    /**
     * The id returned by a successful code request. It stays null until one succeeds and is sent
     * with the appointment.
     */
    String vid;

    /**
     * Created in updata's onStart and dismissed in its onFinish.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sercappLayout = (LinearLayout) View.inflate(
                ServAppointmentActivity.this, R.layout.activity_serv_appointment, null);
        view.addView(sercappLayout);

        // The "touid" extra is used as the service id. The intent must carry extras, or
        // getExtras() is null.
        service_id = this.getIntent().getExtras().getString("touid");

        title_lay = (TextView) findViewById(R.id.title_text);
        time_servapp = (TextView) findViewById(R.id.time_servapp);

        title_lay.setText(R.string.title_activity_serv_appointment);

        phone_servapp = (ClearEditText) findViewById(R.id.phone_servapp);

        verification_servapp = (ClearEditText) findViewById(R.id.verification_servapp);
        name_servapp = (ClearEditText) findViewById(R.id.name_servapp);

        code_servapp_btn = (Button) findViewById(R.id.code_servapp_btn);
        // Read before any countdown grays the text, so these are the layout's own colors.
        codeColors = code_servapp_btn.getTextColors();
        servapp_btn = (Button) findViewById(R.id.servapp_btn);

        select_time_servapp = (RelativeLayout) findViewById(R.id.select_time_servapp);

        code_servapp_btn.setOnClickListener(click);
        servapp_btn.setOnClickListener(click);
        select_time_servapp.setOnClickListener(click);
    }

    /**
     * One listener shared by the code button, the submit button and the date row, dispatched by
     * view id.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.code_servapp_btn:
                    // Emptiness is checked before format, so each case shows its own toast.
                    if (phone_servapp.getText().toString().length() > 0) {
                        if (Base.verifyphone(phone_servapp.getText().toString())) {
                            codepost();
                        } else {
                            Base.showToast(ServAppointmentActivity.this, "请输入正确的手机号码！", 1);
                        }
                    } else {
                        Base.showToast(ServAppointmentActivity.this, "请输入手机号码！", 1);
                    }
                    break;
                case R.id.select_time_servapp:
                    SelectTimeDialog dialog = new SelectTimeDialog(
                            ServAppointmentActivity.this, R.style.Dialog);

                    dialog.setTitle("选择结束时间");

                    dialog.setBackButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {

                                }
                            });
                    dialog.setConfirmButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {

                                    Calendar calendar = Calendar
                                            .getInstance();
                                    int mYear = calendar.get(Calendar.YEAR);
                                    int mMonth = calendar.get(Calendar.MONTH) + 1;
                                    int mDay = calendar
                                            .get(Calendar.DAY_OF_MONTH);

                                    // SelectTimeDialog.month and day are static strings shared
                                    // with the dialog. Padding changes them in place: for example
                                    // "3" becomes "03" and "7" becomes "07", so a four-digit year
                                    // gives an eight-digit yyyyMMdd value.
                                    if (Integer
                                            .parseInt(SelectTimeDialog.month) < 10) {
                                        SelectTimeDialog.month = "0"
                                                + SelectTimeDialog.month;
                                    }
                                    if (Integer
                                            .parseInt(SelectTimeDialog.day) < 10) {
                                        SelectTimeDialog.day = "0"
                                                + SelectTimeDialog.day;
                                    }

                                    startime = SelectTimeDialog.year
                                            + SelectTimeDialog.month
                                            + SelectTimeDialog.day;

                                    // 当前日期同样补零，按 yyyyMMdd 比较
                                    if (Integer.parseInt(startime) > Integer
                                            .parseInt(new StringBuilder()
                                                    .append(mYear)
                                                    .append(mMonth < 10 ? "0" + mMonth : String.valueOf(mMonth))
                                                    .append(mDay < 10 ? "0" + mDay : String.valueOf(mDay))
                                                    .toString())) {
                                        // The comparison is strictly greater, so today is
                                        // rejected. If today is the 7th of month 3, today's value
                                        // ends in 0307; picking that same day gives an equal
                                        // number and falls through to the toast. The view shows
                                        // SelectTimeDialog.getDate(), not startime.
                                        time_servapp
                                                .setText(SelectTimeDialog.getDate());
                                    } else {
                                        Base.showToast(
                                                ServAppointmentActivity.this,
                                                "预约时间必须大于当前时间！！",
                                                1);
                                    }

                                    // Runs whether or not the pick was accepted, and resets the
                                    // shared static fields to today's unpadded values. Each later
                                    // dialog starts from these values, and the next confirm pads
                                    // them again.
                                    SelectTimeDialog.year = new StringBuilder()
                                            .append(mYear).toString();
                                    SelectTimeDialog.month = new StringBuilder()
                                            .append(mMonth).toString();
                                    SelectTimeDialog.day = new StringBuilder()
                                            .append(mDay).toString();
                                }
                            });

                    dialog.show();
                    break;
                case R.id.servapp_btn:
                    // Checks in order: phone present, phone format, code present, name present,
                    // date chosen. The first failure shows its toast and stops the chain.
                    if (phone_servapp.getText().toString().length() > 0) {
                        if (Base.verifyphone(phone_servapp.getText().toString())) {
                            if (verification_servapp.getText().toString().length() > 0) {
                                if (name_servapp.getText().toString().length() > 0) {
                                    // Requires more than five characters in the date view. The
                                    // only code here that fills that view is the accepted branch
                                    // of the date dialog.
                                    if (time_servapp.getText().toString().length() > 5) {
                                        updata();
                                    } else {
                                        Base.showToast(ServAppointmentActivity.this,
                                                "请选择预约时间！", 1);
                                    }
                                } else {
                                    Base.showToast(ServAppointmentActivity.this,
                                            "请输入您 的姓名！", 1);
                                }
                            } else {
                                Base.showToast(ServAppointmentActivity.this,
                                        "请输入手机验证码！", 1);
                            }

                        } else {
                            Base.showToast(ServAppointmentActivity.this, "请输入正确的手机号码！", 1);
                        }
                    } else {
                        Base.showToast(ServAppointmentActivity.this, "请输入手机号码！", 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds {"phone": ...}, DES-encrypts its default-charset bytes, Base64-encodes the result and
     * posts it as "alldata". The reply is handled only when it arrives as a JSON object.
     */
    public void codepost() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone",
                    phone_servapp.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put(
                "alldata",
                Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/comm/sendmobile.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            // A reply without "alldata" is ignored, with no toast. The inner
                            // payload is Base64-decoded, DES-decrypted and parsed, and "state"
                            // decides the branch.
                            if (datas.has("alldata")) {
                                String realContent = datas.getString("alldata");
                                byte[] de = Base64.decode(realContent);
                                realContent = StringUtils.DES.decrypt(de);
                                JSONObject object = new JSONObject(realContent);
                                Log.i("tdnt_debug", "object=" + object);
                                int status = object.getInt("state");
                                if (status == 1) {
                                    // Cancels the previous countdown so two tasks never decrement
                                    // time together. A fresh TimerTask is built because a
                                    // cancelled one cannot be scheduled again.
                                    if (task != null) {
                                        task.cancel();
                                    }
                                    task = new TimerTask() {

                                        @Override
                                        public void run() {
                                            // Timer ticks run on the Timer's own thread, so button
                                            // changes are posted to the UI thread.
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Trace with time = 60: the first tick shows 60s and
                                                    // leaves 59, and the 60th shows 1s and leaves 0. The
                                                    // 61st tick re-enables the button, restores its text
                                                    // and colors, and cancels the task, about 60 seconds
                                                    // after the reply. That last tick still decrements
                                                    // time to -1. The next successful request sets it
                                                    // back to 60 before scheduling.
                                                    if (time <= 0) {
                                                        code_servapp_btn.setEnabled(true);
                                                        code_servapp_btn.setText("获取验证码");
                                                        code_servapp_btn.setClickable(true);
                                                        code_servapp_btn.setTextColor(codeColors);
                                                        task.cancel();
                                                    } else {
                                                        code_servapp_btn.setText("重发验证码("
                                                                + time + "s)");
                                                        code_servapp_btn
                                                                .setClickable(false);
                                                        code_servapp_btn
                                                                .setTextColor(Color
                                                                        .parseColor("#9d9d9d"));
                                                    }
                                                    time--;
                                                }
                                            });

                                        }
                                    };
                                    // Set before scheduling because the zero delay lets the first
                                    // tick run at once.
                                    time = 60;
                                    // After onDestroy the timer is null, so a reply that arrives
                                    // late starts no countdown.
                                    if (timer != null) {
                                        timer.schedule(task, 0, 1000);
                                    }
                                    // vid is read after the countdown starts. If the key is
                                    // missing, the JSONException is caught, the countdown keeps
                                    // running and the success toast is skipped.
                                    vid = object.getString("vid");
                                    Base.showToast(ServAppointmentActivity.this, "获取短信验证码成功!", 1);
                                } else {
                                    // Any state other than 1 shows the server's "msg" text. A
                                    // missing "msg" key ends in the catch below.
                                    String msg = object.getString("msg");
                                    Base.showToast(ServAppointmentActivity.this, msg, 1);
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
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    // Failures with a JSON object body or a string body toast a network message.
                    // The JSON array failure variant stays silent.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Base.showToast(ServAppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Base.showToast(ServAppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFinish() {
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any running countdown task. Nulling the field lets code-request replies
        // that arrive later skip scheduling.
        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    //提交预约信息
    private void updata() {
        // The payload carries uid and token from the base class, plus the form values, the service
        // id and vid. The date is sent as the view's displayed text, not as startime.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("token", token);
            jsonObj.put("phone", phone_servapp.getText().toString());
            jsonObj.put("name", name_servapp.getText().toString());
            jsonObj.put("reservationdate", time_servapp.getText().toString());
            jsonObj.put("serviceid", service_id);
            // Null when no code request has succeeded, which is possible because the submit checks
            // do not look at vid.
            jsonObj.put("vid", vid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/servicereservation/add.html", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog = new Dialog(ServAppointmentActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("请稍候...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject datas) {
                        super.onSuccess(statusCode, headers, datas);
                        try {
                            if (datas.has("alldata")) {
                                String realContent = datas.getString("alldata");
                                byte[] de = Base64.decode(realContent);
                                realContent = StringUtils.DES.decrypt(de);
                                JSONObject object = new JSONObject(realContent);
                                Log.i("tdnt_debug", "object=" + object);
                                // State 1 means the appointment was stored. Any other state shows
                                // the server's "msg" and keeps the form open for another try.
                                int status = object.getInt("state");
                                if (status == 1) {
                                    Base.showToast(ServAppointmentActivity.this, "预约成功！", 1);
                                    // A static reference to the service info screen. Finishing it
                                    // too returns the user past both screens.
                                    if (ServiceInfoActivity.serviceInfoActivity != null) {
                                        ServiceInfoActivity.serviceInfoActivity.finish();
                                    }
                                    ServAppointmentActivity.this.finish();
                                } else {
                                    String msg = object.getString("msg");
                                    Base.showToast(ServAppointmentActivity.this, msg, 1);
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
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Base.showToast(ServAppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Base.showToast(ServAppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }

                });
    }

}
