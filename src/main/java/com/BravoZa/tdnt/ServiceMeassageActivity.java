/*
 * Lets the user leave a message about one service. onCreate reads the service id from the "touid"
 * extra and wires the send button. The button calls updata only when the title is not empty.
 * updata wraps the fields with the same DES and Base64 steps as the detail screen and unwraps the
 * reply the same way. On state 1 it finishes this screen and, through that screen's static field,
 * the open ServiceInfoActivity; otherwise it shows the server's msg.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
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

/**
 * 服务留言
 */
public class ServiceMeassageActivity extends BaseActivity {

	LinearLayout servmeassagelayout;
	EditText title_meass, content_meass;
	Button meass_btn;
	Dialog progressDialog;
	/**
	 * Id of the service being messaged, copied from the "touid" extra that ServiceInfoActivity
	 * supplies.
	 */
	String service_id;
	TextView title_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		servmeassagelayout = (LinearLayout) View.inflate(this, R.layout.activity_service_meassage, null);
		view.addView(servmeassagelayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_service_meassage);
		// Requires an extras bundle with "touid", because getExtras() is used without a null
		// check.
		service_id = getIntent().getExtras().getString("touid");
		title_meass = (EditText) findViewById(R.id.title_meass);
		content_meass = (EditText) findViewById(R.id.content_meass);
		meass_btn = (Button) findViewById(R.id.meass_btn);
		meass_btn.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title is checked; empty content is sent as an empty string.
			if (title_meass.getText().toString().length() > 0) {
				updata();
			} else {
				Base.showToast(ServiceMeassageActivity.this,
						"请输入留言标题！", Toast.LENGTH_LONG);
			}
		}
	};

	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			// The same uid is sent twice, under uid and under userid, alongside the token.
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("title", title_meass.getText().toString());
			jsonObj.put("content", content_meass.getText().toString());
			jsonObj.put("userid", BaseActivity.uid);
			jsonObj.put("serviceid", service_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/servicereservation/message.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new progress dialog is made for each send and is dismissed in
						// onFinish.
						super.onStart();
						progressDialog = new Dialog(ServiceMeassageActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("请稍候...");
						progressDialog.show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							// A reply without alldata, or one that fails to decode or parse, is
							// only logged, with no toast for the user.
							if (datas.has("alldata")) {
								// 取出被加密的数据
								String realContent = datas.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								JSONObject object = new JSONObject(realContent);
								Log.i("devtag", "object=" + object);
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(ServiceMeassageActivity.this,
											"留言成功！", Toast.LENGTH_LONG);
									// Closes the detail screen as well, so going back skips past
									// it; the null check covers a detail screen that was already
									// destroyed.
									if (ServiceInfoActivity.serviceInfoActivity != null) {
										ServiceInfoActivity.serviceInfoActivity.finish();
									}
									ServiceMeassageActivity.this.finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(ServiceMeassageActivity.this, msg,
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

					// Text and array replies go to the base class only, with no toast or
					// navigation.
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
						// The JSONObject and text failure paths show the same toast; the JSONArray
						// failure path shows none.
						Base.showToast(ServiceMeassageActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Base.showToast(ServiceMeassageActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Closes the progress dialog after success or failure.
						progressDialog.dismiss();
					}

				});

	}


}
