/*
 * Form for publishing an activity: the user enters a theme, a place and an optional description,
 * and picks an end date from SelectTimeDialog. A date is accepted only if it is strictly after
 * today. Submitting checks that theme, date and place are filled, then posts the fields as
 * DES-encrypted, Base64-encoded JSON. A state of 1 in the decrypted reply toasts success and
 * closes the screen.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.SelectTimeDialog;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicActivity extends BaseActivity {
   LinearLayout publiclayout;
   TextView title_lay;
   EditText theme_public,address_public,describe_public;
   TextView time_public;
   Button public_btn;
   /**
    * Holds the picked date as eight digits in yyyyMMdd form, built from the padded dialog fields.
    */
   String startime;
   JSONObject object;
   Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publiclayout=(LinearLayout)View.inflate(this, R.layout.activity_public, null);
		view.addView(publiclayout);
		title_lay=(TextView)findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_public);
		theme_public=(EditText)findViewById(R.id.theme_public);
		address_public=(EditText)findViewById(R.id.address_public);
		describe_public=(EditText)findViewById(R.id.describe_public);
		time_public=(TextView)findViewById(R.id.time_public);
		public_btn=(Button)findViewById(R.id.public_btn);
		public_btn.setOnClickListener(click);
		time_public.setOnClickListener(click);
	}
    //按钮监听
    View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		// One listener serves both the date text and the submit button, switching on the view id.
		switch (v.getId()) {
		case R.id.time_public:
			// The picked date is read from static fields of SelectTimeDialog, so they are shared
			// by every dialog instance.
			SelectTimeDialog selectTimeDialog = new SelectTimeDialog(PublicActivity.this,R.style.Dialog); 
			selectTimeDialog.setTitle("选择结束时间");
			// Cancelling does nothing, so the date shown stays as it was.
			selectTimeDialog.setBackButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				}
			});
			selectTimeDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					java.util.Calendar calendar = java.util.Calendar.getInstance();
					int year = calendar.get(java.util.Calendar.YEAR);
					int month = calendar.get(java.util.Calendar.MONTH) + 1;
					int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
					// Single digits are padded so the concatenation always has eight digits; for
					// example, month "3" and day "7" become "03" and "07".
					if (Integer.parseInt(SelectTimeDialog.month) < 10)
						SelectTimeDialog.month = "0" + SelectTimeDialog.month;
					if (Integer.parseInt(SelectTimeDialog.day) < 10)
						SelectTimeDialog.day = "0" + SelectTimeDialog.day;
					startime = SelectTimeDialog.year + SelectTimeDialog.month+ SelectTimeDialog.day ;
					// compare as yyyyMMdd, matching the zero-padded selected date
					if (Integer.parseInt(startime) > year * 10000 + month * 100 + day) {
						// The dialog's formatted date is what is shown here and later sent as
						// activity_time.
						time_public.setText(SelectTimeDialog.getDate());
					} else {
						// Today or any earlier date is rejected with a toast, leaving the shown
						// date unchanged.
						Base.showToast(PublicActivity.this, "预约时间必须大于当前时间！！", Toast.LENGTH_LONG);
					}
					// The static fields are reset to today's unpadded values whether or not the
					// date was accepted.
					SelectTimeDialog.year = year + "";
					SelectTimeDialog.month = month + "";
					SelectTimeDialog.day = day + "";
				}
			});
			selectTimeDialog.show();
			break;
		case R.id.public_btn:
			// The checks run in order theme, date, place, and only the first empty one is
			// reported; the description may be empty.
			if(theme_public.getText().toString().length()>0){
				if(time_public.getText().toString().length()>0){
					if(address_public.getText().toString().length()>0){
						updata();
					}else{
						Base.showToast(PublicActivity.this, "请输入活动地点!", Toast.LENGTH_LONG);
					}
				}else{
					Base.showToast(PublicActivity.this, "请选择活动时间!", Toast.LENGTH_LONG);
				}
			}else{
				Base.showToast(PublicActivity.this, "请输入活动主题!", Toast.LENGTH_LONG);
			}
			break;
		}
		}
	};
	/**
	 * Sends uid as both the user and the publisher id, with status fixed at 1 and the date as its
	 * displayed text.
	 */
	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("publishid", uid);
			jsonObj.put("activity_theme", theme_public.getText().toString());
			jsonObj.put("activity_time", time_public.getText().toString());
			jsonObj.put("activity_place", address_public.getText().toString());
			jsonObj.put("description", describe_public.getText().toString());
			jsonObj.put("status", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/loveactivity/add.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(PublicActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交数据中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without "alldata" shows nothing and leaves the form open.
							if (response.has("alldata")) {
								String realContent = response.getString("alldata");
								byte[] byte1 = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(byte1);
								object = new JSONObject(realContent);
								Log.i("debugtag", object+"");
								int state=object.getInt("state");
								// Success closes the form; any other state shows the server's msg
								// and keeps the entered data for another try.
								if(state==1){
									Base.showToast(PublicActivity.this, "保存爱心活动信息成功，等待审核！", Toast.LENGTH_LONG);
									finish();
								}else{
									String msg=object.getString("msg");
									Base.showToast(PublicActivity.this, msg, Toast.LENGTH_LONG);
								}
							}
						} catch (JSONException e) {
							// Decode and parse failures are reported with the same message as a
							// network failure.
							e.printStackTrace();
							Base.showToast(PublicActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(PublicActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
						}
					}

					// Array and plain-text successes are ignored, so they give the user no
					// feedback.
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

					// Unlike the other two failure variants, a JSONArray error body shows no
					// toast.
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
						Base.showToast(PublicActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Base.showToast(PublicActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Closes the dialog opened in onStart, whether the request succeeded or
						// failed.
						progressDialog.dismiss();
					}
				});

	}
}
