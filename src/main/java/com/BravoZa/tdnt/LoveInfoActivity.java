/*
 * Shows one activity's details in a form filled from the launching intent's extras, and lets the
 * viewer edit them only when the extra "publish_id" equals the uid field. For the owner, the
 * submit button and the time view share the click listener. The submit path checks that theme,
 * time and address are non-empty, then calls updata. updata serialises the form to JSON,
 * DES-encrypts it and Base64-encodes it into an "alldata" parameter, and posts it. The reply's
 * "alldata" is decoded the reverse way, and its "state" value decides between finishing with a
 * success toast and showing the server's "msg".
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LoveInfoActivity extends BaseActivity {

	LinearLayout loveinfolayout;
	TextView title_lay;
	EditText theme_public, address_public;
	TextView describe_public, time_public;
	Button public_btn;
	String startime, publish_id;
	Dialog progressDialog;
	JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loveinfolayout = (LinearLayout) View.inflate(this,
				R.layout.activity_love_info, null);
		view.addView(loveinfolayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		theme_public = (EditText) findViewById(R.id.theme_public);
		address_public = (EditText) findViewById(R.id.address_public);
		describe_public = (TextView) findViewById(R.id.describe_public);
		time_public = (TextView) findViewById(R.id.time_public);

		public_btn = (Button) findViewById(R.id.public_btn);
		// The caller must supply a "publish_id" extra; if it is absent, publish_id is null and the
		// equals check below throws.
		publish_id = getIntent().getExtras().getString("publish_id");
		if (!publish_id.equals(uid)) {
			// Non-owners get a read-only view: TYPE_NULL suppresses the soft keyboard and
			// unfocusable fields can't be edited. The button and the time view never receive the
			// click listener in this branch.
			theme_public.setInputType(InputType.TYPE_NULL);
			theme_public.setFocusable(false);
			address_public.setInputType(InputType.TYPE_NULL);
			address_public.setFocusable(false);
			public_btn.setVisibility(View.GONE);
			public_btn.setFocusable(false);
			public_btn.setClickable(false);
			time_public.setClickable(false);
			time_public.setFocusable(false);
			title_lay.setText(R.string.title_activity_love_info);
		} else {
			public_btn.setOnClickListener(click);
			time_public.setOnClickListener(click);
			title_lay.setText("修改活动");
		}
		// The fields are filled after the branch, so owners and non-owners see the same initial
		// values.
		theme_public.setText(getIntent().getExtras().getString("content"));
		address_public.setText(getIntent().getExtras().getString("address"));
		describe_public
				.setText(getIntent().getExtras().getString("description"));
		time_public.setText(getIntent().getExtras().getString("time"));

	}

	/**
	 * A single listener serves both the submit button and the time view, and dispatches on the
	 * view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.public_btn:
				// The checks run in the order theme, time, address, and only the first empty field
				// gets a toast. updata runs only when all three are non-empty.
				if (theme_public.getText().toString().length() > 0) {
					if (time_public.getText().toString().length() > 0) {
						if (address_public.getText().toString().length() > 0) {
							updata();
						} else {
							Base.showToast(LoveInfoActivity.this, "请输入活动地点!",
									1);
						}
					} else {
						Base.showToast(LoveInfoActivity.this, "请选择活动时间!",
								1);
					}
				} else {
					Base.showToast(LoveInfoActivity.this, "请输入活动主题!",
							1);
				}
				break;
			case R.id.time_public:
				// The chosen date is read back through SelectTimeDialog's static year, month and
				// day strings, not through the dialog instance.
				SelectTimeDialog dialog = new SelectTimeDialog(
						LoveInfoActivity.this, R.style.Dialog);
				dialog.setTitle("选择结束时间");
				dialog.setBackButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Today's date, with the zero-based Calendar month shifted to 1–12 so it
						// matches the picker's values.
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH) + 1;
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						// Zero-padding month and day to two digits makes the concatenation a fixed
						// eight-digit yyyyMMdd string. For example, month "3" becomes "03", so
						// numeric order matches date order.
						if (Integer.parseInt(SelectTimeDialog.month) < 10) {
							SelectTimeDialog.month = "0" + SelectTimeDialog.month;
						}
						if (Integer.parseInt(SelectTimeDialog.day) < 10) {
							SelectTimeDialog.day = "0" + SelectTimeDialog.day;
						}
						startime = SelectTimeDialog.year + SelectTimeDialog.month
								+ SelectTimeDialog.day;
						// both dates compared as yyyyMMdd numbers
						if (Integer.parseInt(startime) > Integer
								.parseInt(year + (month < 10 ? "0" : "") + month
										+ (day < 10 ? "0" : "") + day)) {
							// The test is strictly greater, so a choice equal to today's number is
							// rejected with the toast and the text stays unchanged.
							time_public.setText(SelectTimeDialog.getDate());
						} else {
							Base.showToast(LoveInfoActivity.this,
									"预约时间必须大于当前时间！！",
									1);

						}
						// The static fields are reset to today's unpadded values after every
						// confirm, whether or not the choice was accepted.
						SelectTimeDialog.year = year + "";
						SelectTimeDialog.month = month + "";
						SelectTimeDialog.day = day + "";

					}
				});
				dialog.show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Sends the edited activity; only the owner path reaches it, so "publishid" carries uid, and
	 * "status" is always 1.
	 */
	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("publishid", uid);
			jsonObj.put("loveactivity_id", getIntent().getExtras().getString("id"));
			jsonObj.put("activity_theme", theme_public.getText().toString());
			jsonObj.put("activity_time", time_public.getText().toString());
			jsonObj.put("activity_place", address_public.getText().toString());
			jsonObj.put("description", describe_public.getText().toString());
			jsonObj.put("status", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON payload travels as one DES-encrypted, Base64-encoded form field; the
		// reply is expected in the same encoding.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/loveactivity/add.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// The progress dialog is created here and dismissed in onFinish, so
						// onFinish relies on onStart having run first.
						progressDialog = new Dialog(LoveInfoActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView tv = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						tv.setText("提交数据中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without "alldata" is treated as a failure.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");

								byte[] de = Base64.decode(realContent);

								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("applog", "" + object);
								// State 1 means saved; the activity closes after the toast, and
								// any other state shows the server's "msg".
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(LoveInfoActivity.this,
											"保存爱心活动信息成功，等待审核！",
											1);
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(LoveInfoActivity.this, msg,
											1);
								}
							} else {
								Base.showToast(LoveInfoActivity.this, "保存失败，请重试!", 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(LoveInfoActivity.this, "保存失败，请重试!", 1);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(LoveInfoActivity.this, "保存失败，请重试!", 1);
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

					// Of the failure callbacks, only this JSONObject overload shows a
					// network-error toast; the JSONArray one just defers to the superclass.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(LoveInfoActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}
				});

	}
}
