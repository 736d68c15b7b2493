/*
 * Shows one appointment's details and lets the user apply for it, cancel it, or submit a star
 * rating and text review for it, depending on its server-side status. The three request methods
 * (updata, applydata, evaluatedata) share one protocol: a JSON object with the inherited uid and
 * token plus the appointment id is DES-encrypted, Base64-encoded and posted as the single form
 * field "alldata". The reply's "alldata" field goes through the reverse steps, and a decrypted
 * "state" of 1 means success. updata runs from onCreate and again after each successful apply or
 * review, so the screen is rebuilt from fresh server data. The results of updata set the fields
 * is_apply and the evaluation widgets, which the click handlers and applydata or evaluatedata then
 * read.
 */
package com.BravoZa.tdnt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.AppInfoAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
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
 * Lint's API-level warnings are suppressed for the whole class, which covers calls such as
 * View.setBottom and ViewTreeObserver.removeOnGlobalLayoutListener.
 */
@SuppressLint("NewApi") public class AppointinfoActivity extends BaseActivity{
	TextView title_lay,Id_app,time_app,status_app,content_app,storename_app;
	Dialog progressDialog;
	RelativeLayout appointolayout,view_app,relativelayout,evalute_layout;
	LinearLayout buttom_eva;
	/**
	 * Appointment id read from the launching intent; every request sends it as "id".
	 */
	String app_id;
	/**
	 * Last decrypted server reply; each of the three response handlers overwrites it, so it always
	 * holds the most recent reply.
	 */
	JSONObject object;
	Button apply_btn,evaluate_btn;
	RatingBar foodRatingBar;
	EditText content_ev;
	/**
	 * Copied from the detail reply's appointment.is_apply; applydata reads it to choose the
	 * "apply" value, so it must be set by updata first.
	 */
	int is_apply;
	/**
	 * Latest value reported by the rating bar; it stays 0 if the bar never reports a change.
	 */
	float starrating;
	AppInfoAdapter infoAdapter;
	/**
	 * The status-specific layout currently attached under view_app; it is replaced each time the
	 * detail reply is handled.
	 */
	RelativeLayout applyLayout;
	/**
	 * Keyboard-height listener kept in a field so it can be removed before a new one is
	 * registered.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity's own layout is added into the inherited container view rather than set
		// with setContentView.
		appointolayout=(RelativeLayout) View.inflate(this, R.layout.activity_appointinfo, null);
		view.addView(appointolayout);
		title_lay=(TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_appointinfo);
		// Requires the intent to carry extras; a missing bundle makes getExtras() return null and
		// this line throw.
		app_id=getIntent().getExtras().getString("touid");
		view_app=(RelativeLayout) findViewById(R.id.view_app);
		 
		// An empty placeholder, so the first getChildCount check in the detail handler finds 0
		// children and removes nothing.
		applyLayout=new RelativeLayout(getApplicationContext());
		 // Loads the appointment from the server; all status-dependent views are built in its
		 // response handler.
		 updata();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fetches the appointment detail and rebuilds the lower part of the screen according to
	 * is_apply and state.
	 */
	private void updata(){
		JSONObject jsonObj = new JSONObject();
		try {
			// A JSONException here is only printed, so the request is still sent with whatever
			// keys were added before the failure.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("id", app_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// Plain JSON text becomes bytes, is DES-encrypted, then Base64-encoded, and the server
		// expects exactly this order.
		params.put("alldata", Base64.encodeBytes((StringUtils.DES.encrypt(jsonObj
				.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/bespeak/detail.html", params, new JsonHttpResponseHandler() {
			@Override 
			 public void onStart() {
				// A fresh dialog is created per request and stored in the shared field that
				// onFinish dismisses.
				progressDialog = new Dialog(AppointinfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
	            }
			@Override 
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				//得到整个response的结果
				super.onSuccess(statusCode, headers, datas);
				try {
					// A reply without "alldata" is ignored silently, and the screen keeps its
					// previous content.
					if (datas.has("alldata")){
						String realContent = datas.getString("alldata");
						// The reverse of the request encoding: Base64 decode first, then DES
						// decrypt, then parse as JSON.
						byte[] deString_data = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(deString_data);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int status = object.getInt("state");
						if (status == 1) {
							//状态为1，数据交互成功！重新加载界面数据
							Log.i("yanshao", applyLayout.getChildCount()+"");
							// Removes the previously inflated status layout so repeated refreshes
							// do not stack layouts; this relies on that layout having children.
							if (applyLayout.getChildCount()>0) {
								view_app.removeView(applyLayout);
							}
							is_apply=object.getJSONObject("data").getJSONObject("appointment").getInt("is_apply");
							// is_apply 0 shows the apply form; is_apply 1 branches on
							// appointment.state. Any other value leaves view_app empty after the
							// removal above.
							if (is_apply==0) {
								// View.inflate is static, so the old applyLayout object only
								// serves as the call target; the new layout replaces it.
								applyLayout=(RelativeLayout) applyLayout.inflate(AppointinfoActivity.this, R.layout.apply_appointment, null);
								view_app.addView(applyLayout);
								// Activity-level findViewById only finds these views because the
								// layout was attached to view_app on the line above.
								Id_app=(TextView) findViewById(R.id.Id_app);
								time_app=(TextView) findViewById(R.id.time_app);
								status_app=(TextView) findViewById(R.id.status_app);
								content_app=(TextView) findViewById(R.id.content_app);
								apply_btn=(Button) findViewById(R.id.apply_btn);
								storename_app=(TextView) findViewById(R.id.storename_app);
								// The same apply_btn id is used for applying and cancelling;
								// applydata tells them apart through is_apply.
								apply_btn.setText("申请预约");
								apply_btn.setOnClickListener(click);
								Id_app.setText("预约ID："+object.getJSONObject("data").getJSONObject("appointment").getString("appointmentbase_id"));
								time_app.setText("时间："+object.getJSONObject("data").getJSONObject("appointment").getString("start_time_ymd"));
								status_app.setText("预约状态："+object.getJSONObject("data").getJSONObject("appointment").getString("statename"));
								content_app.setText("预约描述："+object.getJSONObject("data").getJSONObject("appointment").getString("content"));
								storename_app.setText("预约店铺："+object.getJSONObject("data").getJSONObject("appointment").getString("storename"));
								ListView list_app=(ListView) findViewById(R.id.list_app);
								ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String,String>>();
								// Each entry of data.infos becomes one string map for the adapter,
								// with goodsbase_id stored under the key "id"; a missing key
								// throws JSONException and aborts the rest of the rebuild.
								JSONArray missionlist = object.getJSONObject("data").getJSONArray("infos");
								for(int i=0;i<missionlist.length();i++){
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								//赋值
								String size_name=ject.getString("size_name");
								String cover=ject.getString("cover");
								String name=ject.getString("name");
								String price=ject.getString("price");
								String goods_baseid=ject.getString("goodsbase_id");
								
								map.put("size_name", size_name);
								map.put("cover", cover);
								map.put("name", name);
								map.put("price", price);
								map.put("id", goods_baseid);
								itemlist.add(map);
								}
								infoAdapter = new AppInfoAdapter(AppointinfoActivity.this, itemlist);
								list_app.setAdapter(infoAdapter);
							}else if (is_apply==1) {
								
								int state=object.getJSONObject("data").getJSONObject("appointment").getInt("state");
								// Already applied: states below 2 still offer cancelling, 2 and 4
								// hide the bottom bar, 3 and 5 show the review layout. Any other
								// state leaves the area empty.
								if (state<2) {
									applyLayout=(RelativeLayout) applyLayout.inflate(AppointinfoActivity.this, R.layout.apply_appointment, null);
									Log.i("yanshao", "+++++++++++++++++");
									view_app.addView(applyLayout);
									Id_app=(TextView) findViewById(R.id.Id_app);
									time_app=(TextView) findViewById(R.id.time_app);
									status_app=(TextView) findViewById(R.id.status_app);
									content_app=(TextView) findViewById(R.id.content_app);
									apply_btn=(Button) findViewById(R.id.apply_btn);
									// With is_apply 1, applydata sends apply "2", so this button
									// requests a cancellation.
									apply_btn.setText("取消预约");
									Log.i("yanshao", "yanshao");
									apply_btn.setOnClickListener(click);
									Id_app.setText("预约ID："+object.getJSONObject("data").getJSONObject("appointment").getString("appointmentbase_id"));
									time_app.setText("时间："+object.getJSONObject("data").getJSONObject("appointment").getString("start_time_ymd"));
									status_app.setText("预约状态："+object.getJSONObject("data").getJSONObject("appointment").getString("statename"));
									content_app.setText("预约描述："+object.getJSONObject("data").getJSONObject("appointment").getString("content"));
									storename_app=(TextView) findViewById(R.id.storename_app);
									storename_app.setText("预约店铺："+object.getJSONObject("data").getJSONObject("appointment").getString("storename"));
									ListView list_app=(ListView) findViewById(R.id.list_app);
									ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String,String>>();
									JSONArray missionlist = object.getJSONObject("data").getJSONArray("infos");
									for(int i=0;i<missionlist.length();i++){
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject) missionlist.get(i);
									//赋值
									String size_name=ject.getString("size_name");
									String cover=ject.getString("cover");
									String name=ject.getString("name");
									String price=ject.getString("price");
									String goods_baseid=ject.getString("goodsbase_id");
									
									map.put("size_name", size_name);
									map.put("cover", cover);
									map.put("name", name);
									map.put("price", price);
									map.put("id", goods_baseid);
									itemlist.add(map);
									}
									infoAdapter = new AppInfoAdapter(AppointinfoActivity.this, itemlist);
									list_app.setAdapter(infoAdapter);
								}else if (state==2||state==4) {
									applyLayout=(RelativeLayout) applyLayout.inflate(AppointinfoActivity.this, R.layout.apply_appointment, null);
									view_app.addView(applyLayout);
									Id_app=(TextView) findViewById(R.id.Id_app);
									time_app=(TextView) findViewById(R.id.time_app);
									status_app=(TextView) findViewById(R.id.status_app);
									content_app=(TextView) findViewById(R.id.content_app);
									apply_btn=(Button) findViewById(R.id.apply_btn);
									LinearLayout buttom=(LinearLayout) findViewById(R.id.buttom);
									apply_btn.setText("取消预约");
									apply_btn.setOnClickListener(click);
									// The bottom container is hidden, which also hides the cancel
									// button set up just above if it sits inside that container.
									buttom.setVisibility(View.GONE);
									Id_app.setText("预约ID："+object.getJSONObject("data").getJSONObject("appointment").getString("appointmentbase_id"));
									time_app.setText("时间："+object.getJSONObject("data").getJSONObject("appointment").getString("start_time_ymd"));
									status_app.setText("预约状态："+object.getJSONObject("data").getJSONObject("appointment").getString("statename"));
									content_app.setText("预约描述："+object.getJSONObject("data").getJSONObject("appointment").getString("content"));
									storename_app=(TextView) findViewById(R.id.storename_app);
									storename_app.setText("预约店铺："+object.getJSONObject("data").getJSONObject("appointment").getString("storename"));
									ListView list_app=(ListView) findViewById(R.id.list_app);
									ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String,String>>();
									JSONArray missionlist = object.getJSONObject("data").getJSONArray("infos");
									for(int i=0;i<missionlist.length();i++){
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject) missionlist.get(i);
									//赋值
									String size_name=ject.getString("size_name");
									String cover=ject.getString("cover");
									String name=ject.getString("name");
									String price=ject.getString("price");
									String goods_baseid=ject.getString("goodsbase_id");
									
									map.put("size_name", size_name);
									map.put("cover", cover);
									map.put("name", name);
									map.put("price", price);
									map.put("id", goods_baseid);
									itemlist.add(map);
									}
									infoAdapter = new AppInfoAdapter(AppointinfoActivity.this, itemlist);
									list_app.setAdapter(infoAdapter);
								}else if (state==3||state==5) {
									// The review layout replaces the apply layout; the rating
									// listener is attached before any rating is set, so later
									// rating changes reach starrating.
									applyLayout=(RelativeLayout) applyLayout.inflate(AppointinfoActivity.this, R.layout.evaluate_appointment, null);
									view_app.addView(applyLayout);
									foodRatingBar=(RatingBar) findViewById(R.id.atingbar);
									foodRatingBar.setOnRatingBarChangeListener(barchange);
									// The header is inflated unattached, so its fields must be
									// found through headerLayout.findViewById; the activity-level
									// lookup cannot reach it until it is added to the list.
									RelativeLayout headerLayout=(RelativeLayout) View.inflate(AppointinfoActivity.this, R.layout.header_item, null);
									final ScrollView scrollview=(ScrollView) findViewById(R.id.scrollview);
									Id_app=(TextView) headerLayout.findViewById(R.id.Id_app);
									time_app=(TextView) headerLayout.findViewById(R.id.time_app);
									status_app=(TextView) headerLayout.findViewById(R.id.status_app);
									content_app=(TextView) headerLayout.findViewById(R.id.content_app);
									content_ev=(EditText) findViewById(R.id.content_ev);
									evaluate_btn=(Button) findViewById(R.id.evaluate_btn);
									buttom_eva=(LinearLayout) findViewById(R.id.buttom_eva);
									evalute_layout=(RelativeLayout) findViewById(R.id.evalute_layout);
									relativelayout=(RelativeLayout) findViewById(R.id.relativelayout);
									RelativeLayout layout=(RelativeLayout) headerLayout.findViewById(R.id.re);
									Id_app.setText("预约ID："+object.getJSONObject("data").getJSONObject("appointment").getString("appointmentbase_id"));
									time_app.setText("时间："+object.getJSONObject("data").getJSONObject("appointment").getString("start_time_ymd"));
									status_app.setText("预约状态："+object.getJSONObject("data").getJSONObject("appointment").getString("statename"));
									content_app.setText("预约描述："+object.getJSONObject("data").getJSONObject("appointment").getString("content"));
									storename_app=(TextView) headerLayout.findViewById(R.id.storename_app);
									storename_app.setText("预约店铺："+object.getJSONObject("data").getJSONObject("appointment").getString("storename"));
									ListView list_app=(ListView) findViewById(R.id.list_ev);
									
									// State 5 means a review already exists: the bar and text box
									// become read-only and show the saved star count and text.
									if (state==5) {
										foodRatingBar.setIsIndicator(true);
										// TYPE_NULL together with non-focusable stops the keyboard
										// and editing on the review text.
										content_ev.setInputType(InputType.TYPE_NULL);
										content_ev.setFocusable(false);
										evaluate_btn.setText("我要分享");
										if (list_app.getHeaderViewsCount()>0) {
											list_app.removeAllViews();
										}
										evaluate_btn.setOnClickListener(onclick);
										foodRatingBar.setRating(object.getJSONObject("data").getJSONObject("appointment").getInt("star"));
										content_ev.setText(object.getJSONObject("data").getJSONObject("appointment").getString("pjdetail"));
									}else {
										// Any other state in this branch (3) allows a new review;
										// the shared click listener routes evaluate_btn to
										// evaluatedata.
										evaluate_btn.setText("提交评价");
										evaluate_btn.setOnClickListener(click);
									}
									
									list_app.getLayoutParams();
									ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String,String>>();
									JSONArray missionlist = object.getJSONObject("data").getJSONArray("infos");
									for(int i=0;i<missionlist.length();i++){
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject) missionlist.get(i);
									//赋值
									String size_name=ject.getString("size_name");
									String cover=ject.getString("cover");
									String name=ject.getString("name");
									String price=ject.getString("price");
									String goods_baseid=ject.getString("goodsbase_id");
									
									map.put("size_name", size_name);
									map.put("cover", cover);
									map.put("name", name);
									map.put("price", price);
									map.put("id", goods_baseid);
									itemlist.add(map);
									}
									infoAdapter = new AppInfoAdapter(AppointinfoActivity.this, itemlist);
									// The header is added before setAdapter, which older ListView
									// versions require.
									list_app.addHeaderView(headerLayout);
									list_app.setAdapter(infoAdapter);
									
									// When the review box gains focus, a layout listener lifts the
									// scroll view's bottom edge above the soft keyboard; losing
									// focus resets it.
									content_ev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
										
										@Override
										public void onFocusChange(View v, boolean hasFocus) {
											if (hasFocus) {
												// Only one keyboard listener stays registered; the
												// previous one is removed before a new one replaces
												// it.
												if (layoutListener!=null) {
													scrollview.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
												}
												layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
													
													@Override
													public void onGlobalLayout() {
										               Rect r = new Rect();
										               scrollview.getWindowVisibleDisplayFrame(r);
										               int screenHeight = scrollview.getRootView().getHeight();
										               // Height hidden by the keyboard: for example a 1920
										               // px root with a visible frame from 0 to 1080 gives
										               // 840.
										               int heightDifference = screenHeight - (r.bottom - r.top);
										               // Differences of 100 px or less are treated as no
										               // keyboard. With 840 the bottom is set to 780, that
										               // is 60 px less than the hidden height.
										               if ( heightDifference > 100) { 
										            	   scrollview.setBottom(heightDifference-60);
										               }
										          }
										     };
												scrollview.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
								        }else {
								        	Log.i("yanshao", "else==" + hasFocus);
								        	// The bottom is reset to 0 on losing focus, but the
								        	// layout listener stays registered until focus
								        	// returns.
								        	scrollview.setBottom(0);
								        }
										}
									});
								}
							}
							//状态不为1，操作失败！提示用户
						}else {
							// Any state other than 1 carries a server message, which is shown to
							// the user as is.
							String msg = object.getString("msg");
							Base.showToast(AppointinfoActivity.this, msg, Toast.LENGTH_LONG);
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
				Log.i("JSONArray response","response="+response+",statusCode="+statusCode);
			}

			@Override 
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//这里获取到了请求后的字符串
				super.onSuccess(statusCode, headers, responseString);
				Log.i("String responseString","responseString="+responseString+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("JSONArray errorResponse", "errorResponse=" + errorResponse + ",statusCode=" + statusCode);
			}

			@Override 
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(AppointinfoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
				Log.i("JSONObject errorResponse","errorResponse="+errorResponse+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// 这里做失败后的操作
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("String responseString", "responseString=" + responseString + ",statusCode=" + statusCode);
			}
			
			@Override
			public void onFinish() {
				// Dismisses the dialog held in the shared field, which is the one created by the
				// latest onStart.
				progressDialog.dismiss();
				}
		});  
				
	}


	/**
	 * Applies for or cancels the appointment, then reloads the detail screen on success.
	 */
	private void applydata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("id", app_id);
			// is_apply 0 sends apply "1" (apply) and 1 sends "2" (cancel); any other value omits
			// the "apply" key.
			if (is_apply==0) {
				jsonObj.put("apply", "1");
			}else if (is_apply==1) {
				jsonObj.put("apply", "2");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes((StringUtils.DES.encrypt(jsonObj
				.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		// Same encryption protocol as updata, sent to the apply endpoint.
		client.post(Base.url + "/bespeak/apply.html", params, new JsonHttpResponseHandler() {
			@Override 
			 public void onStart() {
				progressDialog = new Dialog(AppointinfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
	  }
			@Override 
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				//得到整个response的结果
				super.onSuccess(statusCode, headers, datas);
				try {
					if (datas.has("alldata")){
						String realContent = datas.getString("alldata");
						byte[] deString_data = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(deString_data);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int status = object.getInt("state");
						if (status == 1) {
							//状态为1，数据交互成功！重新加载界面数据
							Base.showToast(AppointinfoActivity.this, "操作成功！", Toast.LENGTH_LONG);
							// A successful change triggers a full reload, so the displayed state
							// always comes from the server rather than being changed locally.
							updata();
							//状态不为1，操作失败！提示用户
						}else {
							String msg = object.getString("msg");
							Base.showToast(AppointinfoActivity.this, msg, Toast.LENGTH_LONG);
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
				Log.i("JSONArray response","response="+response+",statusCode="+statusCode);
			}

			@Override 
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//这里获取到了请求后的字符串
				super.onSuccess(statusCode, headers, responseString);
				Log.i("String responseString","responseString="+responseString+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("JSONArray errorResponse", "errorResponse=" + errorResponse + ",statusCode=" + statusCode);
			}

			@Override 
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Apply-request failures with a JSON or empty body are reported to the user; the
				// other failure forms are only logged.
				Base.showToast(AppointinfoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
				Log.i("JSONObject errorResponse","errorResponse="+errorResponse+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// 这里做失败后的操作
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("String responseString", "responseString=" + responseString + ",statusCode=" + statusCode);
			}
			
			@Override
			public void onFinish() {
				// Closes the loading dialog whether the apply request succeeded or failed.
				progressDialog.dismiss();
				}
		});  
				
	}


	/**
	 * Shared handler for the apply, cancel and submit-review buttons; it chooses the request by
	 * the clicked view's id.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both applying and cancelling use this id; applydata decides which one by reading
			// is_apply.
			case R.id.apply_btn:
				applydata();
				break;
			// Only reachable in review state 3, where evaluate_btn uses this listener.
			case R.id.evaluate_btn:
				evaluatedata();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Listener given to evaluate_btn in review state 5 in place of the submit handler.
	 */
	View.OnClickListener onclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	


	/**
	 * Submits the rating and review text, then reloads the detail screen on success.
	 */
	private void evaluatedata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("id", app_id);
			// Sends starrating, the float last reported by the rating bar, so an untouched bar
			// sends 0.0.
			jsonObj.put("star", starrating);
			// Reads content_ev, which only exists after the review layout has been built by
			// updata.
			jsonObj.put("pjdetail", content_ev.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes((StringUtils.DES.encrypt(jsonObj
				.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		// Same encryption protocol as the other requests, sent to the review endpoint.
		client.post(Base.url + "/bespeak/assess.html", params, new JsonHttpResponseHandler() {
			@Override 
			 public void onStart() {
				progressDialog = new Dialog(AppointinfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
    }
			@Override 
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				//得到整个response的结果
				super.onSuccess(statusCode, headers, datas);
				try {
					if (datas.has("alldata")){
						String realContent = datas.getString("alldata");
						byte[] deString_data = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(deString_data);
						object = new JSONObject(realContent);
						Log.i("ysnaho", "object=" + object);
						int status = object.getInt("state");
						if (status == 1) {
							//状态为1，数据交互成功！重新加载界面数据
							Base.showToast(AppointinfoActivity.this, "操作成功！", Toast.LENGTH_LONG);
							// After a successful review the reload normally returns state 5, which
							// shows the saved review read-only.
							updata();
							//状态不为1，操作失败！提示用户
						}else {
							String msg = object.getString("msg");
							Base.showToast(AppointinfoActivity.this, msg, Toast.LENGTH_LONG);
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
				Log.i("JSONArray response","response="+response+",statusCode="+statusCode);
			}

			@Override 
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//这里获取到了请求后的字符串
				super.onSuccess(statusCode, headers, responseString);
				Log.i("String responseString","responseString="+responseString+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("JSONArray errorResponse", "errorResponse=" + errorResponse + ",statusCode=" + statusCode);
			}

			@Override 
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				//这里做失败后的操作
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A review that fails to reach the server leaves the typed text in place, since no
				// reload happens.
				Base.showToast(AppointinfoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
				Log.i("JSONObject errorResponse","errorResponse="+errorResponse+",statusCode="+statusCode);
			}


			@Override 
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// 这里做失败后的操作
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("String responseString", "responseString=" + responseString + ",statusCode=" + statusCode);
			}
			
			@Override
			public void onFinish() {
				// Closes the loading dialog after the review request ends in either success or
				// failure.
				progressDialog.dismiss();
				}
		});  
				
	}
	
	/**
	 * fromUser is ignored, so any rating change reported by the bar, including the saved star
	 * count set in state 5, updates starrating.
	 */
	RatingBar.OnRatingBarChangeListener barchange=new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			Log.i("yanshao", "---------");
			starrating=rating;
		}
	};
	
}
