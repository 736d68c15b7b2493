/*
 * Shows the goods of one order and lets the user rate an item and submit a text review. onCreate
 * reads the order id from the launching intent and starts goodslist, which posts the order id to
 * the server and turns the returned goods into list rows. showdialog opens a bottom rating dialog
 * for one item, and its button calls tijiaopingjia to post the review. Both requests send uid and
 * token from MainActivity and follow the same pattern: encrypt the request, decrypt "alldata" from
 * the response, and treat state 1 as success. They share progressDialog, object and dialog1.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.OrderAppAdapter;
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

public class OrderAppraiseActivity extends BaseActivity {

	RelativeLayout orderapplayout;
	TextView title_lay;
	Dialog progressDialog;
	/**
	 * Holds the last decrypted response from either request, so each callback overwrites it.
	 */
	JSONObject object;
	ListView order_app_list;
	OrderAppAdapter adapter;
	/**
	 * One map per goods entry, with keys id, cover, name, price and status; the adapter reads rows
	 * from this list.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	String oid;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated and added to the inherited container before the findViewById
		// calls, otherwise title_text and order_app_list would not be found.
		orderapplayout = (RelativeLayout) View.inflate(this,R.layout.activity_order_appraise, null);
		view.addView(orderapplayout);
		itemlist = new ArrayList<HashMap<String,String>>();
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("评价");
		order_app_list = (ListView) findViewById(R.id.order_app_list);
		// getExtras() returns null if the intent carries no extras, so this activity must be
		// started with an "order_id" extra.
		oid = getIntent().getExtras().getString("order_id");
		// The request is asynchronous, so the list stays empty until onSuccess sets the adapter.
		goodslist();
	}
	private void goodslist() {
		
		JSONObject jsonObj = new JSONObject();
		try {
			// The server expects uid, token and oid in one JSON object, which becomes the
			// encrypted "alldata" parameter.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("oid", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// request body is the JSON payload, DES-encrypted and Base64-encoded
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url +"/order/goods.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// A new dialog is built for each request and kept in the shared field so that
				// onFinish can dismiss it.
				progressDialog = new Dialog(OrderAppraiseActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A response without "alldata" is ignored silently: no rows and no toast.
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("devlog", "object=" + object);
						// Any state other than 1 shows the server's "msg" text instead of filling
						// the list.
						int status = object.getInt("state");
						if (status == 1) {
							// Each goods entry must have id, goods_name, price, status and cover.
							// If, for example, the third entry lacks cover, the JSONException
							// skips the adapter and shows the parse-failure toast, but the first
							// two rows stay in itemlist.
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("goods");
							for (int j = 0; j < missionlist.length(); j++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(j);
								String id = ject.getString("id");
								String name = ject.getString("goods_name");
								String price = ject.getString("price");
								String stat = ject.getString("status");
								String cover = ject.getString("cover");
								map.put("id", id);
								map.put("cover", cover);
								map.put("name", name);
								map.put("price",price);
								map.put("status", stat);
								itemlist.add(map);
							}
							adapter = new OrderAppAdapter(OrderAppraiseActivity.this, itemlist);
							order_app_list.setAdapter(adapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(OrderAppraiseActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(OrderAppraiseActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(OrderAppraiseActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				}
			};
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			};
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};
			// Of the failure overloads, only this one, for a JSON object error body, tells the
			// user; the others defer to the superclass.
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(OrderAppraiseActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
			};
			public void onFinish() {
				progressDialog.dismiss();
			};
		});
	}
	
	/**
	 * Kept as a field so that a successful submission in tijiaopingjia can close it.
	 */
	AlertDialog dialog1;
	/**
	 * A value of 0 means no star has been picked yet; the submit button refuses to send until it
	 * is above 0.
	 */
	float starrating = 0;
	public void showdialog(final String tid) {
		Log.i("devlog", "tid=" + tid);
		// The rating is reset on each open, so a value from an earlier dialog cannot be submitted
		// for this item.
		starrating = 0;
		dialog1 = new AlertDialog.Builder(OrderAppraiseActivity.this).create();
		dialog1.setView(getLayoutInflater().inflate(R.layout.order_app_dialog, null));
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);    
		// Width is changed after show, and the attributes are written back; on a 1080-pixel-wide
		// display lp.width becomes 1080.
		dialog1.show();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog1.getWindow().setAttributes(lp);
		dialog1.setCancelable(true);
		// The window content is set to the same layout here, and the widgets below are looked up
		// from the window, so those lookups must come after this line.
		dialog1.getWindow().setContentView(R.layout.order_app_dialog);
		final EditText content_ev = (EditText) dialog1.getWindow().findViewById(R.id.content_ev);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);   
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(content_ev, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		final RatingBar atingbar = (RatingBar) dialog1.getWindow().findViewById(R.id.atingbar);
		Button evaluate_btn = (Button) dialog1.getWindow().findViewById(R.id.evaluate_btn);
		evaluate_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text is checked before stars. Empty text with 0 stars shows the text prompt;
				// "good" with 0 stars shows the star prompt; "good" with 4 stars submits.
				if (content_ev.getText().toString().length() > 0) {
					if (starrating > 0) {
						tijiaopingjia(tid, content_ev.getText().toString(), starrating);
					} else {
						Base.showToast(OrderAppraiseActivity.this, "请先选择星级！", Toast.LENGTH_LONG);
					}
				} else {
					Base.showToast(OrderAppraiseActivity.this, "请输入评价内容！", Toast.LENGTH_LONG);
				}
			}
		});
		// Changes to the rating reach starrating only through this shared listener.
		atingbar.setOnRatingBarChangeListener(barchange);
	}
	/**
	 * Writes the activity's starrating field, which the submit button reads on click.
	 */
	RatingBar.OnRatingBarChangeListener barchange = new RatingBar.OnRatingBarChangeListener() {
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			Log.i("devlog", "---------");
			starrating = rating;
		}
	};
	/**
	 * The starrating parameter shadows the field; its float value is sent unchanged as "starnum",
	 * with the item id and review text.
	 */
	private void tijiaopingjia(String id, String con, float starrating) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
			jsonObj.put("starnum", starrating);
			jsonObj.put("content", con);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url +"/order/evaluation.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(OrderAppraiseActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("提交中...");
				progressDialog.show();
			}
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("devlog", "object=" + object);
						int status = object.getInt("state");
						if (status == 1) {
							// Only a success closes the rating dialog; on a server error it stays
							// open with the text and rating, so the user can resubmit.
							dialog1.dismiss();
							Base.showToast(OrderAppraiseActivity.this, "提交成功！", Toast.LENGTH_LONG);
						} else {
							String msg = object.getString("msg");
							Base.showToast(OrderAppraiseActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(OrderAppraiseActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(OrderAppraiseActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				}
			};
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			};
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(OrderAppraiseActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
			};
			public void onFinish() {
				progressDialog.dismiss();
			};
		});
	}
}
