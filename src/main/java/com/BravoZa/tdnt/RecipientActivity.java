/*
 * Shows a pull-to-refresh list of recipient entries fetched from the server in three modes chosen
 * by a radio group: the index list, the index list filtered by publishid, and the completed list.
 * Each request puts uid, token and a page number into a JSON object, encrypts its bytes with
 * StringUtils.DES, Base64-encodes the result into one "alldata" form field and posts it. The
 * reply's "alldata" is decoded the reverse way back into JSON. First-page loads (listdata,
 * flistdata) replace itemlist and attach a new RecipientAdapter, while load-more calls
 * (listdatamore, flistdatamorde) append to itemlist and notify that adapter. The type_is field
 * routes both pull gestures to the matching pair, and current_page and page hold the paging
 * position for the index and completed endpoints.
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

import com.BravoZa.tdnt.Adapter.RecipientAdapter;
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

/**
 * Places its own layout inside the container view inherited from BaseActivity instead of calling
 * setContentView here.
 */
public class RecipientActivity extends BaseActivity {
	LinearLayout Recipientlayout;
	RadioGroup radiogroup;
	Button public_event;
	TextView   title_lay;
	PullToRefreshListView event_list;
	/**
	 * Rows for the list; each map holds the keys id, content, time, type, publish_id and
	 * is_volunteer copied from one server entry. This one list is passed to each new
	 * RecipientAdapter, and the load-more paths append to it and call notifyDataSetChanged instead
	 * of building a new adapter.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	RecipientAdapter adapter;
	ListView  mListView;
	/**
	 * Replaced in each request's onStart and dismissed in that request's onFinish, so the field
	 * only refers to the most recently created dialog.
	 */
	Dialog progressDialog;
	/**
	 * Last decrypted reply; each successful response overwrites it.
	 */
	JSONObject object;
	/**
	 * Used only by the index-endpoint paths: listdatamore increments it before sending and
	 * decrements it on a failed reply, so after a failure it points back at the last page loaded.
	 */
	int current_page=1;//上拉加载的当前页码
	/**
	 * Same role as current_page, but for the completed endpoint through flistdatamorde.
	 */
	int page=1;
	/**
	 * Set to 1 only by the my_event tab; when it is 1, listdata and listdatamore add publishid
	 * equal to the user's uid to the request.
	 */
	int  jj=0;
	/**
	 * 0 is new_event, 1 is my_event, 2 is finish_event; it starts at 0, so gestures before any tab
	 * change use the index endpoint. Any other value makes both pull gestures do nothing.
	 */
	int   type_is;
	RelativeLayout lintitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be inflated and added before the findViewById calls below, because those views live
		// in this layout.
		Recipientlayout=(LinearLayout) View.inflate(this, R.layout.activity_recipient, null);
		view.addView(Recipientlayout);
		radiogroup  =(RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(listener);
		public_event=(Button) findViewById(R.id.public_event);
		// Created before any request is sent, since every response handler reads or changes it.
		itemlist   =new ArrayList<HashMap<String,String>>();
		event_list =(PullToRefreshListView) findViewById(R.id.event_list);
	    public_event.setOnClickListener(click);
		event_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting both counters means the next pull-up after a refresh asks for page
					// 2.
					current_page=1;
					page=1;
				if(type_is==0||type_is==1){
					listdata();
				}else if(type_is==2){
					flistdata();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The more-loading methods increment their own counter, so nothing is changed
				// here.
				System.out.println("............");
				if(type_is==0||type_is==1){
					listdatamore();
				}else if(type_is==2){
					flistdatamorde();
				}
				
			}
		});
		// Starts the first refresh in code so the screen fills without a user gesture; type_is is
		// still 0 at this point.
		event_list.doPullRefreshing(false, 500);
	}
	RadioGroup.OnCheckedChangeListener listener =new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every tab change resets both counters and reloads page 1 for the new mode.
			// finish_event leaves jj as it was because flistdata never reads it.
			switch (checkedId) {
			case R.id.new_event:
				jj=0;
				type_is=0;
				current_page=1;
				page=1;
				listdata();
				break;
			case R.id.my_event:
				jj=1;
				type_is=1;
				current_page=1;
				page=1;
				listdata();
				break;
			case R.id.finish_event://完成领养
				current_page=1;
				type_is=2;
				page=1;
				flistdata();
				break;
			default:
				break;
			}
		}
	};
//完成
	public void flistdata(){
		// Loads page 1 of the completed list; the page value is fixed at 1 and callers reset page
		// to 1, so the next pull-up asks for page 2.
		JSONObject   jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		// The whole request is one encrypted field: JSON text, its bytes in the platform default
		// charset, StringUtils.DES.encrypt, then a Base64 string stored under alldata.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/recipient/success.html",params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// Shows a loading dialog that does not close on an outside touch and has a
				// transparent window background.
				progressDialog = new Dialog(RecipientActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Replies without alldata are ignored. Otherwise decoding mirrors the request
					// (Base64.decode, DES.decrypt, JSON parse); state 1 means success, and any
					// other state comes with a msg that is shown as a toast.
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
						byte[] decoded = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(decoded);
						object=new JSONObject(realContent);							 		
						Log.i("ysnaho", "object="+object);
						int   status=object.getInt("state");
						if(status==1){
							System.out.println("itemlist.size()="+itemlist.size());
							// Cleared before refilling, so page 1 replaces the rows instead of
							// appending to them.
							if(itemlist.size()>0){
								itemlist.clear();
							}
							JSONArray   missionlist=object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map=new HashMap<String, String>();
								// Each entry must carry all six keys. A missing one makes
								// getString throw JSONException, which ends the loop and leaves
								// the entries already added in itemlist.
								JSONObject  ject=(JSONObject) missionlist.get(i);
								String    id=ject.getString("recipient_id");
								String    content=ject.getString("description");
								String    time=ject.getString("create_ymd");
								String    type=ject.getString("type");
								String    publish_id=ject.getString("publish_id");
								String    is_volunteer=ject.getString("is_volunteer");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("type", type);
								map.put("publish_id", publish_id);
								map.put("is_volunteer", is_volunteer);
								itemlist.add(map);
							}
							// A page of 10 or more entries switches the list from pull-up loading
							// to scroll-to-end loading, and a shorter page leaves the settings
							// unchanged. For example, 10 entries turn pull-load off and
							// scroll-load on, while 9 entries change nothing.
							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false); 
								event_list.setScrollLoadEnabled(true);
							}
							// A new adapter over itemlist is attached to the inner ListView on
							// each first-page success.
							adapter =new RecipientAdapter(RecipientActivity.this, itemlist);
							mListView=event_list.getRefreshableView();
							mListView.setAdapter(adapter);
						}else{
							// Old rows are removed when the server reports a failure state, so a
							// failed reload shows an empty list instead of rows from the previous
							// mode.
							if(itemlist.size()>0){
								itemlist.clear();
								adapter.notifyDataSetChanged();
							}
							String    msg=object.getString("msg");
							Base.showToast( RecipientActivity.this, msg, 1);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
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
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast( RecipientActivity.this, "连接失败，请检查网络或重试!", 1);
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, closing the dialog and ending the pull-down
				// indicator.
				progressDialog.dismiss();
				event_list.onPullDownRefreshComplete();
			}			
		});	
	 }
	/***
	 * 完成上啦更多
	 */
	private void flistdatamorde() {
		// Incremented before sending. For example, page 1 becomes a request for page 2; if the
		// reply has a state other than 1, fails to parse, or the request fails, page-- puts it
		// back to 1, so a retry asks for page 2 again.
		page++;
		JSONObject   jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/recipient/success.html",params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(RecipientActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
						byte[] decoded = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(decoded);
						object=new JSONObject(realContent);							 		
						Log.i("ysnaho", "object="+object);
						int   status=object.getInt("state");
						if(status==1){
							// Unlike the first-page path, existing rows are kept and the new
							// entries are appended after them.
							JSONArray   missionlist=object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject  ject=(JSONObject) missionlist.get(i);
								String    id=ject.getString("recipient_id");
								String    content=ject.getString("description");
								String    time=ject.getString("create_ymd");
								String    type=ject.getString("type");
								String    publish_id=ject.getString("publish_id");
								String    is_volunteer=ject.getString("is_volunteer");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("type", type);
								map.put("publish_id", publish_id);
								map.put("is_volunteer", is_volunteer);
								itemlist.add(map);
							}
							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false); 
								event_list.setScrollLoadEnabled(true);
							}
							// Only notifies the existing adapter, so it relies on a first-page
							// load having created one.
							adapter.notifyDataSetChanged();
						}else{
							String  msg=object.getString("msg");
							Base.showToast(RecipientActivity.this, msg, 1);
							// Undoes the increment so the same page is requested on the next
							// pull-up.
							page--;
						}						
					}
				} catch (JSONException e) {
					page--;
					e.printStackTrace();
				} catch (IOException e) {
					page--;
					e.printStackTrace();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Every failure variant here rolls the counter back, unlike flistdata, where only
				// the JSONObject variant reacts.
				page--;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				page--;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast( RecipientActivity.this, "连接失败，请检查网络或重试!", 1);
				page--;
			}
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Ends the pull-up indicator, not the pull-down one, because this request was
				// started by a pull-up.
				event_list.onPullUpRefreshComplete();
			}
			
		});	
		
		
	}
	/***
	 * 分页查询
	 */
	public  void listdata(){
		// Loads page 1 of the index endpoint in the same way as flistdata, except for the URL and
		// the optional publishid field.
		JSONObject   jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
			// The my_event tab sends publishid with the user's uid; the new_event tab omits the
			// field.
			if(jj==1){
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		// The new_event and my_event tabs share this endpoint and differ only in the publishid
		// field.
		client.post(Base.url+"/recipient/index.html",params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(RecipientActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
						byte[] decoded = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(decoded);
						object=new JSONObject(realContent);							 		
						Log.i("ysnaho", "object="+object);
						int   status=object.getInt("state");
						if(status==1){
							System.out.println("itemlist.size()="+itemlist.size());
							if(itemlist.size()>0){
								itemlist.clear();
							}
							JSONArray   missionlist=object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject  ject=(JSONObject) missionlist.get(i);
								String    id=ject.getString("recipient_id");
								String    content=ject.getString("description");
								String    time=ject.getString("create_ymd");
								String    type=ject.getString("type");
							    String    publish_id=ject.getString("publish_id");
							    String    is_volunteer=ject.getString("is_volunteer");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("type", type);
								map.put("publish_id", publish_id);
								map.put("is_volunteer", is_volunteer);
								itemlist.add(map);
							}
							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false); 
								event_list.setScrollLoadEnabled(true);
							}
							// Rebuilding the adapter here is what makes a tab switch show the new
							// rows; the load-more path only notifies.
							adapter =new RecipientAdapter(RecipientActivity.this, itemlist);
							mListView=event_list.getRefreshableView();
							mListView.setAdapter(adapter);
						}else{
							// Clearing only when rows exist skips the notify call when the list is
							// already empty.
							if(itemlist.size()>0){
								itemlist.clear();
								adapter.notifyDataSetChanged();
							}
							String    msg=object.getString("msg");
							Base.showToast( RecipientActivity.this, msg, 1);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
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
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast( RecipientActivity.this, "连接失败，请检查网络或重试!", 1);
			}
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Closes the dialog and stops the pull-down indicator whether the request
				// succeeded or failed.
				event_list.onPullDownRefreshComplete();
			}			
		});			
		
	}

	private void listdatamore() {
		// Pre-increments the page. For example, with current_page at 3, this requests page 4; any
		// failed reply returns it to 3.
		current_page++;
		JSONObject   jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", current_page);
			if(jj==1){
				// Keeps the same filter as the first page, so the extra pages belong to the same
				// tab.
				jsonObj.put("publishid", MainActivity.uid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/recipient/index.html",params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(RecipientActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
						byte[] decoded = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(decoded);
						object=new JSONObject(realContent);							 		
						Log.i("ysnaho", "object="+object);
						int   status=object.getInt("state");
						if(status==1){
							JSONArray   missionlist=object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject  ject=(JSONObject) missionlist.get(i);
								String      id=ject.getString("recipient_id");
								String    content=ject.getString("description");
								String    time=ject.getString("create_ymd");
								String    type=ject.getString("type");
								String    publish_id=ject.getString("publish_id");
								String    is_volunteer=ject.getString("is_volunteer");
								map.put("id", id);
								map.put("content", content);
								map.put("time", time);
								map.put("type", type);
								map.put("publish_id", publish_id);
								map.put("is_volunteer", is_volunteer);
								itemlist.add(map);
							}
							if(missionlist.length()>9){
								event_list.setPullLoadEnabled(false); 
								event_list.setScrollLoadEnabled(true);
							}
							// The appended rows become visible through the adapter created by the
							// last listdata success.
							adapter.notifyDataSetChanged();
						}else{
							String    msg=object.getString("msg");
							Base.showToast( RecipientActivity.this, msg, 1);
							// Rolls the page back because the server refused this page.
							current_page--;
						}
						
					}
				} catch (JSONException e) {
					current_page--;
					e.printStackTrace();
				} catch (IOException e) {
					current_page--;
					e.printStackTrace();
				}

				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Each failure variant rolls the counter back; only the JSONObject variant also
				// shows a toast.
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
				Base.showToast( RecipientActivity.this, "连接失败，请检查网络或重试!", 1);
				current_page--;
			}
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Ends the pull-up indicator after success or failure.
				event_list.onPullUpRefreshComplete();
			}			
		});			
	}
	
	/**
	 * Opens PublicRecipientActivity with a plain startActivity call; no result is returned to this
	 * screen.
	 */
	android.view.View.OnClickListener click=new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(RecipientActivity.this,PublicRecipientActivity.class));
		}
	};

}
