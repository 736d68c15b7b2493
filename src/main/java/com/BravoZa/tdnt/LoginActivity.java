/*
 * Drives the login screen: phone-and-password login and third-party login through the ShareSDK
 * platforms for WeChat, Sina Weibo and QQ. Password login goes from the click listener through
 * logindata, which posts an encrypted JSON body to /login/dologin.html. Third-party login first
 * fills the openid, nickname, sex, headimgurl and unionid fields inside a platform callback, then
 * sends message 1 to mHandler, whose otherlogin posts those fields to /login/ssoLogin.html. Both
 * requests wrap their JSON the same way, and on state 1 both store the session under "UESRDATA",
 * start MainActivity and finish this activity.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.EditText.ClearEditText;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends LoginBase {
	LinearLayout loginlayout;
	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only if it still
	 * points at this instance, so a newer instance keeps its own reference.
	 */
	public static LoginActivity loginActivity = null;
	TextView title_lay, register_login, found_login;
	ClearEditText username, password;
	Button login_btn;
	CheckBox remember;
	public SharedPreferences ud;
	Dialog progressDialog;
	ImageView sina_image, qq_image, weixin_image;
	/**
	 * Profile values written by whichever platform callback last completed and read later by
	 * otherlogin; they persist between attempts, so a value the current platform does not set
	 * keeps its earlier content.
	 */
	String openid, nickname, sex, headimgurl, unionid;
	JSONObject object;
	/**
	 * Platform chosen by the last click (1 WeChat, 2 Sina Weibo, 3 QQ); the shared Sina/QQ
	 * callback reads it to decide how to derive sex.
	 */
	int isother = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginlayout = (LinearLayout) View.inflate(this,
				R.layout.activity_login_old, null);
		view.addView(loginlayout);
		// The SDK is initialised here, before any click can call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);

		loginActivity = this;
		title_lay = (TextView) findViewById(R.id.login_title);
		title_lay.setText(R.string.title_activity_login);

		register_login = (TextView) findViewById(R.id.register_login);
		username = (ClearEditText) findViewById(R.id.username);
		password = (ClearEditText) findViewById(R.id.password);
		remember = (CheckBox) findViewById(R.id.remember);
		login_btn = (Button) findViewById(R.id.login_btn);
		found_login = (TextView) findViewById(R.id.found_login);

		sina_image = (ImageView) findViewById(R.id.sina_image);
		qq_image = (ImageView) findViewById(R.id.qq_image);
		weixin_image = (ImageView) findViewById(R.id.weixin_image);

		register_login.setOnClickListener(click);
		login_btn.setOnClickListener(click);
		found_login.setOnClickListener(click);

		sina_image.setOnClickListener(click);
		qq_image.setOnClickListener(click);
		weixin_image.setOnClickListener(click);

		ud = getSharedPreferences("UESRDATA", MODE_PRIVATE);
		// A flag of 1, written by a previous successful login with the checkbox ticked, prefills
		// the account box from kPHONE_KEY, the phone number the server returned for that login;
		// any other value leaves the form empty.
		int state1 = ud.getInt("remember_password_KEY", 0);
		if (state1 == 1) {
			username.setText(ud.getString("kPHONE_KEY", ""));
			remember.setChecked(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (loginActivity == this) {
			loginActivity = null;
		}
		super.onDestroy();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_login:
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				break;
			case R.id.login_btn:
				// Checks run in order: empty account, then phone format via Base.verifyphone, then
				// empty password; the first failure shows its toast and stops, and logindata runs
				// only when all three pass.
				if (username.getText().toString().length() > 0) {
					if (Base.verifyphone(username.getText().toString())) {
						if (password.getText().toString().length() > 0) {
							logindata();
						} else {
							Base.showToast(LoginActivity.this, "请输入登录密码!", 1);
						}
					} else {
						Base.showToast(LoginActivity.this, "请输入正确的手机号码!", 1);
					}
				} else {
					Base.showToast(LoginActivity.this, "请输入账号!", 1);
				}
				break;
			case R.id.found_login:
				startActivity(new Intent(LoginActivity.this,
						FoundpwdActivity.class));
				break;

			// 微信登陆
			case R.id.weixin_image:
				// Each platform branch sets isother before calling showUser(null), which asks the
				// platform for the current user's profile; the result arrives in the listener's
				// onComplete with ACTION_USER_INFOR.
				isother = 1;
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				Log.i("applog", "for weixin");
				weixin.setPlatformActionListener(weixinactionListener);
				weixin.SSOSetting(true);
				weixin.showUser(null);
				break;
			// 新浪微博登陆
			case R.id.sina_image:
				isother = 2;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.setPlatformActionListener(actionListener);
				sina.SSOSetting(true);
				sina.showUser(null);
				break;
			// QQ登陆
			case R.id.qq_image:
				isother = 3;
				Log.i("applog", "for QQ");
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(actionListener);
				qq.SSOSetting(true);
				qq.showUser(null);
				break;

			default:
				break;
			}
		}
	};

	// 微信
	PlatformActionListener weixinactionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int action, Throwable arg2) {
			Log.i("applog", "-----------weixinonError--------" + arg2
					+ ",arg0=" + arg0);
		}

		@Override
		public void onComplete(Platform arg0, int actioncomplete,
				HashMap<String, Object> arg2) {
			// Only the user-info action is handled; any other completed action is ignored and no
			// login request is sent.
			if (actioncomplete == Platform.ACTION_USER_INFOR) {
				PlatformDb platDB = arg0.getDb();
				// 通过DB获取各种数据
				platDB.getToken();
				platDB.getUserGender();
				headimgurl = platDB.getUserIcon();
				openid = platDB.getUserId();
				nickname = platDB.getUserName();
				Log.i("applog", "platDB=" + platDB);
				Log.i("applog", "-----------onComplete--------");
				Log.i("applog", "arg2==" + arg2);
				Log.i("applog",
						"ShareSDK==" + ShareSDK.getPlatform(Wechat.NAME));
				// unionid
				unionid = (String) arg2.get("unionid");
				Log.i("applog", "unionid==" + unionid);
				// WeChat logins always send sex "1" regardless of the profile.
				sex = "1";
				Log.i("applog", "sex==" + sex);
				Log.i("applog", "headimgurl=" + headimgurl + ",nickname="
						+ nickname + ",openid=" + openid + ",sex=" + sex
						+ ",unionid=" + unionid);
				// The message goes through mHandler, which was created on the activity's main
				// thread, so otherlogin and its dialog run there whatever thread this callback is
				// on.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				});
				thread.start();

			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};
	// 新浪、QQ
	PlatformActionListener actionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int action, Throwable arg2) {
			Log.i("applog", "-----------onError--------" + arg2 + ",arg0="
					+ arg0);
		}

		@Override
		public void onComplete(Platform arg0, int actioncomplete,
				HashMap<String, Object> arg2) {
			if (actioncomplete == Platform.ACTION_USER_INFOR) {
				PlatformDb platDB = arg0.getDb();
				// 通过DB获取各种数据
				platDB.getToken();
				platDB.getUserGender();
				headimgurl = platDB.getUserIcon();
				openid = platDB.getUserId();
				nickname = platDB.getUserName();
				Log.i("applog", "platDB=" + platDB);
				Log.i("applog", "-----------onComplete--------");
				Log.i("applog", "arg0==" + arg0);
				Log.i("applog",
						"ShareSDK==" + ShareSDK.getPlatform(Wechat.NAME));
				// Shared by Sina Weibo and QQ; isother, set by the click that started the request,
				// selects the branch, so the fields must be filled before message 1 is sent.
				if (isother == 1) {
					// unionid
					unionid = (String) arg2.get("unionid");
					sex = (String) arg2.get("sex");
				}
				Log.i("applog", "unionid==" + unionid);
				// QQ's "gender" value maps to "1" when it equals "男" and to "2" for anything else;
				// Sina Weibo always gets "1". Example: QQ returns "男" so sex is "1".
				if (isother == 3) {
					if (arg2.get("gender").equals("男")) {
						sex = "1";
					} else {
						sex = "2";
					}
				} else if (isother == 2) {
					sex = "1";
				} else {
					sex = (String) arg2.get("sex");
				}
				Log.i("applog", "headimgurl=" + headimgurl + ",nickname="
						+ nickname + ",openid=" + openid + ",sex=" + sex
						+ ",unionid=" + unionid);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

				});
				thread.start();

			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};
	/**
	 * Message 1 is the only code handled; it starts the third-party login request with whatever
	 * the callback stored in the shared fields.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				otherlogin();
			}
				break;
			}

			super.handleMessage(msg);
		};
	};

	private void logindata() {
		// The account and password are serialised to JSON, turned into bytes, encrypted with
		// StringUtils.DES and Base64-encoded into the single "alldata" form field; the response is
		// unwrapped in reverse order.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("account", username.getText().toString());
			jsonObj.put("password", password.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is asynchronous; the handler's callbacks go onStart, then a success or
		// failure overload, then onFinish.
		client.post(Base.url + "/login/dologin.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog is stored in the shared field so onFinish can dismiss it; a
						// new one is built for each request.
						progressDialog = new Dialog(LoginActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("登录中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A response without "alldata" produces no toast and no navigation;
							// onFinish still dismisses the dialog.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								int state = object.getInt("state");
								// state 1 means success and every listed key must exist under
								// "data"; a missing key throws JSONException and ends in the
								// connection-error toast with nothing stored. Any other state
								// shows the server's "msg".
								if (state == 1) {
									String uid = object.getJSONObject("data")
											.getString("uid");
									String uname = object.getJSONObject("data")
											.getString("nickname");
									String token = object.getJSONObject("data")
											.getString("token");
									String phone = object.getJSONObject("data")
											.getString("phone");
									String storeid = object
											.getJSONObject("data").getString(
													"storeid");
									String storename = object.getJSONObject(
											"data").getString("storename");
									String avatar = object.getJSONObject("data")
											.getString("avatar");
									Context ctx = LoginActivity.this;
									ud = ctx.getSharedPreferences("UESRDATA",
											MODE_PRIVATE);
									SharedPreferences.Editor editor = ud.edit();
									editor.putString("kUID_KEY", uid);
									editor.putString("kUNAME_KEY", uname);
									editor.putString("kUTOKEN_KEY", token);
									editor.putString("kPHONE_KEY", phone);
									editor.putString("kstoreid", storeid);
									editor.putString("kUSERPIC_KEY", avatar);
									editor.putString("Kstorename", storename);
									// Only this flag and kPHONE_KEY feed the prefill in onCreate,
									// so ticking the box restores the phone number on the next
									// launch.
									if (remember.isChecked()) {
										editor.putInt("remember_password_KEY",
												1);
									} else {
										editor.putInt("remember_password_KEY",
												0);
									}
									// commit writes synchronously, so the stored session is in
									// place before MainActivity starts.
									editor.commit();
									Base.showToast(LoginActivity.this, "登录成功！", 1);
									startActivity(new Intent(
											LoginActivity.this,
											MainActivity.class));
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(LoginActivity.this, msg, 1);
								}
							}
						} catch (JSONException e) {
							// JSON parse errors and the IOException raised inside this block both
							// end in the same connection-error toast.
							e.printStackTrace();
							Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
						}

					}

					// The array and plain-string success overloads only delegate, so a response
					// that is not a JSON object gives the user no message.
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

					// Only a failure carrying a JSON object body shows the error toast; the
					// JSON-array failure overload delegates silently.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
					}

					@Override
					public void onFinish() {
						// Runs after either outcome and relies on onStart having created
						// progressDialog.
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * Sends the profile fields stored by the platform callbacks; it is meant to be reached through
	 * mHandler, after those fields are set for the current attempt.
	 */
	public void otherlogin() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("openid", openid);
			jsonObj.put("nickname", nickname);
			jsonObj.put("sex", sex);
			jsonObj.put("headimgurl", headimgurl);
			jsonObj.put("nickname", nickname);
			jsonObj.put("unionid", unionid);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("applog", "" + jsonObj);
		RequestParams params = new RequestParams();
		// Uses the same DES and Base64 wrapping as logindata, so the server reads both endpoints
		// with one scheme.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/login/ssoLogin.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(LoginActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("登录中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Response handling mirrors logindata, except that a success also
							// stores "sso" and shows a longer success toast.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								int state = object.getInt("state");
								if (state == 1) {
									String uid = object.getJSONObject("data")
											.getString("uid");
									String uname = object.getJSONObject("data")
											.getString("nickname");
									String token = object.getJSONObject("data")
											.getString("token");
									String phone = object.getJSONObject("data")
											.getString("phone");
									String storeid = object
											.getJSONObject("data").getString(
													"storeid");
									String storename = object.getJSONObject(
											"data").getString("storename");
									String avatar = object.getJSONObject("data")
											.getString("avatar");
									Context ctx = LoginActivity.this;
									ud = ctx.getSharedPreferences("UESRDATA",
											MODE_PRIVATE);
									SharedPreferences.Editor editor = ud.edit();
									editor.putString("kUID_KEY", uid);
									editor.putString("kUNAME_KEY", uname);
									editor.putString("kUTOKEN_KEY", token);
									editor.putString("kPHONE_KEY", phone);
									editor.putString("kstoreid", storeid);
									editor.putString("kUSERPIC_KEY", avatar);
									editor.putString("Kstorename", storename);
									// A missing "sso" key throws JSONException here, before
									// commit, so nothing from this response is saved and the error
									// toast is shown.
									editor.putString("Ksso",
											object.getJSONObject("data")
													.getString("sso"));
									if (remember.isChecked()) {
										editor.putInt("remember_password_KEY",
												1);
									} else {
										editor.putInt("remember_password_KEY",
												0);
									}
									editor.commit();
									Base.showToast(LoginActivity.this,
											"登录成功！您当前为第三方登录，性别可能不是很准确，请在个人资料里面重新设置！", 1);
									startActivity(new Intent(
											LoginActivity.this,
											MainActivity.class));
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(LoginActivity.this, msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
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
						Base.showToast(LoginActivity.this, "连接失败，请检查网络或重试!", 1);
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog created in this request's onStart, after success or
						// failure.
						progressDialog.dismiss();
					}

				});
	}
}
