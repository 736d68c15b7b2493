/*
 * Lets a user change the login password, or bind a phone number when the intent extra iis is 1, by
 * first requesting an SMS code and then submitting the form. Both buttons share one click
 * listener. The code button calls codepost, which stores the server's vid and starts a 60-second
 * resend countdown on the timer. The submit button checks the fields and calls changedata. Both
 * requests send their JSON encrypted with StringUtils.DES, Base64-encoded and posted as the
 * alldata parameter, and they decode the alldata reply in reverse. Submitting needs a non-empty
 * vid, so a code request must succeed first.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.EditText.ClearEditText;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangepwdActivity extends BaseActivity {
	LinearLayout changelayout;
	TextView title_lay;
	Button code_change_btn, change_btn;
	ClearEditText verification_change, password_change, newpassword_change,
			tnewpassword_change, phone_change;
	JSONObject object;
	/**
	 * vid stays empty until a code request succeeds; the submit button refuses to send while it is
	 * empty, and nothing here clears it afterwards.
	 */
	String phone, vid = "";
	/**
	 * Seconds left in the resend countdown, set to 60 when a code is sent and decremented once per
	 * timer tick on the UI thread.
	 */
	private int time;
	/**
	 * One Timer for the whole activity; it is cancelled in onDestroy, after which scheduling on it
	 * throws IllegalStateException.
	 */
	private Timer timer = new Timer();
	TimerTask task;
	/**
	 * Text colors of the code button as inflated, kept so the countdown can restore them after
	 * greying the text.
	 */
	ColorStateList codeColors;
	Dialog progressDialog;
	/**
	 * Mode read from the launching intent: 1 shows the phone field and takes the number from it, 0
	 * hides it and uses BaseActivity.phone.
	 */
	int iis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changelayout = (LinearLayout) View.inflate(this,
				R.layout.activity_changepwd, null);
		// The form layout is added to the inherited view container before the lookups below, which
		// need its widgets attached.
		view.addView(changelayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_changepwd);
		code_change_btn = (Button) findViewById(R.id.code_change_btn);
		change_btn = (Button) findViewById(R.id.change_btn);
		verification_change = (ClearEditText) findViewById(R.id.verification_change);
		password_change = (ClearEditText) findViewById(R.id.password_change);
		newpassword_change = (ClearEditText) findViewById(R.id.newpassword_change);
		tnewpassword_change = (ClearEditText) findViewById(R.id.tnewpassword_change);
		phone_change = (ClearEditText) findViewById(R.id.phone_change);
		// getExtras() is used without a check, so the activity must be started with extras; a
		// missing iis key gives 0, the change-password mode.
		iis = getIntent().getExtras().getInt("iis");
		if (iis == 1) {
			phone_change.setVisibility(View.VISIBLE);
			title_lay.setText("绑定手机");
		} else if (iis == 0) {
			phone_change.setVisibility(View.GONE);
		}
		code_change_btn.setOnClickListener(click);
		change_btn.setOnClickListener(click);
		codeColors = code_change_btn.getTextColors();
	}

	@Override
	protected void onDestroy() {
		// Stops any running countdown so no further ticks post button updates to this destroyed
		// activity.
		timer.cancel();
		super.onDestroy();
	}

	// 点击事件
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.code_change_btn:

				// For an iis other than 0 or 1, phone keeps its previous value, which is null
				// before any click.
				if (iis == 1) {
					phone = phone_change.getText().toString();
				} else if (iis == 0) {
					phone = BaseActivity.phone;
				}
				codepost(phone);
				break;
			case R.id.change_btn:
				if (iis == 1) {
					phone = phone_change.getText().toString();
				} else if (iis == 0) {
					phone = BaseActivity.phone;
				}
				// The checks run in the order the toasts name them: a code must have been
				// requested, each field must be non-empty, and the two new passwords must match
				// exactly; only then is the request sent.
				if (vid.toString().length() > 0) {
					if (verification_change.getText().toString().length() > 0) {
						if (password_change.getText().toString().length() > 0) {
							if (newpassword_change.getText().toString()
									.length() > 0) {
								if (tnewpassword_change.getText().toString()
										.length() > 0) {
									if (tnewpassword_change.getText()
											.toString()
											.equals(newpassword_change.getText()
													.toString())) {
										changedata(phone);
									} else {
										Base.showToast(ChangepwdActivity.this,
												"两次输入的密码不一致！", 1);
									}
								} else {
									Base.showToast(ChangepwdActivity.this,
											"请重复输入新的登录密码！", 1);
								}
							} else {
								Base.showToast(ChangepwdActivity.this,
										"请输入新的登录密码！", 1);
							}
						} else {
							Base.showToast(ChangepwdActivity.this,
									"请输入当前的登录密码！", 1);
						}
					} else {
						Base.showToast(ChangepwdActivity.this, "请输入短信验证码！",
								1);
					}
				} else {
					Base.showToast(ChangepwdActivity.this, "请先获取验证码！", 1);
				}
				break;
			default:
				break;
			}
		}
	};

	// 获取验证码
	public void codepost(String phone1) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("phone", phone1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The request body is the JSON encrypted with StringUtils.DES, then Base64-encoded, and
		// sent as the single form field alldata.
		params.put("alldata",
				Base64.encodeBytes((StringUtils.DES.encrypt(jsonObj.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/sendmobile.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							// A reply without alldata is ignored with no toast; otherwise it is
							// Base64-decoded and decrypted back into JSON, where state 1 means
							// success.
							if (datas.has("alldata")) {
								String realContent = datas
										.getString("alldata");
								byte[] decodedBytes = Base64
										.decode(realContent);
								realContent = StringUtils.DES.decrypt(decodedBytes);
								JSONObject object = new JSONObject(realContent);
								Log.i("yanshao", "object=" + object);
								int status = object.getInt("state");
								if (status == 1) {
									vid = object.getString("vid");
									Base.showToast(ChangepwdActivity.this,
											"获取短信验证码成功!", 1);
									// 每秒刷新一次重发倒计时
									if (task != null) {
										task.cancel();
									}
									task = new TimerTask() {
										@Override
										public void run() {
											// Timer ticks run on the timer's thread, so the button
											// changes are posted to the UI thread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
														// Starting from 60, the first tick, which runs at
														// once, shows 60s. The tick at time 1 shows 1s and
														// leaves 0, so the next tick, about 60 seconds after
														// the first, restores the button and ends the task.
														if (time <= 0) {
															code_change_btn
																	.setEnabled(true);
															code_change_btn
																	.setText("获取验证码");
															code_change_btn
																	.setClickable(true);
															code_change_btn
																	.setTextColor(codeColors);
															task.cancel();
														} else {
															code_change_btn
																	.setText("重发验证码("
																			+ time
																			+ "s)");
															code_change_btn
																	.setClickable(false);
															code_change_btn
																	.setTextColor(Color
																			.parseColor("#9d9d9d"));
														}
														time--;
													}
											});
										}
									};
									time = 60;
									try {
										// Zero delay and a 1000 ms period; schedule throws
										// IllegalStateException if the timer was already
										// cancelled, and that is only logged here.
										timer.schedule(task, 0, 1000);
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}
								} else {
									String msg = object.getString("msg");
									Base.showToast(ChangepwdActivity.this, msg,
											1);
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
						// Only this failure variant, for a JSON error body, shows a toast; the
						// other failure callbacks just defer to the superclass.
						Base.showToast(ChangepwdActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// No extra work when the code request ends.
					@Override
					public void onFinish() {
					}
				});
	}

	// 修改登录密码
	private void changedata(String phone) {
		JSONObject jsonObj = new JSONObject();
		try {
			// uid and token are inherited fields. They are sent with the phone, the old password,
			// both copies of the new one, the SMS code and the vid from codepost.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("phone", phone);
			jsonObj.put("oldpassword", password_change.getText().toString());
			jsonObj.put("password", newpassword_change.getText().toString());
			jsonObj.put("repassword", tnewpassword_change.getText().toString());
			jsonObj.put("code", verification_change.getText().toString());
			jsonObj.put("vid", vid);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata",
				Base64.encodeBytes((StringUtils.DES.encrypt(jsonObj.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/userinfo/changepwd.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog is created when the request starts and dismissed in onFinish,
						// which the handler calls after either success or failure.
						progressDialog = new Dialog(ChangepwdActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交数据中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] decodedBytes = Base64
										.decode(realContent);
								realContent = StringUtils.DES.decrypt(decodedBytes);
								// The result is stored in the object field, unlike codepost, which
								// parses into a local.
								object = new JSONObject(realContent);
								Log.i("yanshao", object + "");
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(ChangepwdActivity.this,
											"修改成功！", 1);
									// On success the activity closes; any other state shows the
									// server's msg and keeps the form open.
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(ChangepwdActivity.this, msg,
											1);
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
						Base.showToast(ChangepwdActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}
				});
	}
}
