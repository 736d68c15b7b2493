/*
 * Shows the details of one service. onCreate adds the inflated layout to the inherited view
 * container, reads the service id from the "touid" extra and calls updata. updata posts an
 * encrypted request and fills the views from the decrypted reply. The click listener is attached
 * to the three buttons and the description area only after a reply with state 1, and that reply
 * also supplies the phone number and description URL those clicks use. A static field holds the
 * live instance so that the message screen can close it after a message is posted.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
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
 * 服务详情
 */
public class ServiceInfoActivity extends BaseActivity {

	/**
	 * Root of activity_service_info, inflated without a parent and then appended to the container
	 * inherited from BaseActivity.
	 */
	RelativeLayout servicrinfolayout;
	/**
	 * Contact number taken from the last successful reply; the call button in setdialog dials it.
	 */
	String phone;
	ImageView logo_serinfo;
	TextView title_serinfo, content_serinfo, time_serinfo,
			subscribe_serinfo, appraise_serinfo, phone_serinfo,
			address_serinfo;
	Button phone_btn, subscribe_btn, message_btn;
	Dialog progressDialog;
	/**
	 * Decrypted reply of the last detail request; every reply that carries alldata replaces it.
	 */
	JSONObject object;
	RelativeLayout neirong_layout;
	/**
	 * Page address from the reply's descriptionurl, passed as the "url" extra when the description
	 * area is tapped.
	 */
	String descriptionurl;
	/**
	 * Service id from the "touid" extra; it is sent as serviceid and forwarded as "touid" to the
	 * message and appointment screens.
	 */
	String service_id;
	AlertDialog PromptDialog;
	/**
	 * Points at the current instance while it is alive; ServiceMeassageActivity finishes the
	 * activity through it after a successful post, and onDestroy clears it.
	 */
	public static ServiceInfoActivity serviceInfoActivity;
	ImageLoader imageLoader;
	TextView c_serinfo;
	TextView title_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		servicrinfolayout = (RelativeLayout) View.inflate(this, R.layout.activity_service_info, null);
		view.addView(servicrinfolayout);
		// Published before the request starts, so the message screen can reach this instance as
		// soon as it opens.
		serviceInfoActivity = this;
		imageLoader = new ImageLoader(this);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_service_info);
		// Requires an extras bundle with "touid", because getExtras() is used without a null
		// check.
		service_id = getIntent().getExtras().getString("touid");



		Log.i("devtag", "service_id="+service_id);

		logo_serinfo = (ImageView) findViewById(R.id.logo_serinfo);
		address_serinfo = (TextView) findViewById(R.id.address_serinfo);
		title_serinfo = (TextView) findViewById(R.id.title_serinfo);
		content_serinfo = (TextView) findViewById(R.id.content_serinfo);
		time_serinfo = (TextView) findViewById(R.id.time_serinfo);
		subscribe_serinfo = (TextView) findViewById(R.id.subscribe_serinfo);
		appraise_serinfo = (TextView) findViewById(R.id.appraise_serinfo);
		phone_serinfo = (TextView) findViewById(R.id.phone_serinfo);
		c_serinfo = (TextView) findViewById(R.id.c_serinfo);
		phone_btn = (Button) findViewById(R.id.phone_btn);
		subscribe_btn = (Button) findViewById(R.id.subscribe_btn);
		message_btn = (Button) findViewById(R.id.message_btn);
		neirong_layout = (RelativeLayout) findViewById(R.id.neirong_layout);
		// The request starts only after every view field is assigned, because the response handler
		// writes straight into them.
		updata();
	}	//用户操作监听器 
	/**
	 * One listener for all four clickable views, chosen by view id; the message and appointment
	 * screens both get the service id under "touid".
	 */
	View.OnClickListener click = new View.OnClickListener() {
		// it and bundle persist across clicks, but each branch assigns new objects before using
		// them.
		Intent it;
		Bundle bundle;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.phone_btn:
					setdialog();
					break;
				case R.id.message_btn:
					it = new Intent(ServiceInfoActivity.this,
							ServiceMeassageActivity.class);
					bundle = new Bundle();
					bundle.putString("touid", service_id);
					it.putExtras(bundle);
					startActivity(it);
					break;
				case R.id.subscribe_btn:
					 it = new Intent(ServiceInfoActivity.this,
							ServAppointmentActivity.class);
					bundle = new Bundle();
					bundle.putString("touid",service_id);
					it.putExtras(bundle);
					startActivity(it);
					break;
				case R.id.neirong_layout:
					// Opens the description page in WebActivity with the URL saved from the reply
					// and a fixed page name; isss is passed as 0.
					Intent intent = new Intent(ServiceInfoActivity.this, WebActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putInt("isss", 0);
					bundle3.putString("url", descriptionurl);
					bundle3.putString("name", "服务内容");
					intent.putExtras(bundle3);
					startActivity(intent);
					break;


			}
		}
	};

	/**
	 * The dialog is shown first, then its window content is swapped for prompt_dialog, so the
	 * lookups below find that layout's title, text and two buttons.
	 */
	public void setdialog() {
		PromptDialog = new AlertDialog.Builder(this).create();
		PromptDialog.show();
		PromptDialog.getWindow().setContentView(R.layout.prompt_dialog);
		TextView title = (TextView) PromptDialog.getWindow().findViewById(
				R.id.dialog_title);
		title.setText("提示");
		TextView cont = (TextView) PromptDialog.getWindow().findViewById(
				R.id.dialog_content);
		cont.setText("是否拨打该服务商电话？");
		Button queding = (Button) PromptDialog.getWindow().findViewById(
				R.id.queding);
		queding.setText("拨打");
		Button quxiao = (Button) PromptDialog.getWindow().findViewById(
				R.id.quxiao);
		quxiao.setText("取消");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call straight away, with no dialer confirmation, which
				// needs the call permission; the number is whatever the last reply set.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
				PromptDialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				PromptDialog.dismiss();
			}
		});
	}
	/**
	 * Builds {uid, token, serviceid}, DES-encrypts the JSON text's bytes, Base64-encodes the
	 * result and posts it as the single alldata form field. The reply is unwrapped in reverse
	 * order.
	 */
	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("serviceid", service_id);

		} catch (JSONException e1) {
			// A failed put is only logged; the request is still sent with the keys that were set.
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/services/detail.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new progress dialog is created for each request and stored in the
						// field that onFinish dismisses.
						progressDialog = new Dialog(ServiceInfoActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");

						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// A reply without alldata changes nothing on screen and shows no
							// message.
							if (response.has("alldata")) {
								String realContent = response.getString("alldata");
								// 取出被加密的数据
								byte[] de = Base64.decode(realContent);
								// Base64-decode, then DES-decrypt, to recover the JSON text; an
								// IOException from this path reaches the second catch.
								realContent = StringUtils.DES.decrypt(de);

								object = new JSONObject(realContent);
								Log.i("devtag", "object=" + object);
								int status = object.getInt("state");
								// State 1 means success; any other value shows the reply's msg
								// text as a toast.
								if (status == 1) {
									title_serinfo.setText(object
											.getJSONObject("data").getString("title"));
									time_serinfo.setText("发布时间:"
											+ object.getJSONObject("data").getString(
											"create_ymd"));
									content_serinfo.setText("服务提供："
											+ object.getJSONObject("data").getString(
											"name"));
									c_serinfo.setText(object
											.getJSONObject("data").getString("serviceSmlTypeStr"));
									subscribe_serinfo.setText("累计"
											+ object.getJSONObject("data").getString(
											"reservation_count") + "人预约");
									appraise_serinfo.setText(object
											.getJSONObject("data").getString(
													"evaluation_count")
											+ "人评价");
									phone = object.getJSONObject("data")
											.getString("contactphone");
									phone_serinfo.setText(phone);
									address_serinfo.setText(object
											.getJSONObject("data").getString("address"));
									descriptionurl = object.getJSONObject("data").getString("descriptionurl");
									String avatar = object.getJSONObject("data").getString("banner");
									// An empty banner falls back to the bundled avatar icon;
									// otherwise the image loader fetches the URL into the logo
									// view.
									if (avatar.equals("") || avatar.isEmpty()){
										logo_serinfo.setImageResource(R.drawable.icon_avatar);
									}else {
										logo_serinfo.setVisibility(View.VISIBLE);
										imageLoader.DisplayImage(avatar,
												logo_serinfo);
									}

									// Listeners are attached here, after phone and descriptionurl
									// hold values from this reply.
									phone_btn.setOnClickListener(click);
									subscribe_btn.setOnClickListener(click);
									message_btn.setOnClickListener(click);
									neirong_layout.setOnClickListener(click);

								} else {
									String msg = object.getString("msg");
									Base.showToast(ServiceInfoActivity.this, msg,
											Toast.LENGTH_LONG);
								}

							}
						} catch (JSONException e) {
							// If a key is missing, views set before it keep their new text, and
							// the listeners above stay unattached.
							e.printStackTrace();
							Base.showToast(ServiceInfoActivity.this, "数据加载失败，请重试!", Toast.LENGTH_LONG);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(ServiceInfoActivity.this, "数据加载失败，请重试!", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONArray response) {
						// Array replies go to the base class only; nothing on screen changes.
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// The text failure path and the JSONObject failure path show the same
						// toast; the JSONArray failure path shows none.
						Base.showToast(ServiceInfoActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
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

						Base.showToast(ServiceInfoActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Closes the dialog created in onStart once the request has ended, whether
						// it succeeded or failed.
						progressDialog.dismiss();
					}

				});

	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if it still points at this instance, so a newer
		// instance opened in the meantime stays reachable.
		if (serviceInfoActivity == this) {
			serviceInfoActivity = null;
		}
		super.onDestroy();
	}


}
