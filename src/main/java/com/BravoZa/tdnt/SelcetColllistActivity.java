/*
 * Shows the user's clothing from /collocationdairy/toCLoset.html in a pull-to-refresh list, lets
 * the user pick items, and hands the picks back to the calling screen. A pull-down calls colllist,
 * which replaces itemlist with the decoded data.list entries and installs a new SelcetAdapter. The
 * public arrr receives a position-to-checked map and rebuilds picitem from the matching itemlist
 * rows. The save button stores picitem on the MyApplication instance, sets result code 0X17 and
 * finishes, so arrr must have run with at least one checked item before saving works.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.SelcetAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyApplication;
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

public class SelcetColllistActivity extends BaseActivity {
	
	RelativeLayout selectlayout;
	TextView title_lay;
	PullToRefreshListView select_pull;
	ListView mListView;
	ArrayList<HashMap<String, String>> itemlist;

	SelcetAdapter adapter;
	Dialog progressDialog;
	JSONObject object;
	Button save_select;
	MyApplication myApplication;
	/**
	 * Reset to 1 on each pull-down.
	 */
	int current_page = 1;
	/**
	 * Positions checked in the last arrr call; picitem holds a picurl and id map for each of them,
	 * and stays null until arrr first runs.
	 */
	ArrayList<Integer> arry;
	ArrayList<HashMap<String, String>> picitem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectlayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_selcet_colllist, null);
		view.addView(selectlayout);
		myApplication = new MyApplication();
		itemlist = new ArrayList<HashMap<String, String>>();

		save_select = (Button) findViewById(R.id.save_select);
		save_select.setOnClickListener(click);

		select_pull = (PullToRefreshListView) findViewById(R.id.select_pull);
		select_pull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						current_page = 1;
						colllist();
					}

					// Pull-up does nothing, so only the first page is ever loaded.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		// colllist is called only from onPullDownToRefresh, so the first load depends on this
		// programmatic refresh reaching that listener.
		select_pull.doPullRefreshing(false, 500);
	}

	//搭配衣橱请求接口
		private void colllist() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("userid", MainActivity.uid);
				// The page is always sent as 1.
				jsonObj.put("page", 1);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("alldata", Base64.encodeBytes(StringUtils.DES
					.encrypt(jsonObj.toString().getBytes())));

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Base.url + "/collocationdairy/toCLoset.html",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							progressDialog = new Dialog(SelcetColllistActivity.this,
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

								if (response.has("alldata")) {
									String realContent = response
											.getString("alldata");

										byte[] de;
										de = Base64.decode(realContent);
									realContent = StringUtils.DES
											.decrypt(de);

									object = new JSONObject(realContent);

									Log.i("devlog", "object234=" + object);
									int status = object.getInt("state");

									if (status == 1) {
										System.out
												.println("itemlist.size()=" + itemlist.size());
										// The old rows are cleared and the adapter notified before
										// refilling, so a refresh replaces the list instead of
										// appending to it.
										if (itemlist.size() > 0) {
											itemlist.clear();
											adapter.notifyDataSetChanged();
										}
										JSONArray missionlist = object.getJSONObject(
												"data").getJSONArray("list");

										for (int i = 0; i < missionlist.length(); i++) {

											HashMap<String, String> map = new HashMap<String, String>();

											JSONObject ject = (JSONObject) missionlist
													.get(i);
											// clothes_id is stored as "id" and pic as "cover",
											// which are the keys arrr reads when it builds
											// picitem.
											String id = ject.getString("clothes_id");
											String name = ject.getString("name");
											String cover = ject.getString("pic");
											String description = ject.getString("description");
											map.put("cover", cover);
											map.put("name", name);
											map.put("description", description);
											map.put("id", id);

											itemlist.add(map);
										}

										adapter = new SelcetAdapter(
												SelcetColllistActivity.this, itemlist);
										mListView = select_pull.getRefreshableView();
										mListView.setAdapter(adapter);

									} else {
										String msg = object.getString("msg");
										Base.showToast(SelcetColllistActivity.this, msg, 1);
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

						// A failure with a text body is passed to the superclass only and shows no
						// toast.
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
							Base.showToast(SelcetColllistActivity.this, "连接失败，请检查网络或重试!",
									1);
						}

						// Runs after both success and failure, closing the progress dialog and
						// ending the pull-down indicator so another refresh can start.
						@Override
						public void onFinish() {
							progressDialog.dismiss();
							select_pull.onPullDownRefreshComplete();
						}
					});
		}

	// 保存按钮
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			// The selection is handed over through the object returned by getApplication(), not
			// through the result intent, which carries no extras.
			if(picitem != null && picitem.size()>0){
				((MyApplication) getApplication()).setItemlist(picitem);
				Intent intent = new Intent();
				// 0X17 is 23; the caller must match this result code to read the selection.
				SelcetColllistActivity.this.setResult(0X17, intent);
				SelcetColllistActivity.this.finish();
			} else {
				Base.showToast(SelcetColllistActivity.this,"请先选择衣物！", 1);
			}
		}
	};
	
	//选择的衣服
	public void arrr(HashMap<Integer, Boolean> checks){	
		// checks must hold a Boolean for every key from 0 to size-1. For example, {0=true,
		// 1=false, 2=true} gives arry [0, 2].
		Log.i("devlog", "checks="+checks);
		arry = new ArrayList<Integer>();
		picitem = new ArrayList<HashMap<String,String>>();
		for (int i = 0;i<checks.size();i++) {
			if(checks.get(i)){
				arry.add(i);
			}
		}
		
		Log.i("devlog", ""+arry);
		
		// Each checked position indexes itemlist, so the map must match the current row order.
		// With arry [0, 2], picitem gets the cover and id of rows 0 and 2, with cover stored as
		// "picurl".
		for (int i = 0; i < arry.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String picurl = itemlist.get(arry.get(i)).get("cover");
			String id = itemlist.get(arry.get(i)).get("id");
			hashMap.put("picurl", picurl);
			hashMap.put("id", id);
			picitem.add(hashMap);
		}
		Log.i("devlog", "picitem="+picitem);
		
	}
	
}
