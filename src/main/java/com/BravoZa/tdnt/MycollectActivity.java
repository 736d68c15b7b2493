/*
 * Shows the user's favorited goods in a two-column pull-to-refresh grid and loads them page by
 * page from the server. Pull-down runs datadown, which always asks for page 1 and rebuilds the
 * list and adapter. Pull-up runs loadMoreListView, which asks for the page after current_page and
 * appends to the same list. Both paths put uid, token and page in a JSON body, DES-encrypt it and
 * Base64-encode it into the "alldata" form field. They decode the "alldata" reply the same way in
 * reverse and accept it only when "state" is 1. itemlist, likeAdapter, current_page and object are
 * shared by both paths, and onCreate starts the first pull-down itself.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.LikeAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MycollectActivity extends BaseActivity {

	/**
	 * Root of the inflated screen layout, attached to the base activity's view container.
	 */
	RelativeLayout mycolllayout;
	TextView title_lay;

	PullToRefreshGridView pullgridview;

	/**
	 * Last page merged into the grid: set to 1 on pull-down and advanced only after a successful
	 * load-more.
	 */
	int current_page = 1;

	/**
	 * Decrypted reply of the most recent request, overwritten by every response from either path.
	 */
	JSONObject object;

	/**
	 * Backing data for LikeAdapter, one map per item with keys id, cover, price and name; it is
	 * changed in place, so the adapter must be notified after each change.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	GridView mGridView;
	/**
	 * Stays null until the first successful load; load-more reads null as "nothing loaded yet" and
	 * then asks for page 1.
	 */
	LikeAdapter likeAdapter;
	/**
	 * Built in datadown's onStart and dismissed in its onFinish; load-more shows no dialog.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mycolllayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_mycollect, null);
		view.addView(mycolllayout);

		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("我的收藏");

		pullgridview = (PullToRefreshGridView) findViewById(R.id.mycoll_list);
		mGridView = pullgridview.getRefreshableView();

		itemlist = new ArrayList<HashMap<String, String>>();

		// Both pulling up and scrolling to the bottom fire onPullUpToRefresh.
		pullgridview.setPullLoadEnabled(true);
		pullgridview.setScrollLoadEnabled(true);
		pullgridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Reset first, so the next pull-up after this refresh asks for page 2.
						current_page = 1;
						datadown();
						setLastUpdateTime();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// A new task each time, because an AsyncTask instance can be executed only
						// once.
						new loadMoreListView().execute();
						setLastUpdateTime();
					}
				});
		// Starts a pull-down refresh programmatically after a 500 ms delay, so page 1 loads when
		// the screen opens.
		pullgridview.doPullRefreshing(false, 500);
	}

	/**
	 * Runs right after a request is sent, so the label shows when the refresh started, not when it
	 * finished.
	 */
	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());
		pullgridview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero maps to an empty label; any other time is formatted as month-day hour:minute in the
		// default locale.
		if (0 == time) {
			return "";
		}

		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Reloads the list from scratch and ignores current_page.
	 */
	private void datadown() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// JSON text, then bytes in the platform default charset, then DES-encrypt, then Base64;
		// the server must undo these steps in reverse order.
		params.put("alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
						.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/goodsfavorite/list.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new dialog is created for every request; touching outside it does not
						// close it.
						progressDialog = new Dialog(MycollectActivity.this,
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
						String msg;
						try {

							// A reply without "alldata" changes nothing, but onFinish still closes
							// the dialog and the header.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								// Undoes the request encoding: Base64-decode, then DES-decrypt
								// into JSON text.
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devtag", "object=" + object);
								// State 1 means success; any other state shows the server's "msg"
								// as a toast.
								if (object.getInt("state") == 1) {
									// Empties the shared list and tells the adapter still attached
									// to the grid, so it does not keep a stale count before the
									// new adapter replaces it.
									if (itemlist.size() > 0) {
										itemlist.clear();
										likeAdapter.notifyDataSetChanged();
									}

									JSONArray missionlist = object
											.getJSONObject("data").getJSONArray(
													"list");
									// If any item lacks one of the four keys, getString throws a
									// JSONException, which the catch below only logs; items added
									// before it stay in the list.
									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject item;
										item = (JSONObject) missionlist.get(i);
										String id = item
												.getString("goodsbase_id");
										String name = item.getString("name");

										String price = item.getString("price");

										String cover = item.getString("cover");
										map.put("id", id);
										map.put("cover", cover);
										map.put("price", price);
										map.put("name", name);
										itemlist.add(map);
									}

									// Every pull-down builds a fresh adapter and sets the grid to
									// 2 columns with 20-pixel gaps.
									likeAdapter = new LikeAdapter(
											MycollectActivity.this, itemlist);
									mGridView.setNumColumns(2);
									mGridView.setHorizontalSpacing(20);
									mGridView.setVerticalSpacing(20);
									mGridView.setAdapter(likeAdapter);

								} else {
									msg = object.getString("msg");
									Base.showToast(MycollectActivity.this, msg,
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
						// Only this failure variant shows a toast; the other failure overloads
						// just defer to the library.
						Base.showToast(MycollectActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure and closes both the dialog and the
						// pull-down header.
						progressDialog.dismiss();
						pullgridview.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * doInBackground only posts the work to the UI thread and returns at once; the HTTP call runs
	 * asynchronously inside AsyncHttpClient.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			MycollectActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Example: after a pull-down current_page is 1, so this asks for page 2; on
					// success current_page becomes 2 and the next pull-up asks for 3.
					final int next_page = likeAdapter == null ? 1 : current_page + 1;
					String URL = Base.url + "/goodsfavorite/list.html";

					JSONObject jsonObj = new JSONObject();

					try {
						jsonObj.put("uid", MainActivity.uid);
						jsonObj.put("token", MainActivity.token);
						jsonObj.put("page", next_page);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					RequestParams params = new RequestParams();
					params.put("alldata", Base64.encodeBytes(StringUtils.DES
							.encrypt(jsonObj.toString().getBytes())));

					AsyncHttpClient client = new AsyncHttpClient();
					client.post(URL, params, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject datas) {
							super.onSuccess(statusCode, headers, datas);

							try {
								String msg;

								if (datas.has("alldata")) {
									String realContent = datas
											.getString("alldata");
									byte[] de = Base64.decode(realContent);
									realContent = StringUtils.DES.decrypt(de);
									object = new JSONObject(realContent);

									Log.i("devtag", "" + object);
									if (object.getInt("state") == 1) {

										JSONArray missionlist = object
												.getJSONObject("data")
												.getJSONArray("list");
										for (int i = 0; i < missionlist
												.length(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject item;
											item = (JSONObject) missionlist
													.get(i);
											String id = item
													.getString("goodsbase_id");
											String name = item
													.getString("name");

											String price = item
													.getString("price");

											String cover = item
													.getString("cover");

											map.put("id", id);
											map.put("cover", cover);
											map.put("price", price);
											map.put("name", name);
											// Appends to the list the grid already shows; nothing
											// is cleared on this path.
											itemlist.add(map);
										}

										// Advances only when state is 1 and every item parsed; a
										// failed reply leaves current_page unchanged, so the same
										// page is requested again. An empty page with state 1
										// still advances.
										current_page = next_page;
										mGridView = pullgridview
												.getRefreshableView();
										// The first successful load-more, made when no pull-down
										// succeeded yet, creates the adapter and sets up the grid
										// the same way datadown does.
										if (likeAdapter == null) {
											likeAdapter = new LikeAdapter(
													MycollectActivity.this, itemlist);
											mGridView.setNumColumns(2);
											mGridView.setHorizontalSpacing(20);
											mGridView.setVerticalSpacing(20);
											mGridView.setAdapter(likeAdapter);
										}
										// Makes the rows just appended appear.
										likeAdapter.notifyDataSetChanged();

									} else {
										msg = object.getString("msg");
										Base.showToast(MycollectActivity.this,
												msg, Toast.LENGTH_LONG);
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
							Log.i("JSONArray response", "response=" + response
									+ ",statusCode=" + statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							Log.i("String responseString",
									"responseString=" + responseString
											+ ",statusCode=" + statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i("JSONArray errorResponse", "errorResponse="
									+ errorResponse + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Base.showToast(MycollectActivity.this,
									"连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
							Log.i("JSONObject errorResponse", "errorResponse="
									+ errorResponse + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							Log.i("String responseString",
									"responseString=" + responseString
											+ ",statusCode=" + statusCode);
						}

						@Override
						public void onFinish() {
							// Collapses the pull-up footer whatever the outcome.
							pullgridview.onPullUpRefreshComplete();
						}
					});
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}
}
