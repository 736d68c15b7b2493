/*
 * Home screen. Image tiles open feature activities, and the header text opens the store picker.
 * onResume reloads the user and store values from the "UESRDATA" preferences into public statics,
 * refreshes the header, and calls version(), which checks the server for a newer app. A store
 * choice arrives as a StoreEvent and is written to preferences; onActivityResult for request 222
 * then reloads the statics and the header. The EventBus registration in onCreate is paired with
 * the unregistration in onDestroy.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.activity.join.JoinActivity;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.entity.event.StoreEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	
	ImageView gongyi,zhuanshu,show,diary,service,add;
	TextView store_home;
	SharedPreferences ud;
	/**
	 * Filled from preferences in onResume and onActivityResult; a missing key gives an empty
	 * string, not null.
	 */
	public static String uid, username, phone,token,storeid,store_name,iconurl;
	AlertDialog dialog1;
	JSONObject object;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		gongyi=(ImageView) findViewById(R.id.gongyi);
		zhuanshu=(ImageView) findViewById(R.id.zhuanshu);
		show=(ImageView) findViewById(R.id.show);
		diary=(ImageView) findViewById(R.id.diary);
		store_home=(TextView) findViewById(R.id.store_home);
		service=(ImageView) findViewById(R.id.service);
		add=(ImageView) findViewById(R.id.add);
		add.setOnClickListener(click);
		gongyi.setOnClickListener(click);
		zhuanshu.setOnClickListener(click);
		show.setOnClickListener(click);
		store_home.setOnClickListener(click);
		diary.setOnClickListener(click);
		service.setOnClickListener(click);
		// The preference file name and the keys read here must match the exact spellings used
		// where they are written, including "Kstorename" with a capital K next to "kstoreid".
		ud=getSharedPreferences("UESRDATA", MODE_PRIVATE);
		EventBus.getDefault().register(this);
	}

	/* 店铺列表（StoreActivity）选中的店铺存为当前店铺，onActivityResult 里显示 */
	@Subscribe
	public void onEvent(StoreEvent event) {
		// The store id is concatenated with "" so it is saved as a string, and commit() writes
		// synchronously.
		ud.edit().putString("kstoreid", event.store.getStore_id() + "")
				.putString("Kstorename", event.store.getName()).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.store_home:
				Intent intent=new Intent(HomeActivity.this,StoreActivity.class);
				intent.putExtra("isSelect", true);
				// 222 is the request code that onActivityResult checks before reloading.
				startActivityForResult(intent, 222);
				break;
			case R.id.gongyi:
				startActivity(new Intent(HomeActivity.this,GongYiActivity.class));
				break;
			case R.id.zhuanshu:
				// Instead of starting an activity, this switches MainActivity's tab host to index
				// 2 and checks three_tab, so both statics must already be set.
				MainActivity.mTabHost.setCurrentTab(2);
				MainActivity.three_tab.setChecked(true);
				break;
			case R.id.show:
				startActivity(new Intent(HomeActivity.this,ShowActivity.class));
				break;
			case R.id.diary:
				startActivity(new Intent(HomeActivity.this,DiaryActivity.class));
				break;
			case R.id.service:
				startActivity(new Intent(HomeActivity.this,ServiceActivity.class));
				break;
			case R.id.add:
				startActivity(new Intent(HomeActivity.this,JoinActivity.class));
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not checked, so any return from the picker, including a cancel,
		// refreshes the values from preferences.
		if (requestCode==222) {
			store_home.setText(ud.getString("Kstorename", ""));
			uid = ud.getString("kUID_KEY", "");
			token=ud.getString("kUTOKEN_KEY", "");
			phone=ud.getString("kPHONE_KEY", "");
			username = ud.getString("kUNAME_KEY", "");
			storeid=ud.getString("kstoreid", "");
			store_name=ud.getString("Kstorename", "");
			iconurl=ud.getString("kUSERPIC_KEY", "");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("yanshao", "-----onStart-------");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("yanshao", "-----onRestart-------");
	}
	@Override
	protected void onResume() {
		super.onResume();
		uid = ud.getString("kUID_KEY", "");
		token=ud.getString("kUTOKEN_KEY", "");
		phone=ud.getString("kPHONE_KEY", "");
		username = ud.getString("kUNAME_KEY", "");
		storeid=ud.getString("kstoreid", "");
		store_name=ud.getString("Kstorename", "");
		iconurl=ud.getString("kUSERPIC_KEY", "");
		// An empty store name shows the prompt text instead of a name.
		if (store_name.toString().length()>0) {
			store_home.setText(store_name);
		}else {
			store_home.setText("请选择店铺");
		}
		
		// Runs on every resume, so the version check repeats each time this screen comes back to
		// the foreground.
		version();
	}
	private long mExitTime;
	   
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	// BACK must be pressed twice within two seconds to exit
	   if (keyCode == KeyEvent.KEYCODE_BACK) 
	   { 
		   // mExitTime starts at 0, so the first press always shows the toast. Example: a press at
		   // 10000 ms stores 10000; a press at 11500 gives 1500 ≤ 2000 and finishes; a press at
		   // 12500 instead gives 2500 and shows the toast again.
		   if ((System.currentTimeMillis() - mExitTime) > 2000) 
	         { 
			   Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show(); 
	              mExitTime = System.currentTimeMillis(); 
	         } 
	         else 
	         { 
	        	 finish();
	         } 
	        return true; 
	   } 
	  return super.onKeyDown(keyCode, event); 
	} 
	
	/**
	 * uid and token are taken from BaseActivity's statics, not from this class's; the version sent
	 * is the fixed "1.03" with ostype "android".
	 */
	private void version() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("version", "1.03");
			jsonObj.put("ostype", "android");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/help/checkversion.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						Log.i("yanshao", "datas="+datas);
						try {
							if(datas.has("alldata"))
							{
							String realContent = datas.getString("alldata");
							byte [] decoded=Base64.decode(realContent);
							realContent=StringUtils.DES.decrypt(decoded);
							object=new JSONObject(realContent);
							Log.i("yanshao", "object="+object);
							// Only state 2 leads to a dialog; any other state does nothing here.
							if(object.getInt("state")==2)
							{
								JSONObject data=object.getJSONObject("data");
								final String downurl=data.getString("url");;
								// A url of five characters or fewer counts as no download, and no
								// dialog is shown.
								if(downurl.toString().length()>5)
								{
								// The custom layout is set on the window after show(), and the
								// buttons are looked up from that same window.
								dialog1 = new AlertDialog.Builder(HomeActivity.this).create();
								dialog1.show();
								dialog1.getWindow().setContentView(R.layout.newversion_dialog);
								TextView textView=(TextView) dialog1.getWindow().findViewById(R.id.content_text);
								textView.setText(object.getString("msg"));
								dialog1.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog1.dismiss();
									}
								});
								dialog1.getWindow().findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent= new Intent();
										// ACTION_VIEW hands the download URL to whichever app
										// handles that link.
										intent.setData(Uri.parse(downurl));
										intent.setAction(Intent.ACTION_VIEW); 
										startActivity(intent);
										dialog1.dismiss();
									}
								});
								}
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
						// Only this failure overload shows a toast; the other failure callbacks
						// fail silently.
						Base.showToast(HomeActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					// Left empty because version() shows no progress dialog to close.
					@Override
					public void onFinish() {
					}
				});
	}
}
