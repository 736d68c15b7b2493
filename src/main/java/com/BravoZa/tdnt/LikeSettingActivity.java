/*
 * Loads the user's preference categories from the server, shows each one as a header and a
 * three-column grid, and saves the chosen items back. The setup request must finish before saving
 * does anything, because both `list` and `numfive` come from its response. Every request wraps a
 * JSON object holding uid and token, DES-encrypts it, Base64-encodes it and posts it as "alldata".
 * Replies are decoded the same way in reverse, and a "state" of 1 means success.
 */
package com.BravoZa.tdnt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.LikeSettingAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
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

public class LikeSettingActivity extends BaseActivity {
	/**
	 * Holds one row per category and one column per item in that category; 1 marks a selected
	 * item. It is filled from is_select in updata and read by the save click. Because it is public
	 * and static, code outside this activity can reach it without an instance reference.
	 */
	public static int[][] numfive;
	RelativeLayout likelayout;
	TextView title_lay;
	LinearLayout linlayout;
	ArrayList<HashMap<String, String>> griditem;
	Button save;
	/**
	 * `list` is the category array from the last load. `idlist` is rebuilt on every save click.
	 */
	JSONArray list, idlist;
	public JSONArray listarray = new JSONArray();
	/**
	 * Holds the last decrypted reply; each request's success handler overwrites it.
	 */
	JSONObject object;
	/**
	 * Each request's onStart creates a new dialog here, and its onFinish dismisses it.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		likelayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_like_setting, null);
		// The inflated page goes into the container inherited from BaseActivity, so findViewById
		// below can then find its views.
		view.addView(likelayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("偏好设置");
		linlayout = (LinearLayout) findViewById(R.id.linlayout);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(click);
		// Building the grids depends on this request, so the save button stays a no-op until the
		// reply arrives.
		updata();

	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A fresh array on each click keeps IDs from an earlier attempt from piling up.
			idlist = new JSONArray();
			int idIndex = 0;
			// Both are still null if the load has not returned or did not reach its success
			// branch.
			if (numfive == null || list == null) {
				return;
			}
			// Rows of numfive line up with entries of list by index. For example, numfive =
			// [[1,0],[0,1,1]] yields idlist = [id of 0/0, id of 1/1, id of 1/2], with idIndex
			// running 0, 1, 2.
			for (int i = 0; i < numfive.length; i++) {
				try {
					JSONArray jsarr = list.getJSONObject(i).getJSONArray(
							"data");
					for (int j = 0; j < numfive[i].length; j++) {
						JSONObject dataItem = jsarr.getJSONObject(j);
						if (numfive[i][j] == 1) {
							String id = dataItem.getString("data_id");
							idlist.put(idIndex, id);
							idIndex++;
						}
					}
				} catch (JSONException e) {
					// A JSON error stops only the current category; the outer loop goes on to the
					// next one.
					e.printStackTrace();
				}
			}
			// The submit still runs when nothing is selected, and then sends an empty attrs array.
			tijiao();
		}
	};

	/**
	 * 提交
	 */
	private void tijiao() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			// The selected data_id strings go in as one JSON array under "attrs".
			jsonObj.put("attrs", idlist);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text is encrypted to bytes, Base64-encoded and sent as the single form field
		// "alldata".
		params.put("alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
						.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/setpreference.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(LikeSettingActivity.this,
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

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without "alldata" does nothing here; onFinish still closes
							// the dialog.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devtag", "" + object);
								int status = object.getInt("state");
								// On success the activity closes itself. Any other state shows the
								// server's "msg".
								if (status == 1) {
									Base.showToast(LikeSettingActivity.this,
											"设置成功！", 1);
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(LikeSettingActivity.this,
											msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(LikeSettingActivity.this, "连接失败，请检查网络或重试!",
									1);
						} catch (IOException e) {
							// The decode or decrypt step can throw IOException, and that is
							// reported with the same connection-failure toast.
							e.printStackTrace();
							Base.showToast(LikeSettingActivity.this, "连接失败，请检查网络或重试!",
									1);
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
						Base.showToast(LikeSettingActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						// AsyncHttpClient calls this after success or failure, so the dialog from
						// onStart is always closed.
						progressDialog.dismiss();
					}
				});
	}

	private void updata() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
						.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/getpfdata.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(LikeSettingActivity.this,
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

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devtag", "" + object);
								int status = object.getInt("state");
								if (status == 1) {
									list = object.getJSONObject("data")
											.getJSONArray("list");
									// There is one row per category; each row's length is set
									// below once that category's item count is known.
									numfive = new int[list.length()][];
									for (int i = 0; i < list.length(); i++) {
										griditem = new ArrayList<HashMap<String, String>>();
										JSONObject waiceng = list
												.getJSONObject(i);
										TextView textv = new TextView(
												LikeSettingActivity.this);
										// The header is full width and 45 pixels tall, with a
										// 30-pixel left padding set below.
										textv.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT, 45));
										textv.setTag(i);
										textv.setBackgroundResource(R.color.jiange_color);
										textv.setPadding(30, 0, 0, 0);
										textv.setGravity(Gravity.CENTER_VERTICAL);
										textv.setText(waiceng
												.getString("list_name"));
										linlayout.addView(textv);
										MyGridView gridview = new MyGridView(
												LikeSettingActivity.this);
										gridview.setBackgroundResource(R.color.white);
										// The header and the grid both carry category index i as
										// their tag.
										gridview.setTag(i);
										gridview.setNumColumns(3);
										RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT);
										gridview.setLayoutParams(layoutParams);
										JSONArray erjilist = waiceng
												.getJSONArray("data");
										// The column count equals the item count, which keeps the
										// save loop's j within jsarr.
										numfive[i] = new int[erjilist.length()];
										for (int j = 0; j < erjilist.length(); j++) {
											JSONObject erjiobject = erjilist
													.getJSONObject(j);
											HashMap<String, String> hashMap = new HashMap<String, String>();
											try {
												String id = erjiobject
														.getString("data_id");
												String name = erjiobject
														.getString("name");
												int is_select = erjiobject
														.getInt("is_select");
												hashMap.put("id", id);
												hashMap.put("name", name);
												griditem.add(hashMap);
												numfive[i][j] = is_select;
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
										}
										// The adapter receives this category's items and its index
										// i.
										LikeSettingAdapter sceneAdapter = new LikeSettingAdapter(
												LikeSettingActivity.this,
												griditem, i);
										gridview.setAdapter(sceneAdapter);
										linlayout.addView(gridview);
									}
									// Dumps every selection flag to the log after the grids are
									// built.
									for (int i = 0; i < numfive.length; i++) {
										for (int j = 0; j < numfive[i].length; j++) {
											Log.i("devtag", "数组：" + numfive[i][j]);
										}
									}

								} else {
									String msg = object.getString("msg");
									Base.showToast(LikeSettingActivity.this,
											msg, 1);
								}
							}
						} catch (JSONException e) {
							// Errors in this request are only printed. Unlike the save request, no
							// toast is shown.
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
						Base.showToast(LikeSettingActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}
				});
	}

}
