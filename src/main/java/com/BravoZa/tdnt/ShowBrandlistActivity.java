/*
 * Shows one brand's goods in a two-column pull-to-refresh grid, titled and keyed by the launching
 * intent's "name" and "id" extras. listdata loads the first page and rebuilds the list; pulling
 * down resets current_page and calls it again, while pulling up calls moreonloding, which appends
 * the next page. Both wrap a JSON body holding the MainActivity credentials, store and brand id in
 * one DES-encrypted, Base64-encoded "alldata" field, post it to the brand endpoint, and unwrap the
 * reply the same way, reading rows only when "state" is 1. itemlist is the single list shared by
 * the adapter and both loaders.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBrandlistActivity extends BaseActivity {
	
	RelativeLayout showblayout;
	TextView title_lay;
	GridView gridView;
	/**
	 * Rows shown by the grid, each a map with keys id, cover, price and name; both loaders change
	 * this same list in place, so the adapter always points at it.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	/**
	 * Null until a load succeeds; listdata builds a new one on every success, moreonloding only
	 * when none exists yet.
	 */
	LikeAdapter likeAdapter;
	JSONObject object;
	PullToRefreshGridView pull_gridview;
	/**
	 * Created in listdata's onStart and dismissed by the onFinish of both loaders.
	 */
	Dialog progressDialog;
	/**
	 * Page last asked for by a load-more; it starts at 1 because listdata always fetches page 1.
	 * Example: two pull-ups make it 3; a failing third pull-up raises it to 4 and its failure
	 * handler sets it back to 3.
	 */
	int current_page = 1;
	String brand_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showblayout = (RelativeLayout) View.inflate(this, R.layout.activity_show_brandlist , null);
		view.addView(showblayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		// The intent must carry extras: "name" becomes the title, and "id" below is sent as bid in
		// every request.
		title_lay.setText(getIntent().getExtras().getString("name"));
		
		brand_id = getIntent().getExtras().getString("id");
		
		pull_gridview = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
		gridView = pull_gridview.getRefreshableView();
		itemlist=new ArrayList<HashMap<String,String>>();
		
		pull_gridview.setPullLoadEnabled(true);
		pull_gridview.setScrollLoadEnabled(true);
		
		// The first page loads before the listener is attached.
		listdata();
		
		pull_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// After a pull-down the list is rebuilt from page 1, so the next pull-up must ask
				// for page 2 again.
				current_page = 1;
				listdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				moreonloding();
			}
		});
	}
	
	/**
	 * Loads page 1 and replaces the grid contents, clearing any pages that were appended earlier.
	 */
	private void listdata(){
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("store_id", MainActivity.storeid);
			jsonObj.put("page", 1);
			jsonObj.put("bid", brand_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// JSON text is DES-encrypted and then Base64-encoded; replies arrive in the same wrapper
		// and are unwrapped in reverse order below.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/goods/brand.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// A new dialog is made for each request and kept in the field so onFinish can
				// close it.
				progressDialog = new Dialog(ShowBrandlistActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without "alldata" is dropped silently; the dialog still closes in
					// onFinish.
					if (response.has("alldata")) {

						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("appdebug", "object="+object);
						int status = object.getInt("state");
						// state 1 means success; any other value comes with a "msg" that is shown
						// as a toast.
						if (status == 1) {
							// The old adapter is notified after clearing so that it matches the
							// now-empty shared list before a new adapter replaces it below.
							if(itemlist.size()>0){
								itemlist.clear();
								likeAdapter.notifyDataSetChanged();
							}
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								// Each element must be an object with goodsbase_id, name, price
								// and cover; a missing key throws JSONException, which is caught
								// below and stops reading this reply.
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("goodsbase_id");
								String name = ject.getString("name");
								String price = ject.getString("price");
								String cover = ject.getString("cover");
								map.put("id", id);
								map.put("cover", cover);
								map.put("price", price);
								map.put("name", name);
								itemlist.add(map);
							}
							
							// A fresh adapter is built over the same list; the grid has two
							// columns and 20-pixel gaps.
							likeAdapter=new LikeAdapter(ShowBrandlistActivity.this,itemlist);
							gridView.setNumColumns(2);
							gridView.setHorizontalSpacing(20);
							gridView.setVerticalSpacing(20);
							gridView.setAdapter(likeAdapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(ShowBrandlistActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// JSON array replies are passed to the base class only and change nothing on screen.
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(ShowBrandlistActivity.this, "连接失败，请检查网络或重试!", 1);
			};

			// A JSON array error body shows no toast, unlike the other two failure paths.
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(ShowBrandlistActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Runs after success or failure and closes both the dialog and the pull-down
			// indicator.
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				pull_gridview.onPullDownRefreshComplete();
			}
		});
		
	}
	/**
	 * Asks for the page after current_page and appends its rows. The counter goes up before the
	 * request and back down in each failure handler, so a failed load repeats the same page.
	 * Example: at 2 a pull-up asks for 3, and if that fails the counter returns to 2, so the next
	 * pull-up asks for 3 again.
	 */
	private void moreonloding(){
		
		current_page++;
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("store_id", MainActivity.storeid);
			jsonObj.put("page", current_page);
			jsonObj.put("bid", brand_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/goods/brand.html", params, new JsonHttpResponseHandler() {
			// No dialog is shown for load-more; onFinish dismisses the one stored by listdata.
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {

						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("appdebug", "object="+object);
						int status = object.getInt("state");
						// Unlike listdata nothing is cleared, so the new rows follow the existing
						// ones.
						if (status == 1) {
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("goodsbase_id");
								String name = ject.getString("name");
								String price = ject.getString("price");
								String cover = ject.getString("cover");
								map.put("id", id);
								map.put("cover", cover);
								map.put("price", price);
								map.put("name", name);
								itemlist.add(map);
							}
							// Only if no earlier load has succeeded is an adapter built here, with
							// the same grid settings as listdata.
							if (likeAdapter == null) {
								likeAdapter=new LikeAdapter(ShowBrandlistActivity.this,itemlist);
								gridView.setNumColumns(2);
								gridView.setHorizontalSpacing(20);
								gridView.setVerticalSpacing(20);
								gridView.setAdapter(likeAdapter);
							} else {
								// The list was changed in place, so notifying the existing adapter
								// is enough.
								likeAdapter.notifyDataSetChanged();
							}
						} else {
							String msg = object.getString("msg");
							Base.showToast(ShowBrandlistActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Undoes the increment at the top of moreonloding.
				current_page--;
				Base.showToast(ShowBrandlistActivity.this, "连接失败，请检查网络或重试!", 1);
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page--;
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page--;
				Base.showToast(ShowBrandlistActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Ends the pull-up indicator, not the pull-down one.
				pull_gridview.onPullUpRefreshComplete();
			}
		});
	}
  
	
}
