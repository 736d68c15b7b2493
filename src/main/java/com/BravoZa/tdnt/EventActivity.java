/*
 * Shows a paged list of events from the server in a pull-to-refresh list, with a radio filter that
 * switches between all events and those published by the current user. A pull-down or a filter
 * change calls listdata, which fetches page 1, replaces the rows and builds a new adapter. A
 * pull-up calls loadMoreListView, which advances current_page, appends the rows and notifies the
 * existing adapter. Both methods send uid, token, page and, for filterMode 1, publishid as JSON
 * that is encrypted and Base64-encoded into one "alldata" form field, and they decode the reply's
 * "alldata" the same way. The two flows share itemlist, adapter, current_page, filterMode and
 * progressDialog, so loading more depends on an adapter left by an earlier successful listdata.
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

import com.BravoZa.tdnt.Adapter.EventAdapter;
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

public class EventActivity extends BaseActivity {
	LinearLayout eventlayout;
	RadioGroup radiogroup;
	Button  public_event;
	PullToRefreshListView event_list;
	ListView mListView;
	ArrayList<HashMap<String, String>> itemlist;
	EventAdapter adapter;
	Dialog progressDialog;
	JSONObject object;
	int current_page=1;
	RelativeLayout lintitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The event layout is inflated without a parent and appended to the inherited container,
		// and the findViewById calls below look up its children.
		eventlayout = (LinearLayout) View.inflate(this, R.layout.activity_event, null);
		view.addView(eventlayout);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		
		radiogroup.setOnCheckedChangeListener(listener);
		public_event=(Button) findViewById(R.id.public_event);
		itemlist =new ArrayList<HashMap<String, String>>();
		event_list = (PullToRefreshListView) findViewById(R.id.event_list);
		public_event.setOnClickListener(click);

		// Pulling down always restarts from the first page, while pulling up goes to
		// loadMoreListView, which moves on from whatever page current_page holds.
		event_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page=1;
				listdata();


			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("............");
				loadMoreListView();


			}
		});
		// Nothing in onCreate calls listdata directly, so the first rows arrive only through the
		// refresh listener above or through a filter change.
		event_list.doPullRefreshing(false, 500);

	}

	// 0: all events, 1: only events published by the current user
	int filterMode=0;
	/**
	 * Both branches reset current_page to 1 before reloading, so a later load-more for the new
	 * filter asks for page 2 and does not continue the old filter's page count; any other checked
	 * id does nothing.
	 */
	RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.new_event:
				filterMode=0;
				current_page=1;
				listdata();
				break;
			case R.id.my_event:
				filterMode=1;
				current_page=1;
				listdata();
				break;
			}
		}
	};
	
	/**
	 * Opens PublicActivity; nothing here reloads the list when the user comes back.
	 */
	View.OnClickListener click =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(EventActivity.this, PublicActivity.class));
		}
	};


	/**
	 * Reloads the first page for the current filter, always sending page 1 whatever current_page
	 * holds. A JSONException while building the body is only printed, so the request still goes
	 * out with the fields added before the failure.
	 */
	public void listdata(){
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
			if(filterMode==1){
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		// The JSON text becomes bytes in the platform default charset, then goes through
		// StringUtils.DES.encrypt and Base64.encodeBytes, and the result is sent as the single
		// form field "alldata".
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/loveactivity/index.html", params,new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				// A new dialog is created for each request and stored in the shared field, and
				// onFinish dismisses whatever dialog that field holds at that moment.
				progressDialog = new Dialog(EventActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without "alldata" is ignored: no rows change and no toast appears,
					// and only onFinish runs.
					if(response.has("alldata")) {
						String cipherText = response.getString("alldata");
						byte[]  encryptResult = Base64.decode(cipherText);
						String plainText=StringUtils.DES.decrypt(encryptResult);
						object =new JSONObject(plainText);
						Log.i("ysnaho","object="+object);
						// A state of 1 is the only value treated as success; any other value shows
						// the server's "msg" text in a toast.
						int status=object.getInt("state");
						if(status==1){
							System.out.println("itemlist.size()="+itemlist.size());
							// Old rows are removed before the new page is added, so after a reload
							// the list holds exactly the rows of this response.
							if(itemlist.size()>0) {
								itemlist.clear();
								adapter.notifyDataSetChanged();
							}
							// Each list element must be an object with all six string keys; if one
							// is missing, a JSONException jumps to the handler below and the rows
							// added so far are kept.
							JSONArray missionlist=object.getJSONObject("data").getJSONArray("list");
							for(int i=0;i<missionlist.length();i++){
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject ject=(JSONObject) missionlist.get(i);
								String id=ject.getString("loveactivity_id");
								String content=ject.getString("activity_theme");
								String time=ject.getString("activity_time");
								String publish_id=ject.getString("publish_id");
								String description=ject.getString("description");
								String address=ject.getString("activity_place");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("publish_id", publish_id);
								map.put("description", description);
								map.put("address", address);


								itemlist.add(map);
							}
							// When a page has 10 or more rows, pull-to-load is turned off and
							// scroll-to-load is turned on. A page of 9 rows leaves both flags as
							// they were, and nothing here switches them back.
							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							// A fresh adapter is attached on every successful reload, and this is
							// the instance that loadMoreListView later notifies.
							adapter=new EventAdapter(EventActivity.this, itemlist);
							mListView = event_list.getRefreshableView();
							mListView.setAdapter(adapter);
						}else{
							String msg=object.getString("msg");
							Base.showToast(EventActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error, any rows parsed before the failure are still shown through
					// a new adapter, and an error toast follows.
					adapter=new EventAdapter(EventActivity.this, itemlist);
					mListView = event_list.getRefreshableView();
					mListView.setAdapter(adapter);
					Base.showToast(EventActivity.this, "数据解析失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(EventActivity.this, "数据解析失败，请重试!", 1);
				}
			}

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

			// Of the failure overloads, only this one shows a connection-error toast; the others
			// just call super.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(EventActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Runs after both success and failure, so the dialog is closed and the pull-down
			// indicator is reset in every case.
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				event_list.onPullDownRefreshComplete();
			}

		});
	}

	/**
	 * Requests the next page and appends its rows. The page counter is advanced before sending,
	 * and the failure and non-success paths decrement it again. For example, if page 2 is
	 * requested and the request fails, current_page goes back to 1, and the next pull asks for
	 * page 2 again.
	 */
	private void loadMoreListView() {
		current_page++;


		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", current_page);
			if(filterMode==1){
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/loveactivity/index.html", params,new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				progressDialog = new Dialog(EventActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.has("alldata")) {
						String cipherText = response.getString("alldata");
						byte[]  encryptResult = Base64.decode(cipherText);
						String plainText=StringUtils.DES.decrypt(encryptResult);
						object =new JSONObject(plainText);
						Log.i("ysnaho","object="+object);
						int status=object.getInt("state");
						if(status==1){
							JSONArray missionlist=object.getJSONObject("data").getJSONArray("list");
							for(int i=0;i<missionlist.length();i++){
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject ject=(JSONObject) missionlist.get(i);
								String id=ject.getString("loveactivity_id");
								String content=ject.getString("activity_theme");
								String time=ject.getString("activity_time");
								String publish_id=ject.getString("publish_id");
								String description=ject.getString("description");
								String address=ject.getString("activity_place");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("publish_id", publish_id);
								map.put("description", description);
								map.put("address", address);


								itemlist.add(map);
							}

							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false);
								event_list.setScrollLoadEnabled(true);
							}
							// Only notifies the adapter created by listdata; the rows were
							// appended to the same itemlist that the adapter holds.
							adapter.notifyDataSetChanged();
						}else{
							// A non-success state also undoes the page increment, so the same page
							// is requested next time.
							current_page--;
							String msg=object.getString("msg");
							Base.showToast(EventActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The null check covers a parse failure that happens before any reload has
					// created an adapter.
					if(adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					Base.showToast(EventActivity.this, "数据解析失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(EventActivity.this, "数据解析失败，请重试!", 1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				super.onFailure(statusCode, headers, responseString, throwable);
				// Each failure overload undoes the increment made at the start of the method.
				current_page--;
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page--;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				current_page--;
				Base.showToast(EventActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				// Resets the pull-up indicator, where listdata resets the pull-down indicator
				// instead.
				progressDialog.dismiss();
				event_list.onPullUpRefreshComplete();
			}

		});
	}
}
