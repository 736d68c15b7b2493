/*
 * Lets the user edit one profile field, chosen by the integer extra "for" in the launching Intent:
 * 1 nickname, 2 phone, 3 real name, 4 email, 5 QQ. onCreate sets the title, shows the current
 * value as a hint and picks the keyboard type. The button listener checks the input and calls
 * updata, which encrypts a JSON body and posts it to the server. On success state the activity
 * returns result code 25 to its caller and closes; otherwise it shows the server's message.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditinfoActivity extends BaseActivity{
	LinearLayout editinfolayout;
	TextView title_lay;
	EditText edittext;
	Button editinfo_btn;
	JSONObject object;
	Dialog progressDialog;
	/**
	 * Read once from the extras in onCreate, and every later branch keys off it. A bundle without
	 * "for" reads as 0, which matches no branch, so the title keeps its layout text and the button
	 * does nothing.
	 */
	int editType=0;//1,昵称  2，手机  3，名字 4，邮箱 5，qq
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editinfolayout=(LinearLayout)View.inflate(this, R.layout.activity_editinfo, null);
		view.addView(editinfolayout);
		title_lay=(TextView)findViewById(R.id.title_text);
		edittext=(EditText)findViewById(R.id.edittext);
		editinfo_btn=(Button)findViewById(R.id.editinfo_btn);
		editType=getIntent().getExtras().getInt("for");
		if(editType==1){
			title_lay.setText("修改昵称");
			// The current value is only a hint, not text, so the field starts empty and the click
			// check makes the user type a new value.
			edittext.setHint(getIntent().getExtras().getString("name"));
		}else if(editType==2){
			title_lay.setText("修改手机");
			edittext.setHint(getIntent().getExtras().getString("phone"));
			// Only types 2 and 5 change the keyboard; the other types keep the layout's input
			// type.
			edittext.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(editType==3){
			title_lay.setText("修改真实姓名");
			edittext.setHint(getIntent().getExtras().getString("rname"));
		}else if(editType==4){
			title_lay.setText("修改邮箱");
			edittext.setHint(getIntent().getExtras().getString("email"));
		}else if(editType==5){
			title_lay.setText("修改QQ");
			edittext.setHint(getIntent().getExtras().getString("qq"));
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editinfo_btn.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every type requires non-empty text, and only the phone type adds a format check
				// through Base.verifyphone before submitting.
				if(editType==1){
					if(edittext.getText().toString().length()>0){
						updata();
					}else{
						Base.showToast(EditinfoActivity.this, "请输入昵称！", Toast.LENGTH_LONG);
					}
				}else if(editType==2){
					if(edittext.getText().toString().length()>0){
						boolean isok=Base.verifyphone(edittext.getText().toString());
						if(isok){
							updata();
						}else{
							Base.showToast(EditinfoActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
						}
					}else{
						Base.showToast(EditinfoActivity.this, "请输入手机号码！", Toast.LENGTH_LONG);
					}
				}else if(editType==3){
					if(edittext.getText().toString().length()>0){
						updata();
					}else{
						Base.showToast(EditinfoActivity.this, "请输入真实姓名！", Toast.LENGTH_LONG);
					}
				}else if(editType==4){
					if(edittext.getText().toString().length()>0){
						updata();
					}else{
						Base.showToast(EditinfoActivity.this, "请输入邮箱！", Toast.LENGTH_LONG);
					}
				}else if(editType==5){
					if(edittext.getText().toString().length()>0){
						updata();
					}else{
						Base.showToast(EditinfoActivity.this, "请输入QQ号！", Toast.LENGTH_LONG);
					}
				}
			}
	};
	
	/**
	 * 提交修改的资料
	 */
	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			// uid and token come from static fields on MainActivity, so they must be set before
			// this screen submits; user_id repeats uid.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("user_id", MainActivity.uid);
			if(editType==1){
				// Only the field being edited is sent, under its server key, next to the
				// credentials.
				jsonObj.put("nick_name", edittext.getText().toString());
			}else if(editType==2){
				jsonObj.put("phone", edittext.getText().toString());
			}else if(editType==3){
				jsonObj.put("real_name", edittext.getText().toString());
			}else if(editType==4){
				jsonObj.put("email", edittext.getText().toString());
			}else if(editType==5){
				jsonObj.put("qq", edittext.getText().toString());
			}
		} catch (JSONException e1) {
			// A JSON error is only logged, and the request still goes out with whatever keys were
			// already added.
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();

		// The body is one form field: the JSON text as bytes, DES-encrypted by StringUtils and
		// Base64-encoded. The reply's alldata is decoded in the reverse order.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/setData.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// A new dialog is made for each request and kept in a field so that
						// onFinish can dismiss it.
						progressDialog = new Dialog(EditinfoActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata is ignored, and the dialog still closes in
							// onFinish.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devtag", "object=" + object);
								int status = object.getInt("state");
								// State 1 means success: result code 25 tells the launching
								// activity that the field changed, and then this screen closes.
								if (status == 1) {
									Intent intent=new Intent();
									setResult(25, intent);
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(EditinfoActivity.this, msg,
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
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
						// Only this failure overload shows a toast. The other failure and array
						// overloads just defer to the superclass.
						Base.showToast(EditinfoActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure and closes the dialog opened in
						// onStart.
						progressDialog.dismiss();
					}

				});

	}
}
