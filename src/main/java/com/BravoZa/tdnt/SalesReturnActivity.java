/*
 * Lists the goods of one order and lets the user file a return request for a single item. onCreate
 * reads the order id from the launching intent and calls goodslist, which posts to
 * /order/goods.html and fills a SalesReturnAdapter with the decoded goods. The public showdialog
 * opens a bottom dialog for a reason, and its button passes the item id and text to tijiaopingjia,
 * which posts to /order/refund.html. Both requests wrap their JSON the same way:
 * StringUtils.DES.encrypt, then Base64, sent as "alldata". Replies are read back in the reverse
 * order, and both requests share the progressDialog and object fields.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.SalesReturnAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReturnActivity extends BaseActivity {

	/**
	 * Inflated in onCreate and added to the inherited view container, not set as the content view.
	 */
	RelativeLayout orderapplayout;
	TextView title_lay;
	ListView order_app_list;
	ArrayList<HashMap<String, String>> itemlist;
	SalesReturnAdapter adapter;
	/**
	 * Rebuilt in each request's onStart and dismissed in its onFinish, so it holds whichever
	 * request started last.
	 */
	Dialog progressDialog;
	/**
	 * Holds the most recently decrypted reply, from either request.
	 */
	JSONObject object;
	/**
	 * Kept as a field so the refund success callback can close the reason dialog that showdialog
	 * opened.
	 */
	AlertDialog dialog1;
	/**
	 * Order id taken from the "order_id" intent extra and sent as "oid" to the goods request.
	 */
	String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderapplayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_order_appraise, null);
		view.addView(orderapplayout);
		itemlist = new ArrayList<HashMap<String, String>>();
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("评价");
		order_app_list = (ListView) findViewById(R.id.order_app_list);
		// The launching intent must carry extras that include "order_id".
		oid = this.getIntent().getExtras().getString("order_id");
		// The goods list is requested once, here, for each creation of the activity.
		goodslist();
	}

	// 订单商品列表
	private void goodslist() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("oid", oid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The request body is the JSON text as bytes, passed through StringUtils.DES.encrypt and
		// then Base64.encodeBytes, posted under the single key "alldata".
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/order/goods.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = new Dialog(SalesReturnActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.getWindow()
								.setBackgroundDrawableResource(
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

							// A reply without "alldata" shows nothing and no toast; onFinish still
							// closes the progress dialog.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");

									byte[] de;
									// The reply is decoded in the reverse order of the request:
									// Base64 first, then StringUtils.DES.decrypt, then parsed as
									// JSON.
									de = Base64.decode(realContent);
								realContent = StringUtils.DES
										.decrypt(de);

								object = new JSONObject(realContent);

								Log.i("devlog", "object=" + object);
								int status = object.getInt("state");

								// A state of 1 means success; any other value shows the server's
								// "msg" text as a toast.
								if (status == 1) {

									// Each entry in data.goods must have id, goods_name, price,
									// is_refund and cover. A missing key throws JSONException,
									// which ends in the generic retry toast below.
									JSONArray missionlist = object.getJSONObject("data").getJSONArray("goods");

									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) missionlist.get(i);
										String id = ject.getString("id");
										String name = ject.getString("goods_name");
										String price = ject.getString("price");
										String stat = ject.getString("is_refund");
										String cover = ject.getString("cover");
										map.put("id", id);
										map.put("cover", cover);
										map.put("name", name);
										map.put("price", price);
										// is_refund is stored under the key "status", and cover,
										// name, price and id under their own keys; these are the
										// keys the adapter's rows get.
										map.put("status", stat);
										itemlist.add(map);
									}
									// The adapter is built only after the loop, so the list
									// appears in one step with every parsed row.
									adapter = new SalesReturnAdapter(
											SalesReturnActivity.this, itemlist);
									order_app_list.setAdapter(adapter);

								} else {

									String msg = object.getString("msg");
									Base.showToast(SalesReturnActivity.this,
											msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(SalesReturnActivity.this, "数据异常，请重试!", 1);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(SalesReturnActivity.this, "数据异常，请重试!", 1);
						}

					}

					// A reply whose body is a JSON array is accepted without any update or
					// message.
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
						Base.showToast(SalesReturnActivity.this, "连接失败，请检查网络或重试!", 1);
					}

					// Unlike the other two failure callbacks, a failure with a JSON array body
					// shows no toast.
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
						Base.showToast(SalesReturnActivity.this, "连接失败，请检查网络或重试!", 1);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();

					}

				});
	}

	/**
	 * tid is the item id that the dialog's button later sends as "id" to tijiaopingjia.
	 */
	public void showdialog(final String tid) {
		Log.i("devlog","tid="+tid);

		dialog1 = new AlertDialog.Builder(this).create();

		View view = getLayoutInflater().inflate(R.layout.order_return_dialog, null);
		dialog1.setView(view);
		Window window = dialog1.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		// The dialog is shown before its window width is set to the full display width, and the
		// window attributes are applied after show.
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog1.getWindow().setAttributes(lp);
		dialog1.setCancelable(true);
		// This replaces the view set on the dialog earlier, so the EditText and Button below are
		// looked up in the window's new content.
		dialog1.getWindow().setContentView(R.layout.order_return_dialog);
		final EditText content_ev = (EditText) dialog1.getWindow().findViewById(
				R.id.content_retrun);

		// The keyboard is requested both through the activity's soft input mode and through
		// InputMethodManager for the reason field.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(content_ev,0);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

		Button evaluate_btn = (Button) dialog1.getWindow().findViewById(
				R.id.retrun_btn);
		evaluate_btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// An empty field only shows a toast and sends nothing. Any text of length 1 or
				// more, a single space included, is submitted.
				if(content_ev.getText().toString().length()>0){
					tijiaopingjia(tid, content_ev.getText().toString());
				} else {
					Base.showToast(SalesReturnActivity.this,"请输入退货理由！", 1);
				}
			}
		});
	}

	/**
	 * Posts uid, token, the item id and the reason text, wrapped the same way as the goods
	 * request.
	 */
	private void tijiaopingjia(String id, String con) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
			jsonObj.put("msg", con);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("devlog", "jsonObj=" + jsonObj);
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/order/refund.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = new Dialog(SalesReturnActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.getWindow()
								.setBackgroundDrawableResource(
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

							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");

									byte[] de;
									de = Base64.decode(realContent);
								realContent = StringUtils.DES
										.decrypt(de);

								object = new JSONObject(realContent);

								Log.i("devlog", "object=" + object);
								int status = object.getInt("state");

								// Only on success is the reason dialog closed; on a server refusal
								// it stays open with the text in place, so the user can submit
								// again.
								if (status == 1) {
									dialog1.dismiss();
									Base.showToast(SalesReturnActivity.this, "申请成功！", 1);
			
								} else {
									String msg = object.getString("msg");
									Base.showToast(SalesReturnActivity.this,
											msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(SalesReturnActivity.this, "数据异常，请重试!", 1);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(SalesReturnActivity.this, "数据异常，请重试!", 1);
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
						Base.showToast(SalesReturnActivity.this, "连接失败，请检查网络或重试!", 1);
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
						Base.showToast(SalesReturnActivity.this, "连接失败，请检查网络或重试!", 1);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();

					}

				});
	}
}
