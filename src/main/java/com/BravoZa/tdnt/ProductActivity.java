/*
 * Shows a paged list of brands fetched from the server, filtered by one of four categories picked
 * in a radio group, and opens a tapped brand either in a web page or in a brand list screen.
 * listdata loads a fresh first page and replaces the rows, while loadmore advances page and
 * appends rows. Both send the request JSON DES-encrypted and Base64-encoded in an "alldata"
 * parameter, and decode the reply's "alldata" the same way. The fields page, type and itemlist are
 * shared by both loaders, the radio listener and the item click handler.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.ProductAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.View.XListView;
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

public class ProductActivity extends BaseActivity implements
		XListView.IXListViewListener {
	RelativeLayout productlayout;
	TextView title_text;
	RadioGroup radio_sex;
	XListView product_list;
	ProductAdapter productAdapter;
	/**
	 * Each row holds the keys id, name, is_url, url and picurl; the adapter is built over this
	 * same list, so clearing or appending to it and then calling notifyDataSetChanged updates the
	 * view.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	JSONObject object;
	Dialog progressDialog;
	/**
	 * Number of the last page loaded; reset to 1 for a fresh load, raised by loadmore before its
	 * request and lowered again when that request fails or returns a non-1 state.
	 */
	int page = 1;
	/**
	 * Category sent as "type"; the radio listener sets "1" to "4", and "1" is used until a button
	 * is checked.
	 */
	String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productlayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_product, null);
		view.addView(productlayout);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("名品");
		radio_sex = (RadioGroup) findViewById(R.id.radio_sex);
		product_list = (XListView) findViewById(R.id.product_list);
		product_list.setPullLoadEnable(true);
		itemlist = new ArrayList<HashMap<String, String>>();
		// First load runs with the default type "1" before any listener is attached.
		listdata();
		product_list.setXListViewListener(this);
		product_list.setOnItemClickListener(listener);
		radio_sex.setOnCheckedChangeListener(listen);
	}

	RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			// Each known button sets type, resets page to 1 and reloads from scratch; any other id
			// is ignored.
			switch (id) {
			case R.id.man_radio:
				type = "1";
				page = 1;
				listdata();
				break;
			case R.id.woman_radio:
				type = "2";
				page = 1;
				listdata();
				break;
			case R.id.boy_radio:
				type = "3";
				page = 1;
				listdata();
				break;
			case R.id.girl_radio:
				type = "4";
				page = 1;
				listdata();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 so the reply replaces the rows instead of appending
		// them.
		page = 1;
		listdata();
	}

	@Override
	public void onLoadMore() {
		loadmore();
	}

	/**
	 * Sends no "page" key, unlike loadmore, and on state 1 replaces itemlist with the reply's
	 * rows.
	 */
	private void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("type", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text is DES-encrypted and then Base64-encoded into the single "alldata"
		// parameter.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/scene/famous.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new dialog is created on each start and stored in the shared field;
						// loadmore's onFinish also dismisses this field without creating a dialog
						// of its own.
						progressDialog = new Dialog(ProductActivity.this,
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
							JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							// A reply without "alldata" changes nothing; onFinish still closes the
							// dialog and stops the list animations.
							if (datas.has("alldata")) {
								String realContent = datas.getString("alldata");
								byte[] byte1 = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(byte1);
								object = new JSONObject(realContent);
								int state = object.getInt("state");
								Log.i("debugtag", "=object=" + object);
								if (state == 1) {
									// The size check also guards the adapter: itemlist only holds
									// rows after a successful load has created productAdapter, so
									// the adapter is never touched while still null.
									if (itemlist.size() > 0) {
										itemlist.clear();
										productAdapter.notifyDataSetChanged();
									}
									JSONArray missionlist = object
											.getJSONObject("data")
											.getJSONArray("list");
									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject hobject = missionlist
												.getJSONObject(i);
										String brandmaintain_id = hobject
												.getString("brand_id");
										String name = hobject
												.getString("shortname");
										String is_url = hobject
												.getString("is_url");
										String url = hobject.getString("url");
										String picurl = hobject.getString("logo");
										hashMap.put("id", brandmaintain_id);
										hashMap.put("name", name);
										hashMap.put("is_url", is_url);
										hashMap.put("url", url);
										hashMap.put("picurl", picurl);
										itemlist.add(hashMap);
									}
									// A new adapter is built over the same itemlist after each
									// fresh load.
									productAdapter = new ProductAdapter(
											ProductActivity.this, itemlist);
									product_list.setAdapter(productAdapter);
									// A page of fewer than 10 rows means no more pages, so the
									// footer is removed; exactly 10 puts it back. For example, 7
									// rows with the footer shown removes it, and a later load of
									// 10 rows with no footer adds it again.
									if (product_list.getFooterViewsCount() > 0) {
										if (itemlist.size() < 10)
											product_list
													.removeFooterView(product_list.mFooterView);
									} else {
										if (itemlist.size() == 10)
											product_list
													.addFooterView(product_list.mFooterView);
									}
								} else {
									// Any non-1 state empties the list, and the server's msg is
									// toasted unless it is that one empty-data text.
									if (itemlist.size() > 0) {
										itemlist.clear();
										productAdapter.notifyDataSetChanged();
									}
									String msg = object.getString("msg");
									if (!msg.equals("数据为空"))
										Base.showToast(ProductActivity.this,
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
						Log.i("debugtag", "response=" + response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Log.i("debugtag", "responseString=" + responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("debugtag", "errorResponse=" + errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("debugtag", "errorResponse=" + errorResponse);
						// Only the JSONObject failure variant shows a toast; the other failure
						// callbacks just log.
						Base.showToast(ProductActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.i("debugtag", "responseString=" + responseString);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
						product_list.stopRefresh();
						product_list.stopLoadMore();
					}
				});
	}

	/**
	 * page is raised before building the request so the new value is sent; the rollbacks below
	 * restore it when nothing was appended.
	 */
	private void loadmore() {
		page++;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("type", type);
			jsonObj.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/scene/famous.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							if (datas.has("alldata")) {
								String realContent = datas.getString("alldata");
								byte[] byte1 = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(byte1);
								object = new JSONObject(realContent);
								int state = object.getInt("state");
								Log.i("debugtag", "=object=" + object);
								if (state == 1) {
									JSONArray missionlist = object
											.getJSONObject("data")
											.getJSONArray("list");
									// An empty list shows the no-more-data toast and keeps the
									// raised page value.
									if (missionlist.length() > 0) {
										for (int i = 0; i < missionlist
												.length(); i++) {
											HashMap<String, String> hashMap = new HashMap<String, String>();
											JSONObject hobject = missionlist
													.getJSONObject(i);
											String brandmaintain_id = hobject
													.getString("brand_id");
											String name = hobject
													.getString("shortname");
											String is_url = hobject
													.getString("is_url");
											String url = hobject
													.getString("url");
											String picurl = hobject
													.getString("logo");
											hashMap.put("id", brandmaintain_id);
											hashMap.put("name", name);
											hashMap.put("is_url", is_url);
											hashMap.put("url", url);
											hashMap.put("picurl", picurl);
											itemlist.add(hashMap);
										}
										// Relies on productAdapter having been created by an
										// earlier successful listdata.
										productAdapter.notifyDataSetChanged();
										// Removal tests this page's length, while re-adding tests
										// the total row count; for example, a second page of 4
										// rows removes the footer.
										if (product_list.getFooterViewsCount() > 0) {
											if (missionlist.length() < 10)
												product_list
														.removeFooterView(product_list.mFooterView);
										} else {
											if (itemlist.size() == 10)
												product_list
														.addFooterView(product_list.mFooterView);
										}
									} else {
										Base.showToast(ProductActivity.this,
												"没有更多数据了", Toast.LENGTH_LONG);
									}
								} else {
									// Undoes the increment so the next load-more asks for the same
									// page again.
									page--;
									String msg = object.getString("msg");
									if (!msg.equals("数据为空"))
										Base.showToast(ProductActivity.this,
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
						Log.i("debugtag", "response=" + response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Log.i("debugtag", "responseString=" + responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Each failure variant undoes the increment in the same way.
						page--;
						Log.i("debugtag", "errorResponse=" + errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						page--;
						Log.i("debugtag", "errorResponse=" + errorResponse);
						Base.showToast(ProductActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						page--;
						Log.i("debugtag", "responseString=" + responseString);
					}

					@Override
					public void onFinish() {
						// Also stops the refresh animation, which is harmless when only a
						// load-more was running.
						progressDialog.dismiss();
						product_list.stopRefresh();
						product_list.stopLoadMore();
					}
				});
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// The itemlist index is the list position minus one, so position 1 maps to the first
			// row.
			HashMap<String, String> hashMap = itemlist.get(position - 1);
			String brand_id = hashMap.get("id");
			String is_url = hashMap.get("is_url");
			String name = hashMap.get("name");
			String url = hashMap.get("url");
			// An is_url of "1" opens WebActivity with the url, the name and "isss" set to 0; any
			// other value opens ShowBrandlistActivity with the name and the brand id.
			if (is_url.equals("1")) {
				Intent it = new Intent(ProductActivity.this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("isss", 0);
				bundle.putString("url", url);
				bundle.putString("name", name);
				it.putExtras(bundle);
				startActivity(it);
			} else {
				Intent it = new Intent(ProductActivity.this,
						ShowBrandlistActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("id", brand_id);
				it.putExtras(bundle);
				startActivity(it);
			}
		}
	};
}
