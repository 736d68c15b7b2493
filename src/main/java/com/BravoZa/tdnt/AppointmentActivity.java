/*
 * Shows two tabs chosen by a RadioGroup: a cart list (xuanze 1) whose checked rows are summed into
 * a total and can be submitted, and an appointment list (xuanze 2) that pages in more rows on
 * pull-up. Every request builds a JSON object holding uid and token from MainActivity,
 * DES-encrypts it, Base64-encodes it into an "alldata" form field and posts it with
 * AsyncHttpClient. Replies carry an "alldata" field that is decoded and decrypted the same way
 * into the shared object field, where state 1 means success. Both tabs share itemlist, mListView
 * and current_page, so the first-page loaders check xuanze before filling the list. arrr and
 * deletedialog are public entry points that take the checked-row map and a cart ID, and a
 * successful delete reloads the cart.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.AppAdapter;
import com.BravoZa.tdnt.Adapter.AppointmentAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.Fragment.AppointFragment;
import com.BravoZa.tdnt.Fragment.MyappointFragment;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约
 *
 */
public class AppointmentActivity extends Activity{

	View view;
	RadioGroup radiogroup;
	RadioButton appoint,my_appoint;
	AppointFragment appointFragment=new AppointFragment();
	MyappointFragment myappointFragment=new MyappointFragment();
	FrameLayout layout;
	TextView money;
	PullToRefreshListView pullListview;//下拉和上拉
	Button present;
	Dialog progressDialog;
	ListView mListView;
	/**
	 * Rows for whichever tab is showing. Both adapters are built on this one list, so clearing it
	 * and notifying the attached adapter empties the visible list.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	/**
	 * Adapter for the appointment rows (xuanze 2). It is rebuilt on every first-page load and
	 * notified when more pages are appended.
	 */
	AppointmentAdapter adapter;
	/**
	 * Adapter for the cart rows (xuanze 1). It is rebuilt on every cart load and notified by
	 * loadMore.
	 */
	AppAdapter appAdapter;
	/**
	 * Last decrypted reply. Every response callback overwrites it, so it only holds the reply of
	 * the request that finished most recently.
	 */
	JSONObject object;
	RelativeLayout rebuttom,hint_layout;//底部栏和无数据提示
	/**
	 * Appointment page last requested. Pull-down, tab switch and resume reset it to 1,
	 * loadMoreListView raises it before each request, and failures lower it again.
	 */
	int current_page=1;
	/**
	 * Comma-joined cover URLs for the row being parsed. It is reset for each row that has pictures
	 * and set to two spaces when a row has none.
	 */
	String picliste="";
	/**
	 * 1 means the cart tab and 2 the appointment tab. Because it starts at 1, the first onResume
	 * loads the cart.
	 */
	int xuanze=1;//选择预约
	
	/**
	 * Sum of the prices of the checked cart rows, recomputed from zero by arrr.
	 */
	double qians=0;
	/**
	 * Row positions of the checked cart rows, in ascending order.
	 */
	ArrayList<Integer> array=new ArrayList<Integer>();//选中的位置
	/**
	 * Shopcart IDs in the same order as array. The submit button hands them to MyApplication.
	 */
	ArrayList<String> idlist=new ArrayList<String>();//选中的购物车ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		appoint=(RadioButton) findViewById(R.id.appoint);
		my_appoint=(RadioButton) findViewById(R.id.my_appoint);
		money=(TextView) findViewById(R.id.money);
		layout=(FrameLayout) findViewById(R.id.layout);
		present=(Button) findViewById(R.id.present);
		rebuttom=(RelativeLayout) findViewById(R.id.rebuttom);
		hint_layout=(RelativeLayout) findViewById(R.id.hint_layout);
		
		present.setOnClickListener(click);
		radiogroup.setOnCheckedChangeListener(listener);
		
		pullListview = (PullToRefreshListView) this.findViewById(R.id.pullListview);
		itemlist = new ArrayList<HashMap<String, String>>();
		// Pull-down reloads page 1 of the active tab. Pull-up pages only the appointment tab, and
		// on the cart tab it just ends the pull-up animation.
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				if (xuanze==2) {
					listdata();
				} else if(xuanze==1){
					// The shown total is reset to zero before the cart rows are rebuilt.
					money.setText("¥0");
					applistdata();
				}
				setLastUpdateTime();// 更新时间
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println("............");
				if (xuanze==2) {
					new loadMoreListView().execute();
				} else {
					pullListview.onPullUpRefreshComplete();
				}
				setLastUpdateTime();// 更新时间
			}
		});
	
	}

	/**
	 * Submitting needs at least one checked cart ID. The IDs travel through the MyApplication
	 * object rather than the intent, which only carries the int extra "is".
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (idlist.size()>0) {
				((MyApplication)getApplication()).setArraylist(idlist);
				Intent intent=new Intent(AppointmentActivity.this, AddappActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("is", 111);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				Base.showToast(AppointmentActivity.this, "请先选择商品！", 1);
			}
			
		}
	};

	/**
	 * Each branch sets xuanze before it starts loading, so the loader's xuanze check sees the new
	 * tab.
	 */
	RadioGroup.OnCheckedChangeListener listener =new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentTransaction ftranhp=getFragmentManager().beginTransaction();
			switch (checkedId) {
			
			case R.id.appoint:
				money.setText("¥0");
				rebuttom.setVisibility(View.VISIBLE);
				xuanze=1;
				// itemlist still holds the old tab's rows and adapter is the one attached to the
				// list, so clearing and notifying it empties the view before the cart loads.
				if (itemlist.size()>0) {
					itemlist.clear();
					adapter.notifyDataSetChanged();
				}
				applistdata();
				break;
			case R.id.my_appoint:
				rebuttom.setVisibility(View.GONE);
				pullListview.setBottom(0);
				xuanze=2;
				current_page=1;
				// Same as above for the other direction: appAdapter is still attached when leaving
				// the cart tab.
				if (itemlist.size()>0) {
					itemlist.clear();
					appAdapter.notifyDataSetChanged();
				}
				listdata();
				break;
			default:
				break;
			}
			ftranhp.commit();
		}
	};

	/**
	 * onResume also runs right after onCreate, so it performs the initial load for the current
	 * tab.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		if (xuanze==2) {
			current_page=1;
			listdata();
		}else if (xuanze==1) {
			// Coming back from the submit screen starts the cart selection over: total, positions
			// and IDs are all cleared before the reload.
			money.setText("¥0");
			qians=0;
			array=new ArrayList<Integer>();
			idlist=new ArrayList<String>();
			applistdata();
		}
		
	}
	
	/**
	 * Time of the last Back press that showed the hint. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long mExitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second Back press within 2000 ms finishes the activity. Example: presses at t and
		// t+1500 finish it; presses at t and t+2500 show the toast again and restart the timer.
		// Either way the key is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
				
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullListview.setLastUpdatedLabel(text);
	}
	
	/**
	 * Returns an empty string for 0, otherwise month-day hour:minute in the device's default time
	 * zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
	
	/**
	 * Loads the first appointment page. It always sends page 1, so callers reset current_page to 1
	 * to keep later pull-ups in step.
	 */
	public void listdata() {

  		JSONObject jsonObj = new JSONObject();
          try {
  			jsonObj.put("uid", MainActivity.uid);
  			jsonObj.put("token", MainActivity.token);
  			jsonObj.put("page", 1);
  		} catch (JSONException e1) {
  			e1.printStackTrace();
  		}    	
  		RequestParams params = new RequestParams();
  		// Encoding chain: JSON text, then bytes in the platform default charset, then DES
  		// encryption, then Base64, sent as the "alldata" form field.
  		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
  		
  		AsyncHttpClient client = new AsyncHttpClient();
  		client.post(Base.url+"/bespeak/list.html", params, new JsonHttpResponseHandler() {
  			// Local dialog, separate from the activity field. It is shown in onStart and dismissed
  			// in onFinish.
  			Dialog progressDialog;

  			@Override
  			public void onStart() {
  				progressDialog = new Dialog(AppointmentActivity.this, R.style.progress_dialog);
  				progressDialog.setContentView(R.layout.dialog);
  				progressDialog.setCanceledOnTouchOutside(false);
  				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
  				msg.setText("拼命加载中...");
  				progressDialog.show();
  			}		
  			
  			@Override
  			public void onSuccess(int statusCode, Header[] headers,
  					JSONObject response) {			
  				super.onSuccess(statusCode, headers, response);
  				  try {
					// A reply without "alldata" is ignored, but onFinish still closes the dialog
					// and the pull-down animation.
					if (response.has("alldata")) {
						  String str_cipher;
							str_cipher = response.getString("alldata");
				              byte[] de=Base64.decode(str_cipher);
				 			  str_cipher=StringUtils.DES.decrypt(de);            
				 			  object=new JSONObject(str_cipher);
				 			  Log.i("ysnaho", "object="+object);
				 				int status=object.getInt("state");
				 				if (status==1) {
				 					System.out.println("itemlist.size()="+itemlist.size());
				 					// Drops a reply that arrives after the user switched to the
				 					// cart tab, so cart rows are not replaced by appointments.
				 					if (xuanze!=2) {
				 						return;
				 					}
				 					hint_layout.setVisibility(View.GONE);
				 					// Clearing before rebuilding makes a pull-down refresh replace
				 					// the rows instead of appending to them.
				 					if (itemlist.size()>0) {
										itemlist.clear();
										adapter.notifyDataSetChanged();
									}
									JSONObject data_object=object.getJSONObject("data");
									JSONArray missionlist=data_object.getJSONArray("list");
									if (missionlist.length()>0) {

										for (int i = 0; i < missionlist.length(); i++) {
											HashMap<String , String> map=new HashMap<String, String>();
											JSONObject ject=(JSONObject) missionlist.get(i);
											String id=ject.getString("appointmentbase_id");
											String content=ject.getString("content");
											String time=ject.getString("start_time_ymd");
											String status_=ject.getString("statename");
											JSONArray piclist=ject.getJSONArray("infos");
											HashMap<String, String> map_=new HashMap<String, String>();
											// The separator is empty before the first cover and a
											// comma afterwards, so covers a, b and c become
											// "a,b,c".
											String b="";
											if (piclist.length()>0) {
												picliste="";
												for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
													JSONObject jsonObject=(JSONObject) piclist.get(yanshao);
													picliste=picliste+b+jsonObject.getString("cover");
													b=",";
												}
												
											}else {
												picliste="  ";
											}
											map.put("id", id);
											map.put("content", content);
											map.put("piclist", picliste);
											map.put("time", time);
											map.put("status", status_);
											
											itemlist.add(map);
										}
										// A first page with 10 or more rows turns on
										// scroll-to-bottom loading and turns off pull-up loading.
										// With 9 or fewer rows these settings are left as they
										// were.
										if (missionlist.length()>9) {
											pullListview.setPullLoadEnabled(false);
											pullListview.setScrollLoadEnabled(true);
										}
										// A fresh adapter is attached to the inner ListView,
										// replacing the cart adapter that the list showed before.
										adapter=new AppointmentAdapter(AppointmentActivity.this, itemlist);
										mListView = pullListview.getRefreshableView();
										mListView.setAdapter(adapter);
									}else {
										// An empty list shows the no-data hint instead of rows.
										hint_layout.setVisibility(View.VISIBLE);
									}
								}else {
									// Any state other than 1 shows the server's msg text as a
									// toast.
									String msg=object.getString("msg");
									Base.showToast(AppointmentActivity.this, msg, 1);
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
  			
  			@Override
        public void onFailure(int statusCode, Header[] headers,
        		String responseString, Throwable throwable) {
        	super.onFailure(statusCode, headers, responseString, throwable);
        	
        }
  			
  			@Override
        public void onFailure(int statusCode, Header[] headers, Throwable error,
        		JSONArray errorResponse) {
        	super.onFailure(statusCode, headers, error, errorResponse);
        
        }
  			
  			// Of the failure overloads, only this JSON-object variant tells the user about the
  			// failure.
  			@Override
        public void onFailure(int statusCode, Header[] headers, Throwable error,
        		JSONObject errorResponse) {
        	super.onFailure(statusCode, headers, error, errorResponse);
        	Base.showToast(AppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
        }
  			
  			// Runs after both success and failure, closing the dialog and ending the pull-down
  			// animation.
  			@Override
  			public void onFinish() {
  				progressDialog.dismiss();
  				pullListview.onPullDownRefreshComplete();
  			}
  		});
  	
  	}
	
	/**
	 * Loads the cart with type "0" and page 1, and follows the same encrypt, decrypt and state
	 * flow as listdata.
	 */
	private void applistdata() {

  		JSONObject jsonObj = new JSONObject();
          try {
  			jsonObj.put("uid", MainActivity.uid);
  			jsonObj.put("token", MainActivity.token);
  			jsonObj.put("type", "0");
  			jsonObj.put("page", 1);
  		} catch (JSONException e1) {
  			e1.printStackTrace();
  		}    	
  		RequestParams params = new RequestParams();
  		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
  		
  		AsyncHttpClient client = new AsyncHttpClient();
  		client.post(Base.url+"/goods/cart.html", params, new JsonHttpResponseHandler() {
  			Dialog progressDialog;

  			@Override
  			public void onStart() {
  				progressDialog = new Dialog(AppointmentActivity.this, R.style.progress_dialog);
  				progressDialog.setContentView(R.layout.dialog);
  				progressDialog.setCanceledOnTouchOutside(false);
  				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
  				msg.setText("拼命加载中...");
  				progressDialog.show();
  			}		
  			
  			@Override
  			public void onSuccess(int statusCode, Header[] headers,
  					JSONObject response) {			
  				super.onSuccess(statusCode, headers, response);
  				  try {
					if (response.has("alldata")) {
						  String str_cipher;
							str_cipher = response.getString("alldata");
				              byte[] de=Base64.decode(str_cipher);
				 			  str_cipher=StringUtils.DES.decrypt(de);            
				 			  object=new JSONObject(str_cipher);
				 			  Log.i("ysnaho", "object234="+object);
				 				int status=object.getInt("state");
				 				if (status==1) {
				 					System.out.println("itemlist.size()="+itemlist.size());
				 					// Drops a reply that arrives after the user switched to the
				 					// appointment tab.
				 					if (xuanze!=1) {
				 						return;
				 					}
				 					if (itemlist.size()>0) {
										itemlist.clear();
										// appAdapter is notified because the cart adapter is the
										// one attached to the list at this point.
										appAdapter.notifyDataSetChanged();
									}
									hint_layout.setVisibility(View.GONE);
									JSONObject data_object=object.getJSONObject("data");
									JSONArray missionlist=data_object.getJSONArray("list");
									if (missionlist.length()>0) {

										for (int i = 0; i < missionlist.length(); i++) {
											HashMap<String , String> map=new HashMap<String, String>();
											JSONObject ject=(JSONObject) missionlist.get(i);
											String id=ject.getString("goodsbase_id");
											String size_name=ject.getString("size_name");
											String cover=ject.getString("pic");
											String name=ject.getString("goods_name");
											String price=ject.getString("price");
											String shopcart_id=ject.getString("shopcart_id");
											
											map.put("size_name", size_name);
											map.put("cover", cover);
											map.put("name", name);
											map.put("price", price);
											map.put("id", id);
											map.put("shopcart_id", shopcart_id);
											itemlist.add(map);
										}
										
										// The cart is shown as a single page: pull-up and scroll
										// loading are both switched off after the rows are
										// attached.
										appAdapter=new AppAdapter(AppointmentActivity.this, itemlist);
										mListView = pullListview.getRefreshableView();
										mListView.setAdapter(appAdapter);
										pullListview.setPullLoadEnabled(false);
										pullListview.setScrollLoadEnabled(false);
									}else {
										hint_layout.setVisibility(View.VISIBLE);
									}
								}else {
									String msg=object.getString("msg");
									Base.showToast(AppointmentActivity.this, msg, 1);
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
  			
  			@Override
        public void onFailure(int statusCode, Header[] headers,
        		String responseString, Throwable throwable) {
        	super.onFailure(statusCode, headers, responseString, throwable);
        	
        }
  			
  			@Override
        public void onFailure(int statusCode, Header[] headers, Throwable error,
        		JSONArray errorResponse) {
        	super.onFailure(statusCode, headers, error, errorResponse);
        
        }
  			
  			@Override
        public void onFailure(int statusCode, Header[] headers, Throwable error,
        		JSONObject errorResponse) {
        	super.onFailure(statusCode, headers, error, errorResponse);
        	Base.showToast(AppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
        }
  			
  			@Override
  			public void onFinish() {
  				progressDialog.dismiss();
  				pullListview.onPullDownRefreshComplete();
  			}
  		});
  	
  	}


/**
 * Rebuilds the whole selection from a map of row position to checked flag. It reads keys 0 to
 * size-1, so the map must hold a Boolean for each of those positions.
 */
public void arrr(HashMap<Integer, Boolean> checks) {
	Log.i("yanshao", "checks="+checks);
	array=new ArrayList<Integer>();
	idlist=new ArrayList<String>();
	qians=0;
	for (int i = 0; i < checks.size(); i++) {

		if (checks.get(i)==true) {
			array.add(i);
		}
	}
	Log.i("yanshao", ""+array);
	// Prices are parsed with Double.valueOf and rounded to two decimals for display. Example:
	// "0.1" and "0.2" sum to 0.30000000000000004, which becomes 30 after ×100 and rounding, so the
	// text shows "¥0.3". Two prices of "10" show "¥20.0".
	if (array.size()!=0) {

		for (int j = 0; j < array.size(); j++) {
			double qian=Double.valueOf(itemlist.get(array.get(j)).get("price"));
			qians=qians+qian;
			// Each checked position adds its shopcart_id, so idlist lines up with array.
			idlist.add(itemlist.get(array.get(j)).get("shopcart_id"));
			
		}
		money.setText("¥"+Math.round(qians*100)/100.0);
	}else {
		money.setText("¥"+"0");
	}
}

/**
 * Asks for confirmation before removing one cart row. The custom layout is placed in the window
 * after show(), which the dialog needs so its own content does not replace the layout.
 */
public void deletedialog(final String id2) {//要删除的ID
	final AlertDialog dialog1 = new AlertDialog.Builder(AppointmentActivity.this).create();
	dialog1.show();
	dialog1.getWindow().setContentView(R.layout.delete_dialog);
	TextView text=(TextView) dialog1.getWindow().findViewById(R.id.exit_text);
	text.setText("是否移除此商品？");
	Button queding=(Button) dialog1.getWindow().findViewById(R.id.queding);
	queding.setText("移除");
	Button quxiao=(Button) dialog1.getWindow().findViewById(R.id.quxiao);
	quxiao.setText("取消");
	 queding.setOnClickListener(new View.OnClickListener() {
		 
			public void onClick(View arg0) {
				// The delete request is only started here; the dialog closes without waiting for
				// the reply.
				deletedta(id2);
				dialog1.dismiss();
			}
		});
	 quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
}

/**
 * Posts the shopcart ID to be removed. No progress dialog is shown.
 */
public void deletedta(String id1) {

	JSONObject jsonObj = new JSONObject();
    try {
		jsonObj.put("uid", MainActivity.uid);
		jsonObj.put("token", MainActivity.token);
		jsonObj.put("id", id1);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}    	
    Log.i("yanshao", "idlist="+idlist);
    Log.i("yanshao", "id="+id1);
	RequestParams params = new RequestParams();
	params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
	
	AsyncHttpClient client = new AsyncHttpClient();
	client.post(Base.url+"/goods/delcart.html", params, new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
		}		
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {			
			super.onSuccess(statusCode, headers, response);
			  try {
				if (response.has("alldata")) {
					  String str_cipher;
						str_cipher = response.getString("alldata");
			              byte[] de=Base64.decode(str_cipher);
			 			  str_cipher=StringUtils.DES.decrypt(de);            
			 			  object=new JSONObject(str_cipher);
			 			  Log.i("yanshao", ""+object);
			 				int status=object.getInt("state");
			 				// After a successful delete the positions in array and the total no
			 				// longer match the rows, so the selection is cleared and the cart
			 				// reloaded.
			 				if (status==1) {
			 					qians=0;
			 					array=new ArrayList<Integer>();
			 					idlist=new ArrayList<String>();
			 					money.setText("¥0");
			 					applistdata();
			 				}else {
								String msg=object.getString("msg");
								Base.showToast(AppointmentActivity.this, msg, 1);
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
		
		@Override
    public void onSuccess(int statusCode, Header[] headers,
    		String responseString) {
    	super.onSuccess(statusCode, headers, responseString);
    }
			
		@Override
    public void onFailure(int statusCode, Header[] headers, Throwable error,
    		JSONArray errorResponse) {
    	super.onFailure(statusCode, headers, error, errorResponse);
    
    }
		
		// Only this failure overload shows a toast; the others pass straight to the base class.
		@Override
    public void onFailure(int statusCode, Header[] headers, Throwable error,
    		JSONObject errorResponse) {
    	super.onFailure(statusCode, headers, error, errorResponse);
    	Base.showToast(AppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
    }
		
		@Override
		public void onFinish() {
		}
	});
	
}


/**
 * Loads the next appointment page and appends it to itemlist.
 */
private class loadMoreListView extends AsyncTask<Void,Void,Void>{ 

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected Void doInBackground(Void... params) {  
		// doInBackground only posts a Runnable, so the request is built and started on the UI
		// thread. AsyncHttpClient then delivers its callbacks asynchronously.
		runOnUiThread(new Runnable() {
			public void run() {
				
				// The page is raised before sending. Failure callbacks and parse errors lower it
				// again, so the next pull-up asks for the same page. Example: after page 1, a
				// pull-up sends page 2; if that fails current_page returns to 1 and the next
				// pull-up retries page 2.
				current_page++;
				String URL=Base.url+"/bespeak/list.html";
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("uid", MainActivity.uid);
					jsonObj.put("token", MainActivity.token);
					jsonObj.put("page", current_page);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				RequestParams params = new RequestParams();
				params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
				
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(URL,params, new JsonHttpResponseHandler(){
					
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							Log.i("5555555555555", "datas"+datas);
							if (datas.has("alldata")) {
								String str_cipher;
								str_cipher = datas.getString("alldata");
								Log.i("ysnaho11", str_cipher+"");
					              byte[] de=Base64.decode(str_cipher);
					 			str_cipher=StringUtils.DES.decrypt(de);            
					 			object=new JSONObject(str_cipher);
					 			Log.i("ysnaho", ""+object);
					 				int status=object.getInt("state");
									if (status==1) {
										JSONObject data_object=object.getJSONObject("data");
										JSONArray missionlist=data_object.getJSONArray("list");
										// New rows are appended without clearing, and the
										// appointment adapter is notified. An empty page shows a
										// "no more data" toast and keeps the raised page number.
										if (missionlist.length()>0) {
											for (int i = 0; i < missionlist.length(); i++) {
												HashMap<String , String> map=new HashMap<String, String>();
												JSONObject ject=(JSONObject) missionlist.get(i);
												String id=ject.getString("appointmentbase_id");
												String content=ject.getString("content");
												String time=ject.getString("start_time_ymd");
												String status_=ject.getString("statename");
												JSONArray piclist=ject.getJSONArray("infos");
												HashMap<String, String> map_=new HashMap<String, String>();
												String b="";
												if (piclist.length()>0) {
													picliste="";
													for (int yanshao = 0; yanshao < piclist.length(); yanshao++) {
														JSONObject jsonObject=(JSONObject) piclist.get(yanshao);
														picliste=picliste+b+jsonObject.getString("cover");
														b=",";
													}
													
												}else {
													picliste="  ";
												}
												map.put("id", id);
												map.put("content", content);
												map.put("piclist", picliste);
												map.put("time", time);
												map.put("status", status_);
												itemlist.add(map);
											}

											adapter.notifyDataSetChanged();
										}else {
											Base.showToast(AppointmentActivity.this, "没有更多数据了", 1);
										}
									}else {
										String msg=object.getString("msg");
										Base.showToast(AppointmentActivity.this, msg, 1);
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
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						current_page--;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						current_page--;
						Base.showToast(AppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						current_page--;
					}
					
					@Override
					public void onFinish() {
						// Ends the pull-up animation whether the request succeeded or failed.
						pullListview.onPullUpRefreshComplete();
					}
				}); 
			}
		});

		return null;
	} 

}


	/**
	 * 加载购物车的下一页
	 */
	private class loadMore extends AsyncTask<Void, Void, Void> {

		/**
		 * Same pattern for the cart endpoint with type "0": it raises current_page, posts from the
		 * UI thread and appends rows to itemlist. On failure the page number is not restored.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

				runOnUiThread(new Runnable() {
					public void run() {

						current_page++;
						String URL=Base.url+"/goods/cart.html";

						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("uid", MainActivity.uid);
							jsonObj.put("token", MainActivity.token);
							jsonObj.put("page", current_page);
							jsonObj.put("type", "0");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						RequestParams params = new RequestParams();
						params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

						AsyncHttpClient client = new AsyncHttpClient();
						client.post(URL,params, new JsonHttpResponseHandler(){

							@Override
							public void onStart() {
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject datas) {
								super.onSuccess(statusCode, headers, datas);
								try {
									Log.i("5555555555555", "datas"+datas);
									if (datas.has("alldata")) {
										String str_cipher;
										str_cipher = datas.getString("alldata");
										Log.i("ysnaho11", str_cipher+"");
										byte[] de=Base64.decode(str_cipher);
										str_cipher=StringUtils.DES.decrypt(de);
										object=new JSONObject(str_cipher);
										Log.i("ysnaho", ""+object);
										int status=object.getInt("state");
										if (status==1) {
											JSONObject data_object=object.getJSONObject("data");
											JSONArray missionlist=data_object.getJSONArray("list");
											for (int i = 0; i < missionlist.length(); i++) {
												HashMap<String , String> map=new HashMap<String, String>();
												JSONObject ject=(JSONObject) missionlist.get(i);
												String id=ject.getString("goodsbase_id");
												String size_name=ject.getString("size_name");
												String cover=ject.getString("pic");
												String name=ject.getString("goods_name");
												String price=ject.getString("price");
												String shopcart_id=ject.getString("shopcart_id");

												map.put("size_name", size_name);
												map.put("cover", cover);
												map.put("name", name);
												map.put("price", price);
												map.put("id", id);
												map.put("shopcart_id", shopcart_id);
												itemlist.add(map);
											}

											mListView = pullListview.getRefreshableView();
											// appAdapter is notified because the new cart rows
											// were appended to the shared itemlist that it wraps.
											appAdapter.notifyDataSetChanged();
										}else {
											String msg=object.getString("msg");
											Base.showToast(AppointmentActivity.this, msg, 1);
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
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								super.onSuccess(statusCode, headers, responseString);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONArray errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Base.showToast(AppointmentActivity.this, "连接失败，请检查网络或重试!", 1);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
							}

							@Override
							public void onFinish() {
								// Ends the pull-up animation after either outcome.
								pullListview.onPullUpRefreshComplete();
							}
						});
					}
				});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	
}
