/*
 * Shows donation entries in a pull-to-refresh list with three tabs chosen by a radio group: a
 * general list, a list limited to the current user's own entries, and a finished list. Each load
 * builds a JSON request from MainActivity.uid, MainActivity.token and a page number. It passes the
 * request through StringUtils.DES.encrypt and Base64.encodeBytes into one alldata form field and
 * posts it with AsyncHttpClient; the reply's alldata field goes back through Base64.decode and
 * StringUtils.DES.decrypt. type_is sends pull gestures to the right pair of loaders, and
 * myEventFilter decides whether the publishid filter is sent. First-page loads rebuild itemlist
 * and create a new adapter, while load-more calls append to itemlist and notify the adapter an
 * earlier first-page load created.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.DonateAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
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

public class DonateActivity extends BaseActivity {

	LinearLayout eventlayout;
	RadioGroup radiogroup;
	Button public_event;
	PullToRefreshListView event_list;
	DonateAdapter adapter;
	/**
	 * Last decrypted response body; every response handler overwrites it, so it only reflects the
	 * most recent reply.
	 */
	JSONObject object;
	/**
	 * Rows backing DonateAdapter, one map per entry with keys picliste, id, content, time, is_buy,
	 * publish_id and type; the same list instance is kept for the activity's life and is cleared
	 * or appended to in place.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	Dialog progressDialog;
	TextView title_event;
	ListView mListView;
	RelativeLayout lintitle;
	/**
	 * Selected tab: 0 general list, 1 own entries, 2 finished list; it is set only in the radio
	 * listener, so it starts at 0 and pulls go to the index.html loaders until another tab is
	 * picked.
	 */
	int type_is;
	/**
	 * Page counter for the two index.html loaders; reset to 1 on pull-down or tab change, raised
	 * before each load-more request and lowered again when that request fails, so a failed page is
	 * asked for again on the next pull-up.
	 */
	int current_page = 1;
	/**
	 * Scratch field holding the comma-joined picture list of the entry being parsed; all four
	 * response handlers share it and overwrite it for each entry before it is copied into the row
	 * map.
	 */
	String picliste;
	/**
	 * Same role as current_page, but for the success.html loaders of the finished tab.
	 */
	int page = 1;
	// 是否過濾自己發起的活動
	int myEventFilter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added to the container inherited from BaseActivity, and this happens
		// before the findViewById lookups below.
		eventlayout = (LinearLayout) View.inflate(this, R.layout.activity_donate, null);
		view.addView(eventlayout);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(listener);
		public_event = (Button) findViewById(R.id.public_event);
		itemlist = new ArrayList<HashMap<String, String>>();
		event_list = (PullToRefreshListView) findViewById(R.id.event_list);
		title_event = (TextView) findViewById(R.id.title_event);
		public_event.setOnClickListener(click);
		title_event.setText("捐赠");
		
		// Pull-down always resets current_page but resets page only on the finished tab; tabs 0
		// and 1 reload through listdata and tab 2 through finishlistdata. Pull-up asks for the
		// next page instead: with type_is 2 and page 1, a pull-up requests page 2.
		event_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				if (type_is == 1 || type_is == 0) {
					listdata();
				} else {
					page = 1;
					finishlistdata();
				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("............");
				if (type_is == 1 || type_is == 0) {
					loadMoreListView();// 執行上拉
				} else {
					FinishloadMoreListView();// 執行上拉
				}
			}
		});
		// Called only after the refresh listener is registered, so a refresh started here is
		// handled by that listener like a manual pull.
		event_list.doPullRefreshing(false, 500L);

	}

	/**
	 * Each branch sets the tab and resets both page counters before loading page 1. The finished
	 * branch leaves myEventFilter unchanged, which has no effect because the success.html loaders
	 * never read it.
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.new_event:
				type_is = 0;
				myEventFilter = 0;
				current_page = 1;
				page = 1;
				listdata();
				break;
			case R.id.my_event:
				type_is = 1;
				myEventFilter = 1;
				current_page = 1;
				page = 1;
				listdata();
				break;
			case R.id.finish_event:
				type_is = 2;
				current_page = 1;
				page = 1;
				finishlistdata();
				break;
			}
		}
	};
	/**
	 * Opens PublicDonateActivity; this list is not reloaded on return except by a pull or a tab
	 * change.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(DonateActivity.this, PublicDonateActivity.class));
		}
	};
	
	/**
	 * Loads page 1 of the finished list from success.html and replaces the list contents. It does
	 * not reset page itself; the pull-down listener and the radio listener reset it before
	 * calling.
	 */
	public void finishlistdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// Always page 1; later pages come from FinishloadMoreListView using the page field.
			jsonObj.put("page", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON is turned into bytes with the platform default charset, encrypted, then
		// Base64-encoded, and sent as the only form field.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/donation/success.html", params, new JsonHttpResponseHandler() {

			// A new Dialog is built for each request and stored in the shared progressDialog
			// field; onFinish dismisses whatever that field holds at the time it runs.
			public void onStart() {
				progressDialog = new Dialog(DonateActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without alldata adds no rows and shows no message, but onFinish
					// still closes the dialog and the pull indicator.
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						// Only state 1 counts as success; any other state shows the server's msg
						// text and leaves the current rows in place.
						int state = object.getInt("state");
						if (state == 1) {
							System.out.println("itemlist.size()=" + itemlist.size());
							// Rows are cleared only when some exist, which means an adapter from
							// an earlier successful load is there to notify. The old adapter is
							// told about the empty list before it is replaced.
							if (itemlist.size() > 0) {
								itemlist.clear();
								adapter.notifyDataSetChanged();
							}
							// Each entry must have every field read below; getString or
							// getJSONArray throws JSONException on a missing key, which ends
							// parsing with the rows added so far kept in itemlist.
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("donation_id");
								String content = ject.getString("description");
								String time = ject.getString("create_ymd");
								String publish_id = ject.getString("publish_id");
								String is_buy = ject.getString("is_buy");
								String type = ject.getString("type");
								// Pictures are joined with commas, for example ["a.jpg","b.jpg"]
								// becomes "a.jpg,b.jpg". An empty array stores two spaces, so
								// picliste is never the empty string.
								JSONArray piclist = ject.getJSONArray("pic");
								String s = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
										Log.i("yanshao", "jsonObject===" + piclist.get(yanshao).toString());
										picliste = picliste + s + piclist.get(yanshao).toString();
										s = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("picliste", picliste);
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("is_buy", is_buy);
								map.put("publish_id", publish_id);
								map.put("type", type);
								itemlist.add(map);
							}
							// A page of 10 or more entries switches the list from pull-to-load to
							// scroll-load. With 9 or fewer entries nothing changes here, so
							// settings from an earlier page stay as they were.
							if (missionlist.length() > 9) {
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							// A fresh adapter is bound to the refreshable ListView on each
							// first-page load; load-more handlers rely on this instance.
							adapter = new DonateAdapter(DonateActivity.this, itemlist);
							mListView = event_list.getRefreshableView();
							mListView.setAdapter(adapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(DonateActivity.this, msg, 1);
						}
					} // end if response.has("alldata")
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The remaining overloads only delegate to the base class, so a JSON array body or a
			// plain-string failure gives no message on this tab.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Runs after success or failure, closing the dialog and ending the pull-down
			// indicator.
			public void onFinish() {
				progressDialog.dismiss();
				event_list.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * The counter is raised before the request, so with page at 1 this asks for page 2. Every
	 * failure path below lowers it again, so the next pull-up asks for page 2 once more.
	 */
	private void FinishloadMoreListView() {
		page = page + 1;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/donation/success.html", params, new JsonHttpResponseHandler() {

			public void onStart() {
				progressDialog = new Dialog(DonateActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Same decode and decrypt steps as finishlistdata, but rows are appended to
					// itemlist instead of replacing it.
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int state = object.getInt("state");
						if (state == 1) {
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("donation_id");
								String content = ject.getString("description");
								String time = ject.getString("create_ymd");
								String publish_id = ject.getString("publish_id");
								String is_buy = ject.getString("is_buy");
								String type = ject.getString("type");
								JSONArray piclist = ject.getJSONArray("pic");
								String s = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
										Log.i("yanshao", "jsonObject===" + piclist.get(yanshao).toString());
										picliste = picliste + s + piclist.get(yanshao).toString();
										s = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("picliste", picliste);
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("is_buy", is_buy);
								map.put("publish_id", publish_id);
								map.put("type", type);
								itemlist.add(map);
							}
							if (missionlist.length() > 9) {
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							// Updates the adapter created by finishlistdata; no new adapter is
							// built for later pages.
							adapter.notifyDataSetChanged();
						} else {
							String msg = object.getString("msg");
							Base.showToast(DonateActivity.this, msg, 1);
						}
					} // end if response.has("alldata")
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error lowers the counter so the same page is requested again. A
					// non-1 state is handled in the branch above and does not lower it.
					page = page - 1;
				} catch (IOException e) {
					e.printStackTrace();
					page = page - 1;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Network and HTTP failures in all three overloads lower the counter; only the
				// JSONObject overload also shows a message.
				page = page - 1;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				page = page - 1;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				page = page - 1;
				Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Ends the pull-up indicator rather than the pull-down one, to match the gesture that
			// started this load.
			public void onFinish() {
				progressDialog.dismiss();
				event_list.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * Loads page 1 of the general or own-entries list from index.html and replaces the list
	 * contents, in the same way finishlistdata does for the finished list.
	 */
	public void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
			// On the own-entries tab the user's uid is also sent as publishid; the general tab
			// omits the key entirely.
			if (myEventFilter == 1) {
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/donation/index.html", params, new JsonHttpResponseHandler() {

			public void onStart() {
				progressDialog = new Dialog(DonateActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int state = object.getInt("state");
						if (state == 1) {
							System.out.println("itemlist.size()=" + itemlist.size());
							// Same clear-then-rebuild order as in finishlistdata, with the old
							// adapter notified before itemlist is refilled.
							if (itemlist.size() > 0) {
								itemlist.clear();
								adapter.notifyDataSetChanged();

							}
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");

							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("donation_id");
								String content = ject.getString("description");
								String time = ject.getString("create_ymd");
								String publish_id = ject.getString("publish_id");
								String is_buy = ject.getString("is_buy");
								String type = ject.getString("type");
								JSONArray piclist = ject.getJSONArray("pic");
								String s = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
										Log.i("yanshao", "jsonObject===" + piclist.get(yanshao).toString());
										picliste = picliste + s + piclist.get(yanshao).toString();

										s = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("picliste", picliste);
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("is_buy", is_buy);
								map.put("publish_id", publish_id);
								map.put("type", type);
								itemlist.add(map);
							}
							if (missionlist.length() > 9) {
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							adapter = new DonateAdapter(DonateActivity.this, itemlist);
							mListView = event_list.getRefreshableView();
							mListView.setAdapter(adapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(DonateActivity.this, msg, 1);
						}
					} // end if response.has("alldata")
				} catch (JSONException e) {
					// Unlike the finished loaders, a parse error here also shows the
					// connection-failure message.
					e.printStackTrace();
					Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			// Plain-string failures and JSONObject failures show the message; the JSONArray
			// failure overload only delegates to the base class.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Closes the dialog and ends the pull-down indicator whatever the outcome.
			public void onFinish() {
				progressDialog.dismiss();
				event_list.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * Appends the next index.html page. It keeps the publishid filter when myEventFilter is 1, so
	 * paging stays within the selected tab.
	 */
	private void loadMoreListView() {
		// Raised before the request, so from current_page 1 this asks for page 2. Each failure
		// path lowers it back to 1, so a retry requests page 2 again.
		current_page = current_page + 1;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", current_page);
			if (myEventFilter == 1) {
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/donation/index.html", params, new JsonHttpResponseHandler() {

			public void onStart() {
				progressDialog = new Dialog(DonateActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int state = object.getInt("state");
						if (state == 1) {
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("donation_id");
								String content = ject.getString("description");
								String time = ject.getString("create_ymd");
								String publish_id = ject.getString("publish_id");
								String is_buy = ject.getString("is_buy");
								String type = ject.getString("type");
								JSONArray piclist = ject.getJSONArray("pic");
								String s = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
										Log.i("yanshao", "jsonObject===" + piclist.get(yanshao).toString());
										picliste = picliste + s + piclist.get(yanshao).toString();
										s = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("picliste", picliste);
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("is_buy", is_buy);
								map.put("publish_id", publish_id);
								map.put("type", type);
								itemlist.add(map);
							}
							if (missionlist.length() > 9) {
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							// Relies on the adapter set by an earlier successful listdata call.
							adapter.notifyDataSetChanged();
						} else {
							String msg = object.getString("msg");
							Base.showToast(DonateActivity.this, msg, 1);
						}
					} // end if response.has("alldata")
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error rolls the counter back without showing a message. A non-1
					// state shows the server's msg and keeps the raised counter.
					current_page = current_page - 1;
				} catch (IOException e) {
					e.printStackTrace();
					current_page = current_page - 1;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Every failure overload rolls back current_page; only the JSONObject overload
				// shows the connection-failure message.
				current_page = current_page - 1;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page = current_page - 1;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page = current_page - 1;
				Base.showToast(DonateActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Ends the pull-up indicator started by onPullUpToRefresh.
			public void onFinish() {
				progressDialog.dismiss();
				event_list.onPullUpRefreshComplete();
			}
		});
	}

}
