/*
 * Resets a forgotten password in two server calls tied together by a verification id. The code
 * button validates the phone and calls codepost, which posts the phone number to the SMS endpoint;
 * on state 1 it stores the returned vid and starts a 60-second countdown on the button, driven by
 * the shared Timer. The submit button runs a chain of field checks and then calls founddata, which
 * posts the phone, both passwords, the typed code and the stored vid, and finishes the activity
 * when state is 1. Both requests wrap the JSON body, and unwrap the reply, with DES plus Base64
 * under the alldata key.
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
 * 找回密码
 * */
public class FoundpwdActivity extends LoginBase {
	LinearLayout Foundpwdlayout;
	TextView title_lay;
	Button code_found_btn,found_btn;
	ClearEditText phone_found,verification_found,password_found,tpassword_found;
	JSONObject object;
	 /**
	  * One Timer serves every countdown for this activity's life; onDestroy cancels it, and after
	  * that it accepts no new tasks.
	  */
	 private Timer timer = new Timer(); 
	 /**
	  * Seconds left in the countdown; written by codepost and decremented on the UI thread once
	  * per tick.
	  */
	 private int time;
	 /**
	  * The button's original colors, captured in onCreate so that the countdown can restore them
	  * after greying the text.
	  */
	 private ColorStateList codeTextColors;
	 TimerTask task;
	 Dialog progressDialog;
	 /**
	  * Verification id from the most recent successful code request; it is null until one succeeds
	  * and is sent unchanged by founddata.
	  */
	 String vid;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Foundpwdlayout = (LinearLayout)View.inflate(FoundpwdActivity.this, R.layout.activity_foundpwd, null);
			view.addView(Foundpwdlayout);
			title_lay= (TextView)findViewById(R.id.login_title);
			title_lay.setText(R.string.title_activity_foundpwd);
			code_found_btn = (Button)findViewById(R.id.code_found_btn);
			phone_found =(ClearEditText) findViewById(R.id.phone_found);
			found_btn =(Button) findViewById(R.id.found_btn);	
			verification_found = (ClearEditText)findViewById(R.id.verification_found);
			password_found = (ClearEditText)findViewById(R.id.password_found);
			tpassword_found = (ClearEditText)findViewById(R.id.tpassword_found);
			code_found_btn.setOnClickListener(clicklist);
			found_btn.setOnClickListener(clicklist);
			codeTextColors = code_found_btn.getTextColors();
		}
		@Override
		protected void onDestroy() {
			// Stops any running countdown so that no tick touches the views after the activity is
			// gone.
			timer.cancel();
			super.onDestroy();
		}
		 View.OnClickListener clicklist = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.code_found_btn:
							if (phone_found.getText().toString().length()>0) {
								// Base.verifyphone decides the format. Both buttons apply the same
								// empty-then-format checks to the phone before anything is sent.
								boolean phone = Base.verifyphone(phone_found.getText().toString());
								 if (phone) {
									 codepost();
								}else{
									Base.showToast(FoundpwdActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
								}
							}else{
								Base.showToast(FoundpwdActivity.this, "请输入手机号码！", Toast.LENGTH_LONG);
							}
						break;
						case R.id.found_btn:
							if (phone_found.getText().toString().length()>0) {
								boolean phone = Base.verifyphone(phone_found.getText().toString());
								 if (phone) {
									 // Checks run in order and the first failure shows its own
									 // toast: the code must be non-empty, then the new password
									 // must be non-empty, then the repeat must equal it exactly.
									 // An empty repeat against a filled password is therefore
									 // rejected.
									 if (verification_found.getText().toString().length()>0) {
										 if (password_found.getText().toString().length()>0) {
											 if (tpassword_found.getText().toString().equals(password_found.getText().toString())) {
												founddata();
											}else{
												Base.showToast(FoundpwdActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG);
											}
										}else{
											Base.showToast(FoundpwdActivity.this, "请输入新的登录密码！", Toast.LENGTH_LONG);
										}
									}else{
										Base.showToast(FoundpwdActivity.this, "请输入短信验证码！", Toast.LENGTH_LONG);
									}
								}else{
									Base.showToast(FoundpwdActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
								}
							}else{
								Base.showToast(FoundpwdActivity.this, "请输入手机号码！", Toast.LENGTH_LONG);
								}
							break;
						default:
							break;
					}
				}
			};
		public void codepost() {
			JSONObject jsonObj = new JSONObject();
			try {
				// Only the phone number goes into this request; the JSON is wrapped the same way
				// as in founddata.
				jsonObj.put("phone", phone_found.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("alldata",Base64.encodeBytes( StringUtils.DES.encrypt( jsonObj.toString().getBytes() ) ) );
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Base.url+"/comm/sendmobile.html", params, new JsonHttpResponseHandler(){
				// No progress dialog is shown for this request, so onFinish has nothing to close.
				@Override
				public void onFinish() {
					}
	 			@Override
				public void onSuccess( int statusCode, Header[] headers,
						JSONObject datas) {
					super.onSuccess(statusCode, headers, datas);
					try {
						if(datas.has("alldata")){
							String realContent = datas.getString("alldata");
							byte[] de = Base64.decode(realContent);
							realContent = StringUtils.DES.decrypt(de);
							JSONObject object = new JSONObject(realContent);
							Log.i("tdnt", "object="+object);
							int status = object.getInt("state");
							if (status == 1) {
								// 60 秒倒计时，结束后恢复获取验证码按钮
								if (task != null) {
									task.cancel();
								}
								task = new TimerTask() {         
									  public void run() {         
									     runOnUiThread(new Runnable() {         
									      @Override         
									      public void run() {               
									          // Example: with time at 60, the first tick runs at
									          // once, shows 重发验证码(60s) and leaves 59. The
									          // sixty-first tick, about 60 seconds later, sees 0,
									          // re-enables the button, restores its colors and
									          // cancels the task.
									          if (time <= 0)  {         
									        	  code_found_btn.setEnabled(true) ;
									        	  code_found_btn.setText("获取验证码") ;
									        	  code_found_btn.setClickable(true);
									        	  code_found_btn.setTextColor(codeTextColors);
									        	  task.cancel();
									          } else  {         
									        	  code_found_btn.setText("重发验证码"+"("+time+"s)" );
									        	  // Making the button unclickable during the countdown
									        	  // blocks a repeat SMS request until the time runs
									        	  // out.
									        	  code_found_btn.setClickable(false);
									        	  code_found_btn.setTextColor(Color.parseColor("#9d9d9d"));
									          }         
									          // The decrement also runs on the final tick, which
									          // leaves time at -1 after the reset.
									          --time ;         
									      }         
									   });         
									  }         
									 };   
								// time is set before scheduling. The delay of 0 makes the first
								// tick run immediately, and later ticks follow at a period of 1000
								// ms.
								time = 60;
								try {
									// Timer.schedule throws IllegalStateException if the timer was
									// already cancelled. That case is only logged and no countdown
									// starts, while vid and the success toast below still apply.
									timer.schedule(task, 0, 1000);
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
								// vid is read after the countdown starts. A reply with state 1 but
								// no vid key therefore still shows the countdown before jumping to
								// the catch and its toast.
								vid = object.getString("vid");
								Base.showToast(FoundpwdActivity.this, "获取短信验证码成功!", Toast.LENGTH_LONG);	
							}else{
								String msg = object.getString("msg");
								Base.showToast(FoundpwdActivity.this, msg, Toast.LENGTH_LONG);	
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
					} catch (IOException e) {
						e.printStackTrace();
						Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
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
					Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);	
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
				}
						});
			}
		private void founddata() {
			JSONObject jsonObj = new JSONObject();
			try {
				// The server expects the phone as mobile, the repeat password as rpassword and the
				// SMS code as key, together with the vid stored by codepost.
				jsonObj.put("mobile", phone_found.getText().toString());
				jsonObj.put("password", password_found.getText().toString());
				jsonObj.put("rpassword", tpassword_found.getText().toString());
				jsonObj.put("key", verification_found.getText().toString());
				jsonObj.put("vid", vid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();			 
			params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt( jsonObj.toString().getBytes() ) ));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Base.url+"/help/findpass.html", params, new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					progressDialog = new Dialog(FoundpwdActivity.this,R.style.progress_dialog);
					progressDialog.setContentView(R.layout.dialog);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
					msg.setText("提交中...");	
					progressDialog.show();
				
				}
					@Override
					public void onSuccess( int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata ends with no toast and the screen stays
							// open; the dialog is still closed by onFinish.
							if (response.has("alldata")) {
								String realContent = response.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent= StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								int status = object.getInt("state");
								// State 1 means the password was changed: the user is told to log
								// in with the new one and this screen closes; any other state
								// shows the server's msg instead.
								if (status == 1) {
									Base.showToast(FoundpwdActivity.this, "操作成功！请使用新密码登录！" ,Toast.LENGTH_LONG);	
									FoundpwdActivity.this.finish();
								}else{
									String msg = object.getString("msg");
									Base.showToast(FoundpwdActivity.this, msg,Toast.LENGTH_LONG);								
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onFinish() {
						// onFinish follows success and failure alike, so the dialog opened in
						// onStart is closed in either case.
						progressDialog.dismiss();	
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
							// Array-shaped error bodies end here with no toast.
							super.onFailure(statusCode, headers, throwable, errorResponse);
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);	
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							Base.showToast(FoundpwdActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
						}

				});
			
		
		}
}
