/*
 * Runs the account registration screen. It inflates its form into the container inherited from
 * LoginBase, checks the fields when a button is clicked, and talks to the server through two POST
 * calls. Both calls send a JSON payload that is DES-encrypted and Base64-encoded, and both read
 * the reply the same way. codepost asks for an SMS code, stores the returned vid and starts a
 * 60-second countdown on the send button. registerdata sends the form with that vid and, on
 * success, saves the returned user data and opens MainActivity. The state the callbacks share is
 * held in fields: vid, sex, time, task, timer and object.
 */
package com.BravoZa.tdnt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Relies on LoginBase for the `view` container that the register layout is added to in onCreate.
 */
public class RegisterActivity extends LoginBase {
	LinearLayout Registerlayout;
	ClearEditText code_register;
	ClearEditText name_register;
	ClearEditText password_register;
	ClearEditText tpassword_register;
	ClearEditText phone_register;
	ClearEditText verification_register;
	Button register_btn;
	Button code_register_btn;
	CheckBox agreement_register;
	RelativeLayout select_sex_register;
	TextView sex_register;
	TextView login_register;
	SharedPreferences ud;
	/**
	 * One Timer serves every countdown and is cancelled in onDestroy. A cancelled Timer throws
	 * IllegalStateException on schedule, which is why codepost catches it.
	 */
	private Timer timer = new Timer();// 重发验证码
	TimerTask task;
	/**
	 * Seconds left in the countdown. It is set to 60 before scheduling and lowered on the UI
	 * thread at each tick.
	 */
	private int time;
	/**
	 * Holds the send button's original text colors, so the grey countdown color can be undone when
	 * the countdown ends.
	 */
	ColorStateList codeBtnColors;
	/**
	 * Holds the listener that is currently attached, so it can be removed before a new one is
	 * added and when focus leaves the field.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Stays empty until a send-code reply has state 1. registerdata then sends it under the key
	 * "vcode".
	 */
	String vid ="";
	AlertDialog dialog1;
	/**
	 * Holds "1" or "2" once picked in sexDialog. Registration is refused while it holds anything
	 * else, including the initial empty string.
	 */
	String sex ="";
	TextView title_lay;
	Dialog progressDialog;
	LinearLayout linearlayout;
	ScrollView scrollview;
	/**
	 * Holds the last decrypted registration reply. codepost parses into its own local variable
	 * instead.
	 */
	JSONObject object;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated form is added to the inherited container, so the findViewById lookups below
		// find its children in this activity's content.
		Registerlayout = (LinearLayout) View.inflate(this,R.layout.activity_register, null);
		view.addView(Registerlayout);
		title_lay = (TextView) findViewById(R.id.login_title);
		title_lay.setText(R.string.title_activity_register);
		code_register = (ClearEditText) findViewById(R.id.code_register);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		phone_register = (ClearEditText) findViewById(R.id.phone_register);
		verification_register = (ClearEditText) findViewById(R.id.verification_register);
		name_register = (ClearEditText) findViewById(R.id.name_register);
		password_register = (ClearEditText) findViewById(R.id.password_register);
		tpassword_register = (ClearEditText) findViewById(R.id.tpassword_register);
		code_register_btn = (Button) findViewById(R.id.code_register_btn);
		// Captured here, before any countdown has changed the text color.
		codeBtnColors = code_register_btn.getTextColors();
		register_btn = (Button) findViewById(R.id.register_btn);
		agreement_register = (CheckBox) findViewById(R.id.agreement_register);
		sex_register = (TextView) findViewById(R.id.sex_register);
		select_sex_register = (RelativeLayout) findViewById(R.id.select_sex_register);
		login_register = (TextView) findViewById(R.id.login_register);
		code_register_btn.setOnClickListener(click);
		register_btn.setOnClickListener(click);
		select_sex_register.setOnClickListener(click);
		login_register.setOnClickListener(click);
		// The agreement box starts checked, so the agreement check in the register branch passes
		// unless the user unticks it.
		agreement_register.setChecked(true);
		phone_register.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				Log.i("code_register", "12121"+code_register.isEnabled());
				phone_register.setFocusable(true);
			}
		});
		
		//键盘遮挡输入框的问题
		code_register.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				Log.i("yanshao", ""+arg1);
				if (arg1) {
					// Removing the previous listener first keeps repeated focus gains from
					// stacking several layout listeners on the same observer.
					scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
					scrollview.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									// 当键盘弹出隐藏的时候会 调用此方法。
									Rect r = new Rect();
									scrollview.getWindowVisibleDisplayFrame(r);
									int screenHeight = scrollview.getRootView()
											.getHeight();
									// The root view's height minus the visible frame's height
									// gives the space covered by the keyboard. For example, a 1920
									// root with a 1100-high visible frame gives 820, which passes
									// the 100 threshold.
									int heightDifference = screenHeight
											- (r.bottom - r.top);
									if (heightDifference > 100) {
										// 如果软键盘的高度大于100
										WindowManager wm = (WindowManager) getApplicationContext()
												.getSystemService(Context.WINDOW_SERVICE);
										int width = wm.getDefaultDisplay()
												.getWidth();
										int height = wm.getDefaultDisplay()
												.getHeight();
										// When the keyboard is judged open, the scroll view's
										// bottom is set to the covered height plus 15 (835 in the
										// example above).
										int num = height - BaseActivity.getStatusBarHeight(RegisterActivity.this)- heightDifference;
										// 布局往上移动
										scrollview.setBottom(heightDifference+15);
									} 
								}
							});
				} else {
					Log.i("yanshao", "else=="+arg1);
					// On focus loss the listener is detached and the bottom is reset to 0, so
					// later layout passes no longer move the scroll view.
					scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
					scrollview.setBottom(0);
				}

			}
		});
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops any running countdown task, so it does not keep posting
		// button updates after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.code_register_btn:// 获取验证码
				// The phone number must be non-empty and pass Base.verifyphone before an SMS code
				// is requested. Each failure shows its own toast.
				if (phone_register.getText().toString().length() > 0) {
					if (Base.verifyphone(phone_register.getText().toString())) {
						codepost();
					} else {
						Base.showToast(RegisterActivity.this, "请输入正确的手机号码！",
								Toast.LENGTH_LONG);
					}
				} else {
					Base.showToast(RegisterActivity.this, "请输入手机号码！",
							Toast.LENGTH_LONG);
				}
				break;
			case R.id.register_btn:// 注册
				// The checks run in order: phone present, phone valid, code, nickname, password,
				// repeated password, the two passwords equal, sex chosen, agreement ticked. The
				// first one that fails shows a toast and stops. registerdata runs only when all of
				// them pass.
				if (phone_register.getText().toString().length() > 0) {
					if (Base.verifyphone(phone_register.getText().toString())) {
						if (verification_register.getText().toString().length() > 0) {
							if (name_register.getText().toString().length() > 0) {
								if (password_register.getText().toString().length() > 0) {
									if (tpassword_register.getText().toString().length() > 0) {
										if (password_register.getText()
												.toString()
												.equals(tpassword_register
														.getText().toString())) {
											// Only the two values that sexDialog can assign are
											// accepted here.
											if (sex.toString().equals("2")||sex.toString().equals("1")) {
												if (agreement_register.isChecked()) {
													registerdata();
												} else {
													Base.showToast(RegisterActivity.this,"请勾选用户协议！", Toast.LENGTH_LONG);
												}
											} else {
												Base.showToast(RegisterActivity.this,"请选择性别！", Toast.LENGTH_LONG);
											}
										} else {
											Base.showToast(RegisterActivity.this,"两次输入的密码不一致！", Toast.LENGTH_LONG);
										}
									} else {
										Base.showToast(RegisterActivity.this,"请重复输入登录密码！", Toast.LENGTH_LONG);
									}
								} else {
									Base.showToast(RegisterActivity.this,"请输入登录密码！", Toast.LENGTH_LONG);
								}
							} else {
								Base.showToast(RegisterActivity.this,"请输入您的昵称！", Toast.LENGTH_LONG);
							}
						} else {
							Base.showToast(RegisterActivity.this,"请输入手机验证码！", Toast.LENGTH_LONG);
						}
					} else {
						Base.showToast(RegisterActivity.this,"请输入正确的手机号码！", Toast.LENGTH_LONG);
					}
				} else {
					Base.showToast(RegisterActivity.this, "请输入手机号码！",
							Toast.LENGTH_LONG);
				}

				break;
			case R.id.select_sex_register:
				sexDialog();
				break;
			case R.id.login_register:
				// Finishing the activity returns to the screen beneath it.
				finish();
				break;
			default:
				break;
			}
		}
	};
	//获取验证码
	@SuppressWarnings("deprecation")
	public void codepost() {
		JSONObject jsonObj =new JSONObject();
		try {
			jsonObj.put("phone", phone_register.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text's bytes are DES-encrypted, Base64-encoded and sent as the single form
		// field "alldata". Replies are read by reversing these steps.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/sendmobile.html", params,new JsonHttpResponseHandler() {
			// 请求完成后调用
			public void onSuccess(int statusCode, Header[] headers,	JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);

				try {
					// A reply with no "alldata" field is ignored, and the user sees nothing.
					if (datas.has("alldata")) {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						JSONObject object = new JSONObject(
								realContent);
							Log.i("yanshao","object="+object);
						int status = object.getInt("state");

						// A state of 1 means the code was sent. Any other state shows the server's
						// "msg" text instead.
						if (status == 1) {
							vid = object.getString("vid");
							Base.showToast(RegisterActivity.this,
									"获取短信验证码成功!", Toast.LENGTH_LONG);

							// Any earlier countdown is cancelled first, so only one task updates
							// the button at a time.
							if (task != null) {
								task.cancel();
							}
							task = new TimerTask() {

								@Override
								public void run() {
									// TimerTask.run executes on the timer's own thread. The button
									// changes are therefore posted to the UI thread.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// With time at 60, the first tick runs immediately and
											// shows 60s. Each later tick counts down, and the 61st
											// tick sees 0, restores the button and cancels the
											// task.
											if (time <= 0) {
												code_register_btn
														.setEnabled(true);

												code_register_btn
														.setText("获取验证码");
												code_register_btn
														.setClickable(true);
												code_register_btn.setTextColor(codeBtnColors);
												// This cancels the task held in the field, which is
												// the countdown that is currently running.
												task.cancel();
											} else {
												code_register_btn
														.setText("重发验证码(" + time
																+ "s)");
												code_register_btn
														.setClickable(false);
												code_register_btn.setTextColor(Color.parseColor("#9d9d9d"));
											}
											time--;
										}
									});
								}
							};
							// time is set before scheduling, because the first tick runs with no
							// delay.
							time = 60;
							try {
								// The first run is immediate (delay 0), and the task then repeats
								// every 1000 ms.
								timer.schedule(task, 0, 1000);
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						} else {
						String msg = object.getString("msg");
						Base.showToast(RegisterActivity.this,
								msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// The other success and failure overloads only pass through to the superclass. Only a
			// failure that carries a JSONObject error body shows the connection toast.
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
				Base.showToast(RegisterActivity.this, "连接失败，请检查网络或重试!",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// Left empty. The send-code request shows no progress dialog, so there is nothing to
			// close here.
			@Override
			public void onFinish() {
			}
		});
	}
	//执行注册
	private void registerdata() {
		// The payload carries the form fields along with vid as "vcode", the code_register text as
		// "tid", the chosen sex, and a fixed service value of 1.
		JSONObject jsonObj =new JSONObject();
		try {
			jsonObj.put("phone", phone_register.getText().toString());
			jsonObj.put("password", password_register.getText().toString());
			jsonObj.put("nickname", name_register.getText().toString());
			jsonObj.put("code", verification_register.getText().toString());
			jsonObj.put("repassword", tpassword_register.getText().toString());
			jsonObj.put("tid", code_register.getText().toString());
			jsonObj.put("vcode", vid);
			jsonObj.put("sex", sex);
			jsonObj.put("service", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/reg/doreg.html", params,
				new JsonHttpResponseHandler() {
					// 请求完成后调用

					@Override
					public void onStart() {
						// A modal progress dialog opens when the request starts and is closed in
						// onFinish, which follows both success and failure.
						progressDialog = new Dialog(RegisterActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("注册账号中，请稍候...");
						progressDialog.show();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								 // The reply is stored in the field `object`, not in a local
								 // variable.
								 object = new JSONObject(
										realContent);
								int status = object.getInt("state");

								if (status == 1) {

									// On success the reply's "data" object supplies uid, nickname,
									// token and account. A missing key throws JSONException, which
									// is logged, and the user is not notified.
									String uid = object.getJSONObject("data")
											.getString("uid");
									String uname = object.getJSONObject("data")
											.getString("nickname");
									String token = object
											.getJSONObject("data").getString(
													"token");
									String phone = object.getJSONObject(
											"data").getString("account");
									
									Context ctx = RegisterActivity.this;
									// The user data is saved to private preferences under fixed
									// keys. commit writes synchronously before MainActivity
									// starts.
									ud = ctx.getSharedPreferences("UESRDATA", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = ud.edit();//获取编辑器
									editor.putString("kUID_KEY",uid);
									editor.putString("kUNAME_KEY",uname);
									editor.putString("kUTOKEN_KEY",token);
									editor.putString("kPHONE_KEY",phone);
									editor.commit();//提交修改
									Base.showToast(RegisterActivity.this,
											"注册成功！", Toast.LENGTH_LONG);
									// After MainActivity starts, this screen finishes, and so does
									// LoginActivity.loginActivity if it is set, so pressing back
									// does not return to login or registration.
									startActivity(new Intent(
											RegisterActivity.this,
											MainActivity.class));
									RegisterActivity.this.finish();
									if (LoginActivity.loginActivity != null) {
										LoginActivity.loginActivity.finish();
									}
								} else {
									String msg = object.getString("msg");
									Base.showToast(RegisterActivity.this,msg,
											Toast.LENGTH_LONG);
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
						Base.showToast(RegisterActivity.this,
								"连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Closing the dialog here covers every outcome, because onFinish runs
						// after the success and failure callbacks.
						progressDialog.dismiss();
					}
				});
	}
	private void sexDialog(){
		// Builds a full-width dialog anchored to the bottom of the screen, with a custom layout,
		// for choosing sex.
		dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		// *** 定义底部弹出
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.buttomdialogstyle); // 添加动画
		// The dialog is shown before its layout is set, because AlertDialog installs its own
		// content on its first show, and that would replace content set earlier.
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow()
				.getAttributes();
		// **设置宽度
		lp.width = display.getWidth();
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.sex_dialog);
		dialog1.getWindow().findViewById(R.id.quxiao)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cancel only closes the dialog, so any earlier choice of sex is kept.
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.woman)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The woman option stores "2" and updates the visible label to match.
						sex = "2";
						sex_register.setText("女");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.man)
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The man option stores "1" and updates the visible label to match.
				sex = "1";
				sex_register.setText("男");
				dialog1.dismiss();
			}
		});
	}
	
	

}
