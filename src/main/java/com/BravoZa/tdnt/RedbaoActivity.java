/*
 * Shows a paged, pull-to-refresh list of records from the server, filtered by a status picked in a
 * radio group. Each load packs uid, token, the current type and the page into JSON, DES-encrypts
 * it and Base64-encodes it into a single "alldata" parameter. The reply's "alldata" is
 * Base64-decoded and DES-decrypted back into JSON. Page 1 replaces the contents of the shared
 * itemlist and gets a new adapter, while later pages append rows and notify the existing adapter.
 * current_page moves only when a reply reports state 1, so load-more always asks for the page
 * after the last one that succeeded.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.RedBaoAdapter;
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

public class RedbaoActivity extends BaseActivity implements XListView.IXListViewListener{

	LinearLayout Redbaolayout;
	TextView title_lay;
	XListView xlistview;//主列表
	/**
	 * Last page that loaded with state 1. onLoadMore builds its next request from this value.
	 */
	int current_page = 1;
	Dialog progressDialog;
	ArrayList<HashMap<String, String>> itemlist ;
	RedBaoAdapter redBaoAdapter;
	/**
	 * Last decrypted server reply, kept as a field so every success branch reads the same object.
	 */
	JSONObject object;
	/**
	 * Sent as "type" in every request. Changing the radio selection resets the list to page 1 with
	 * the new value.
	 */
	int type = 1;//1未到期，2过期未使用，3已使用
	RadioGroup radiogroup;
	RelativeLayout hint_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout is added to the container view inherited from BaseActivity, which is
		// why findViewById can reach its children.
		Redbaolayout = (LinearLayout) View.inflate(this, R.layout.activity_redbao, null);
		view.addView(Redbaolayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_redbao);
		xlistview = (XListView) findViewById(R.id.xlistview);
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		xlistview.setPullLoadEnable(true);
		itemlist = new ArrayList<HashMap<String,String>>();
		// The first load uses the default type before any radio change is heard.
		listdata(1);
		xlistview.setXListViewListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(listen);
	}
	/**
	 * Every option sets type first and then reloads page 1, so the page-1 reply clears the rows of
	 * the previous filter.
	 */
	RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			switch (checkedId) {
			case R.id.not_show:
				type = 1;
				listdata(1);
				break;
			case R.id.pastdue_show:
				type = 2;
				listdata(1);
				break;
			case R.id.use_show:
				type = 3;
				listdata(1);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		current_page = 1;
		listdata(1);
		xlistview.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// If the request fails, current_page is unchanged, so the next pull asks for the same page
		// again.
		listdata(current_page + 1);
		xlistview.setRefreshTime("刚刚");
	}
	/**
	 * Sends one asynchronous request. The list and the hint view change only inside the response
	 * callbacks.
	 */
	private void listdata(final int page){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("type", type);
			jsonObj.put("page", page);
			} catch (JSONException e1) {

			// A JSON error is only printed, and the request is still sent with whatever fields
			// were put.
			e1.printStackTrace();
			}
		RequestParams params = new RequestParams();
		params.put("alldata",  Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/user/redbaglist.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// A new modal loading dialog is built for each request, and onFinish
						// dismisses it.
						progressDialog = new Dialog(RedbaoActivity.this,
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
							// A reply without "alldata" changes nothing. Only onFinish then runs
							// to stop the indicators.
							if(datas.has("alldata")){
								String realContent;
								realContent = datas.getString("alldata");
								byte[] splitBRealContent = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(splitBRealContent);
								object = new JSONObject(realContent);
							int state = object.getInt("state");
							Log.i("yanshao", "=object=" +object);
							if (state == 1) {
								
								current_page = page;
								// Old rows are dropped only when page 1 arrives, so a refresh
								// keeps the current rows visible until new data is in.
								if(page == 1 && itemlist.size() > 0){
									itemlist.clear();
									redBaoAdapter.notifyDataSetChanged();
								}
								hint_layout.setVisibility(View.GONE);
								JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
								if (missionlist.length()>0) {
									
									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String,String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) missionlist
												.get(i);
										String name = ject.getString("title");
										String create_time = ject.getString("create_time_ymd");
										String end_time_ymd = ject.getString("end_time_ymd");
										// This local type holds the row's own type string and
										// hides the filter field inside the loop.
										String type = ject.getString("type");
										String redbag_id = ject.getString("redbag_id");
										String companyname = ject.getString("companyname");
										String storename = ject.getString("storename");
										String num = ject.getString("num");
										
										map.put("name", name);
										map.put("create_time", create_time);
										map.put("end_time_ymd", end_time_ymd);
										map.put("type", type);
										map.put("redbag_id", redbag_id);
										map.put("companyname", companyname);
										map.put("storename", storename);
										map.put("num", num);
										itemlist.add(map);
									
									}
                                   // Page 1 attaches a new adapter over itemlist, and later pages
                                   // reuse it.
                                   if (page == 1) {
                                       redBaoAdapter = new RedBaoAdapter(RedbaoActivity.this, itemlist);
                                       xlistview.setAdapter(redBaoAdapter);
                                   } else {
                                       redBaoAdapter.notifyDataSetChanged();
                                   }
                                   
                                   // If a footer is shown and fewer than 10 rows came back (say 4
                                   // on page 2), the footer is removed as the last page. If none
                                   // is shown, it is re-added only when itemlist holds exactly 10
                                   // rows, that is, a full first page.
                                   if(xlistview.getFooterViewsCount()>0)
                              		{
                              			if(missionlist.length()<10)
                              				xlistview.removeFooterView(xlistview.mFooterView);
                              		}else
                              		{
                              			if(itemlist.size() == 10)
                              				xlistview.addFooterView(xlistview.mFooterView);
                              		}
                                   // Returning here skips the empty-list hint below.
                                   return;
								}else if (page == 1) {
									hint_layout.setVisibility(View.VISIBLE);
								}
							} else {
								// When state is not 1, page 1 still clears and shows the hint.
								if(page == 1 && itemlist.size() > 0){
									itemlist.clear();
									redBaoAdapter.notifyDataSetChanged();
								}
								if(page == 1){
									hint_layout.setVisibility(View.VISIBLE);
								}
								String msg = object.getString("msg");
								// The server's message is shown in a toast unless it is the
								// empty-data message, so an empty filter does not raise a toast.
								if ( !msg.equals("数据为空")) {
									Base.showToast(RedbaoActivity.this, msg, Toast.LENGTH_LONG);
								}
							}
                           }
						} catch (JSONException e) {
							// Decoding or parsing errors are only printed, and the list stays as
							// it was.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Array and plain-string replies are only logged and never update the list.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("yanshao", "response=" +response);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Log.i("yanshao", "responseString=" +responseString);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("yanshao", "errorResponse=" +errorResponse);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Of the failure callbacks, only this JSON-object one tells the user. The
						// other two only log.
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("yanshao", "errorResponse=" +errorResponse);
						Base.showToast(RedbaoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.i("yanshao", "responseString=" +responseString);
					}
					@Override
					public void onFinish() {
						// Runs after success or failure, closing this request's dialog and ending
						// both the refresh and load-more indicators.
						progressDialog.dismiss();
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
					}

				});					
	}
	
}
