/*
 * Shows a paged, pull-to-refresh list of saved entries, each with an id, a description, a name and
 * a picture list, and lets one of them be applied to the date passed in by the launching intent.
 * Every server call builds a JSON body, DES-encrypts it, Base64-encodes it into one "alldata" form
 * field, and reverses those steps on the "alldata" field of the reply. A state of 1 counts as
 * success; any other state shows the server's msg. listdata loads page 1 and replaces the rows,
 * loadMoreListView appends the next page, and the static tiaozhuan posts a choice and closes the
 * screen. Static fields expose the current instance, the date and the dialog to that static
 * method, so onCreate must have run first.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.MatchAdapter;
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

public class MatchActivity extends BaseActivity {
	MatchAdapter matchAdapter;
	ListView mListView;
	 PullToRefreshListView match_pull;
	 //列表数据ArrayList 
	 ArrayList<HashMap<String, String>> listitem;
	 /**
	  * Set in onCreate. tiaozhuan uses it as the Context for its dialog and toasts, and finishes
	  * it on success.
	  */
	 static MatchActivity matchActivity;
	 /**
	  * Holds the latest decrypted reply from any of the three requests. Each success handler
	  * overwrites it.
	  */
	 static JSONObject object;
	 /**
	  * Shared by all requests. Each onStart creates a new dialog here, and each onFinish dismisses
	  * whatever this field refers to at that moment.
	  */
	 static Dialog progressDialog;
	 /**
	  * Comma-joined bigpic values of the item being parsed. It is rebuilt for each item and then
	  * copied into that item's row map.
	  */
	 String picliste="";
	 TextView title_lay;
	 RelativeLayout  matchlayout; 
	 /**
	  * Last page loaded. Pull-down resets it to 1, and loadMoreListView advances it only on a
	  * state-1 reply.
	  */
	 int page=1;
	 /**
	  * Taken from the intent's "date" extra and sent as usedate by tiaozhuan. getExtras() must be
	  * non-null, and a missing key leaves this null.
	  */
	 static String date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		matchlayout=(RelativeLayout) View.inflate(this,
				R.layout.activity_match, null);
		// view is a container inherited from the base class. The inflated layout goes inside it so
		// that the findViewById calls below can find the title and list views.
		view.addView(matchlayout);
		
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("我的搭配");
		date=getIntent().getExtras().getString("date");
		matchActivity=this;
		match_pull=(PullToRefreshListView) findViewById(R.id.match_pull);
		listitem = new ArrayList<HashMap<String, String>>();
		// Rows are shown in this inner ListView. No adapter is attached until the first successful
		// listdata reply.
		mListView=match_pull.getRefreshableView();
		
		match_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// Pull-down always restarts from page 1, so later pull-ups count on from there.
				page=1;
				listdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				
				System.out.println("............");
				
				loadMoreListView();
			}
		});
		// The listener is installed before this call, so a refresh started here reaches listdata
		// for the first page.
		match_pull.doPullRefreshing(false, 500L); 
		
	}
	
	
	//数据请求 收藏列表数据
	private void listdata() {
		
		// The body holds the session fields from MainActivity with page fixed at 1. A
		// JSONException is only printed, and the partly built body is still sent.
		JSONObject jsonObj=new JSONObject();
	 
		 try {
				
			 jsonObj.put("uid",MainActivity.uid);
			 jsonObj.put("token",MainActivity.token);
			 jsonObj.put("page", 1);
			 jsonObj.put("userid",MainActivity.uid);
			
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON text is encrypted, Base64-encoded and sent as the single form field
			// alldata.
			RequestParams params  = new RequestParams();
			 //将需要加密的参数、值，按照加密规则转成bytes后的字符串
		
			params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
			AsyncHttpClient client = new AsyncHttpClient();
			// Callbacks run as onStart, then one onSuccess or onFailure variant, then onFinish.
			// onFinish closes the dialog opened in onStart.
			client.post(Base.url+"/collocationdairy/toColletion.html",params, new JsonHttpResponseHandler(){
				
				//dialog
				@Override
		    	public void onStart() {
					progressDialog=new Dialog(MatchActivity.this, R.style.progress_dialog);
					progressDialog.setContentView(R.layout.dialog);
					// Touches outside the dialog do not close it, so it stays up until onFinish.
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
			    		// A reply without alldata is ignored with no message. Otherwise the field
			    		// is Base64-decoded and DES-decrypted back to JSON text.
			    		if (response.has("alldata")) {
							String realContent = response.getString("alldata");
							byte[] de = Base64.decode(realContent);
							realContent = StringUtils.DES.decrypt(de);
							object = new JSONObject(realContent);
							Log.i("dvetag","object="+object);
							int state=object.getInt("state");
						
							if (state==1) {
								System.out.println("itemlist.size()="+listitem.size());
							
								// A refresh replaces rows instead of appending them. Old rows are
								// dropped and the current adapter is told before the new page is
								// parsed.
								if (listitem.size()>0) {
									listitem.clear();
									matchAdapter.notifyDataSetChanged();
								}
								
								
								//如果查询有数据先解析再放入适配器
								//alldata->data->list
								JSONArray  missionlist=object.getJSONObject("data").getJSONArray("list");
								
								// Each item becomes a map with id, content, piclist and name. A
								// missing key throws JSONException, which skips the remaining
								// items and the adapter step.
								for (int i = 0; i < missionlist.length(); i++) {
									
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject item = (JSONObject) missionlist.get(i);
									String id=item.getString("collocattion_id");
									String content=item.getString("description");
									String name=item.getString("name");
									JSONArray piclist=item.getJSONArray("list");
			
									HashMap<String, String> itemmap = new HashMap<String, String>();
									String flag="";
									// Example: bigpic values a.jpg and b.jpg give a.jpg,b.jpg,
									// because flag is empty before the first entry and a comma
									// after it. An item with no pictures gets two spaces, not an
									// empty string.
									if (piclist.length()>0) {
										picliste="";
										for (int j = 0; j <  piclist.length(); j++) {
											JSONObject jsonObject=(JSONObject) piclist.get(j);
											picliste=picliste+flag+jsonObject.getString("bigpic");
											flag=",";
										}
									}else{
										picliste="  ";
									}
								
									
										map.put("id", id);
										map.put("content", content);
										map.put("piclist", picliste);
										map.put("name", name);
										listitem.add(map);
								}
								
								
								// A page of 10 or more items switches the list from pull-up
								// loading to loading on scroll. With 9 or fewer items these
								// settings stay as they were.
								if (missionlist.length()>9) {
									match_pull.setPullLoadEnabled(false);
									match_pull.setScrollLoadEnabled(true);
								}
								
								 // A new adapter is built over the same listitem list and attached
								 // on every successful refresh.
								 matchAdapter = new MatchAdapter(MatchActivity.this, listitem);  
							//关联适配器
								mListView.setAdapter(matchAdapter);
								
							}else{
								// For any state other than 1, the server's msg is shown and the
								// current rows are left alone.
								String msg=object.getString("msg");
								Base.showToast(MatchActivity.this, msg, Toast.LENGTH_LONG);
							}
			    		}
			    	 }catch (JSONException e) {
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
				        // Only this failure variant shows a message. The other onFailure overrides
				        // just call super.
				        Base.showToast(MatchActivity.this, "连接失败，请检查网络或重试!" , Toast.LENGTH_LONG);
				    }
				    @Override
					public void onFinish() {
				    	// Ends the pull-down animation whether the request succeeded or failed.
				    	progressDialog.dismiss();
				    	match_pull.onPullDownRefreshComplete();
				    	
					}
			});
		
	}
	
	
	//添加搭配回到活动列表
	public static void tiaozhuan(String id){
		
		// Static, so it can be called with a chosen id from outside an instance. It relies on
		// matchActivity and date having been set in onCreate. The body carries id as
		// collocattionid and the stored date as usedate.
		JSONObject jsonObj=new JSONObject();
		
		 try {
				
			 	 jsonObj.put("uid",uid);
				 jsonObj.put("token",token);
				 jsonObj.put("userid",uid);
				 jsonObj.put("collocattionid",id);
				 jsonObj.put("usedate",date);
				
			
				
			
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("devtag","collocattionid="+id);
		
			RequestParams params  = new RequestParams();
			 //将需要加密的参数、值，按照加密规则转成bytes后的字符串
			params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
			AsyncHttpClient client = new AsyncHttpClient();
			// Posts to collection.html. The reply's decrypted JSON needs only state, plus msg when
			// state is not 1.
			client.post(Base.url+"/collocationdairy/collection.html",params, new JsonHttpResponseHandler(){
				
				//dialog
				 @Override
			    	public void onStart() {
						// Uses the stored activity instance, because a static method has no
						// MatchActivity.this.
						progressDialog=new Dialog(matchActivity, R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("操作中...");
						progressDialog.show();  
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
								Log.i("devtag","object======"+object);
								int state=object.getInt("state");
							
								if (state==1) {
									// On state 1 this screen closes, returning to whatever started
									// it.
									matchActivity.finish();
								}else{
									String msg=object.getString("msg");
									Base.showToast(matchActivity, msg, Toast.LENGTH_LONG);
								}
				    		}
				    	 }catch (JSONException e) {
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
				       
				        Base.showToast(matchActivity, "连接失败，请检查网络或重试!" , Toast.LENGTH_LONG);
				    }
				    @Override
					public void onFinish() {
				    	// There is no pull animation to complete here, only the dialog.
				    	progressDialog.dismiss();
					}
			});
		
		
	}
	
	

//	上拉加载更多
	private void loadMoreListView() {
	
		// The page to fetch is computed first, but page itself advances only on a state-1 reply,
		// so a failed or rejected load asks for the same page next time. Example: page 1 requests
		// 2, and success sets page to 2.
		final int nextPage=page+1;
		JSONObject jsonObj=new JSONObject();
		
		try {
			
		 
			 jsonObj.put("uid",MainActivity.uid);
			 jsonObj.put("token",MainActivity.token);
			 // Unlike listdata, the page field varies. The rest of the body is the same.
			 jsonObj.put("page", nextPage);
			 jsonObj.put("userid",MainActivity.uid);
			 
			
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params  = new RequestParams();
		 //将需要加密的参数、值，按照加密规则转成bytes后的字符串
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/collocationdairy/toColletion.html",params, new JsonHttpResponseHandler(){
			
			//dialog
			@Override
	    	public void onStart() {
				progressDialog=new Dialog(MatchActivity.this, R.style.progress_dialog);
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
		    		if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("dvetag","object="+object);
						int state=object.getInt("state");
					
						if (state==1) {
						
						page=nextPage;
						//	如果查询有数据先解析再放入适配器
							//alldata->data->list
							JSONArray  missionlist=object.getJSONObject("data").getJSONArray("list");
							
							// Rows are appended after the existing ones, and nothing is cleared.
							for (int i = 0; i < missionlist.length(); i++) {
								
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject item = (JSONObject) missionlist.get(i);
								String id=item.getString("collocattion_id");
								String content=item.getString("description");
								String name=item.getString("name");
								JSONArray piclist=item.getJSONArray("list");
								
								HashMap<String, String> itemmap = new HashMap<String, String>();
								String flag="";
								if (piclist.length()>0) {
									picliste="";
									for (int j = 0; j <  piclist.length(); j++) {
										JSONObject jsonObject=(JSONObject) piclist.get(j);
										picliste=picliste+flag+jsonObject.getString("bigpic");
										flag=",";
									}
								}else{
									picliste="  ";
								}
								
									map.put("id", id);
									map.put("content", content);
									map.put("piclist", picliste);
									map.put("name", name);
									listitem.add(map);
							}
							
							
							if (missionlist.length()>9) {
								match_pull.setPullLoadEnabled(false);
								match_pull.setScrollLoadEnabled(true);
							}
							
							// Notifies the adapter that listdata created, so a first page must
							// have loaded before a pull-up.
							matchAdapter.notifyDataSetChanged();
							
						}else{
							String msg=object.getString("msg");
							Base.showToast(MatchActivity.this, msg, Toast.LENGTH_LONG);
						}
		    		}
		    	 }catch (JSONException e) {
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
			        Base.showToast(MatchActivity.this, "连接失败，请检查网络或重试!" , Toast.LENGTH_LONG);
			    }
			    @Override
				public void onFinish() {
			    	progressDialog.dismiss();
			    	// Ends the pull-up animation on success and failure alike.
			    	match_pull.onPullUpRefreshComplete();
				}
		});
	
		
	}
	
	

}
