/*
 * Shows a paged list of the user's income and expense records in a pull-to-refresh XListView. Both
 * listdata and loadMoreListView build a JSON request from the inherited uid and token plus a page
 * number. They encrypt it with StringUtils.DES, Base64-encode it into an alldata form field and
 * POST it to Base.url plus /me/payments.html, and the reply's alldata field is decoded and
 * decrypted the same way back into JSON. listdata replaces itemlist with page 1, while
 * loadMoreListView appends the next page and advances current_page only on a state-1 reply. Both
 * requests share the itemlist, incomeAdapter, object and progressDialog fields, and each onFinish
 * closes the dialog and ends the list's refresh and load-more states.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.IncomeAdapter;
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

/**
 * Acts as its own XListView listener, so a pull-down gesture calls onRefresh and a pull-up gesture
 * calls onLoadMore.
 */
public class IncomeActivity extends BaseActivity implements
		XListView.IXListViewListener{
	RelativeLayout Incomelayout;
	XListView income_list;
	/**
	 * Each map holds one record under the keys name, create_time, type, consume_id, state,
	 * in_amount, ex_amount and consume_type. The adapter wraps this same list object, so it is
	 * cleared and appended in place rather than replaced.
	 */
	ArrayList<HashMap<String, String>> itemlist;//存储listview显示的数据源
	/**
	 * Assigned only when a first-page reply contains at least one record; until then it is null.
	 */
	IncomeAdapter incomeAdapter;
	RelativeLayout hint_layout;
	/**
	 * Holds the most recently decrypted reply from either request; each successful parse
	 * overwrites it.
	 */
	JSONObject object;
	/**
	 * Recreated in each request's onStart and dismissed in its onFinish, so it refers to the
	 * dialog of whichever request started last.
	 */
	Dialog progressDialog;
	TextView title_lay;
	/**
	 * Last page loaded successfully, starting at 1. loadMoreListView asks for current_page + 1,
	 * and onRefresh resets it to 1.
	 */
	int current_page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated and added to the inherited container view first, so the
		// findViewById calls below can find the title, list and hint views.
		Incomelayout = (RelativeLayout)View.inflate(IncomeActivity.this, R.layout.activity_income, null);
		view.addView(Incomelayout);
		title_lay=(TextView) findViewById(R.id.title_text);
		title_lay.setText("收支记录");
		income_list=(XListView) findViewById(R.id.income_list);
		hint_layout=(RelativeLayout) findViewById(R.id.hint_layout);
		// Load-more is enabled up front; whether the footer stays is decided after the first page
		// arrives.
		income_list.setPullLoadEnable(true);
		itemlist=new ArrayList<HashMap<String,String>>();
		// Starts the first-page request right away; the list stays empty until its reply arrives.
		listdata();
	      //设置监听器
	      income_list.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		
		// Resetting the counter makes a later load-more ask for page 2 after the list has been
		// reloaded from page 1.
		current_page=1;
		listdata();   
		// The label is set as soon as the request is sent, not when the reply arrives, because
		// listdata only starts an asynchronous call.
		income_list.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Asks for current_page + 1; the counter moves only if that page comes back with state 1.
		loadMoreListView();
		income_list.setRefreshTime("刚刚");
	}
	/**
	 * Reloads from page 1. The request sends page 1 whatever current_page holds, and on success
	 * existing rows are cleared before new ones are added.
	 */
	private void listdata() {
    	JSONObject jsonObj = new JSONObject();
        try {
        	jsonObj.put("uid", uid);
        	jsonObj.put("token", token);
        	jsonObj.put("user_id", uid);
        	jsonObj.put("page", 1);

            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The body is the JSON text as bytes, encrypted by StringUtils.DES and Base64-encoded,
        // sent as the single form field alldata.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        // 发送post异步请求
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url+"/me/payments.html", params, 
        		new JsonHttpResponseHandler() {
            // 请求之前要做的工作
            public void onStart() {
                // A new dialog is built for each request; touches outside it do not cancel it, and
                // its window background is transparent so only the R.layout.dialog content shows.
                progressDialog = new Dialog(IncomeActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }
     
            // 请求成功后使用Json来解析数据
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                try {
                    //返回的json数据中有 "alldata"这个key才处理
                    if (datas.has("alldata")) {
                    	String realContent=datas.getString("alldata");
                    	// The reply is unwrapped in the reverse order of the request:
                    	// Base64-decode, then decrypt, then parse as JSON.
                    	byte[] de=Base64.decode(realContent);
                	 	realContent = StringUtils.DES.decrypt(de);
                        object=new JSONObject(realContent);
                    	
                    	// A state of 1 means the page was returned; any other value is read
                    	// together with a msg string.
                    	int status=object.getInt("state");
                    	Log.i("yanshao", "=object="+object);
                        if(status==1) {
                        	// Clearing first makes a refresh replace rows instead of appending
                        	// them. The size check keeps notifyDataSetChanged from running while
                        	// incomeAdapter is still null, since rows only exist once an adapter
                        	// was created.
                        	if(itemlist.size()>0) {
                        		itemlist.clear();
                        		incomeAdapter.notifyDataSetChanged();
                        	}
                        	hint_layout.setVisibility(View.GONE);
                        	// Records are read from data.list. Each getString throws JSONException
                        	// if a key is missing, which skips the rest of this handler.
                        	JSONArray missionlist=object.getJSONObject("data").getJSONArray("list");
                        	if(missionlist.length()>0) {
                        		for (int i=0;i<missionlist.length();i++) {  
                                    HashMap<String, String> map = new HashMap<String, String>(); 
                                    JSONObject ject=(JSONObject) missionlist.get(i);
                                    String name=ject.getString("title");
                                    String create_time=ject.getString("create_ymd");
                                    String consume_type=ject.getString("consume_type");
                                    String type=ject.getString("type");
                                    String consume_id=ject.getString("consume_id");
                                    String state=ject.getString("state");
                                    String in_amount=ject.getString("in_amount");
                                    String ex_amount=ject.getString("ex_amount");
                                    
                                    map.put("name", name);
                                    map.put("create_time", create_time);
                                    map.put("type",type);
                                    map.put("consume_id", consume_id);
                                    map.put("state", state);
                                    map.put("in_amount", in_amount);
                                    map.put("ex_amount", ex_amount);
                                    map.put("consume_type", consume_type);
                                    itemlist.add(map);
                            	}
                        		// A fresh adapter is set each time page 1 loads with rows, even
                        		// though it wraps the same itemlist.
                        		incomeAdapter=new IncomeAdapter(IncomeActivity.this, itemlist);
                        		income_list.setAdapter(incomeAdapter);
                        		// Treats 10 rows as a full page. With 7 rows the footer is removed
                        		// because nothing more can follow; with exactly 10 rows a footer
                        		// removed earlier is added back.
                        		if(income_list.getFooterViewsCount()>0) {
                        			if(itemlist.size()<10) {
                        				income_list.removeFooterView(income_list.mFooterView); 
                        			}
	                            	
                            	}else {
	                            	if(itemlist.size()==10) {
	                            		 income_list.addFooterView(income_list.mFooterView); 
	                            	}
                            	}
                        	}else {
                        		// A state-1 reply with an empty list shows the hint layout instead
                        		// of rows; itemlist was already cleared above.
                        		hint_layout.setVisibility(View.VISIBLE);
                        	}
                            

                        } else {
                        	
                            String msg=object.getString("msg");//返回失败信息
                            // The 数据为空 (data is empty) message is not treated as an error: old
                            // rows are cleared and the hint is shown without a toast, while any
                            // other message is shown as a toast.
                            if(msg.equals("数据为空")) {
                            	if(itemlist.size()>0) {
                            		itemlist.clear();
                            		incomeAdapter.notifyDataSetChanged();
                            	}
                            	hint_layout.setVisibility(View.VISIBLE);
                            }
                            if(!msg.equals("数据为空")) {
                            	Base.showToast(IncomeActivity.this, msg, 1);
                            } 
                        }
                    }
                } catch (JSONException e) {
                    // Parse and decrypt failures are only logged, so the list keeps whatever state
                    // it had reached.
                    e.printStackTrace();
                } catch (IOException e) {
					e.printStackTrace();
				}
            }
            
            // 当以json数组方式从服务器获得数据时要执行的动作，statusCode表示网页的返回状态码
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Array and plain-string replies are only logged; the list is not changed.
                super.onSuccess(statusCode, headers, response);
                Log.i("yanshao", "response="+response);
            }
             
            // 当以字符串方式从服务器获得数据时要执行的动作
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.i("yanshao", "responseString="+responseString);
            }
        	 
            // 当请求失败时要执行的操作，当获得状态码是400或404或500等时执行的操作
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failures with a JSON array body are only logged, without the toast that the
                // other two failure callbacks show.
                Log.i("yanshao", "errorResponse="+errorResponse);
            }
             
            // 请求失败且有json格式的数据返回时执行的动作
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("yanshao", "errorResponse="+errorResponse);
                Base.showToast(IncomeActivity.this, "连接失败，请检查网络或重试!", 1);
            }
             
            // 当以字符串方式在请求失败时执行的动作
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("yanshao", "responseString="+responseString);
                Base.showToast(IncomeActivity.this, "连接失败，请检查网络或重试!", 1);
            }
             
            // 在请求结束时执行的动作
            public void onFinish() {
             
                // Runs after both success and failure, so the dialog closes and both the pull-down
                // and pull-up indicators stop.
                progressDialog.dismiss();
                income_list.stopRefresh();
                income_list.stopLoadMore();
                                 
                
            }
        });
		
	}
	/**
	 * Appends the next page to itemlist. Unlike listdata, it never clears rows, never creates the
	 * adapter and never touches the footer or hint layout.
	 */
	private void loadMoreListView() {
    	// Declared final so the anonymous handler can read it. With current_page 3 this requests
    	// page 4, and current_page becomes 4 only on a state-1 reply.
    	final int next_page=current_page+1;
    	JSONObject jsonObj = new JSONObject();
        try {
        	jsonObj.put("uid", uid);
        	jsonObj.put("token", token);
        	jsonObj.put("user_id", uid);
        	jsonObj.put("page", next_page);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        // 发送post异步请求
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url+"/me/payments.html", params, 
        		new JsonHttpResponseHandler() {
            // 请求之前要做的工作
            public void onStart() {
                // Same dialog setup as in listdata, replacing the shared progressDialog field.
                progressDialog = new Dialog(IncomeActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }
     
            // 请求成功后使用Json来解析数据
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                try {
                    //返回的json数据中有 "alldata"这个key才处理
                    if (datas.has("alldata")) {
                    	String realContent=datas.getString("alldata");
                    	byte[] de=Base64.decode(realContent);
                	 	realContent = StringUtils.DES.decrypt(de);
                        object=new JSONObject(realContent);
                    	
                    	int status=object.getInt("state");
                    	Log.i("yanshao", "=object="+object);
                        if(status==1) {
                        	
                        	// Rows go after the existing ones. An empty list here still counts as
                        	// success and still advances current_page.
                        	JSONArray missionlist=object.getJSONObject("data").getJSONArray("list");
                        	for (int i=0;i<missionlist.length();i++) {  
                                HashMap<String, String> map = new HashMap<String, String>(); 
                                JSONObject ject=(JSONObject) missionlist.get(i);
                                String name=ject.getString("title");
                                String create_time=ject.getString("create_ymd");
                                String consume_type=ject.getString("consume_type");
                                String type=ject.getString("type");
                                String consume_id=ject.getString("consume_id");
                                String state=ject.getString("state");
                                String in_amount=ject.getString("in_amount");
                                String ex_amount=ject.getString("ex_amount");
                                
                                map.put("name", name);
                                map.put("create_time", create_time);
                                map.put("type",type);
                                map.put("consume_id", consume_id);
                                map.put("state", state);
                                map.put("in_amount", in_amount);
                                map.put("ex_amount", ex_amount);
                                map.put("consume_type", consume_type);
                                itemlist.add(map);
                        	}
                            // Reached only after every row of the page was parsed; a JSONException
                            // above leaves the counter unchanged, so the next load-more asks for
                            // the same page again.
                            current_page=next_page;
                            // Uses the adapter created by listdata; the rows appended in place
                            // appear after this notification.
                            incomeAdapter.notifyDataSetChanged();

                        } else {
                        	
                            String msg=object.getString("msg");//返回失败信息
                            // Here 数据为空 ends paging silently, without clearing rows or showing the
                            // hint; other messages are toasted.
                            if(!msg.equals("数据为空")) {
                            	Base.showToast(IncomeActivity.this, msg, 1);
                            } 
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
					e.printStackTrace();
				}
            }
            
            // 当以json数组方式从服务器获得数据时要执行的动作，statusCode表示网页的返回状态码
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("yanshao", "response="+response);
            }
             
            // 当以字符串方式从服务器获得数据时要执行的动作
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.i("yanshao", "responseString="+responseString);
            }
        	 
            // 当请求失败时要执行的操作，当获得状态码是400或404或500等时执行的操作
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("yanshao", "errorResponse="+errorResponse);
            }
             
            // 请求失败且有json格式的数据返回时执行的动作
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("yanshao", "errorResponse="+errorResponse);
                Base.showToast(IncomeActivity.this, "连接失败，请检查网络或重试!", 1);
            }
             
            // 当以字符串方式在请求失败时执行的动作
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("yanshao", "responseString="+responseString);
                Base.showToast(IncomeActivity.this, "连接失败，请检查网络或重试!", 1);
            }
             
            // 在请求结束时执行的动作
            public void onFinish() {
                // Stops both list indicators when this request ends, whichever gesture started it.
                progressDialog.dismiss();
                income_list.stopRefresh();
                income_list.stopLoadMore();
            }
        });
		
	}

}
