/*
 * Shows the user's service provider and assigned adviser, and lets the user bind the provider
 * saved on the device. onCreate reads the saved provider name and id from the "UESRDATA"
 * preferences and wires the clicks. It then calls updata, which posts an encrypted request and
 * fills the adviser and store views from the decrypted reply. Tapping the adviser row opens
 * CustomerActivity with the adviser id from that reply. The bind button posts mystore_id and
 * closes the screen on success. Both requests reuse the progressDialog and object fields and
 * overwrite them on each call.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceActivity extends BaseActivity{
	LinearLayout myservicelayout;
	RelativeLayout mystore_layout,customer_layout;
	/**
	 * customer_id and store_id stay null until updata gets a successful reply, so tapping the
	 * adviser row before then passes a null touid.
	 */
	String customer_id,store_id,mystore_id;//专属客服ID，专属服务商ID，我的服务商Id；
		RoundImageView kefu_icon;
		TextView title_lay,kefu_name,store_name,mystore_name,star_kefu;
		JSONObject object;
		Dialog progressDialog;
		Button bangd_btn;
		ImageLoader imageLoader;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	 myservicelayout=(LinearLayout)View.inflate(this, R.layout.activity_my_service,null);
	 view.addView(myservicelayout);
	imageLoader=new ImageLoader(this);
	title_lay=(TextView)findViewById(R.id.title_text);
	kefu_icon=(RoundImageView)findViewById(R.id.kefu_icon);
	kefu_name=(TextView)findViewById(R.id.kefu_name);
	store_name=(TextView)findViewById(R.id.store_name);
	mystore_name=(TextView)findViewById(R.id.mystore_name);
	 star_kefu=(TextView)findViewById(R.id.star_kefu);
	 bangd_btn=(Button)findViewById(R.id.bangd_btn);
	title_lay.setText("我的服务商");
	ud=getSharedPreferences("UESRDATA", MODE_PRIVATE);
	mystore_name.setText(ud.getString("Kstorename", ""));
	// The name and id are read under keys that differ in case ("Kstorename" and "kstoreid"), and
	// both default to empty when absent.
	mystore_id=ud.getString("kstoreid", "");
	mystore_layout=(RelativeLayout)findViewById(R.id.mystore_layout);
	customer_layout=(RelativeLayout)findViewById(R.id.customer_layout);
	customer_layout.setOnClickListener(click);
	bangd_btn.setOnClickListener(click);
	// Called last because its callbacks write into the views found above.
	updata();
		}
		
		View.OnClickListener click=new View.OnClickListener() {			
			public void onClick(final View v) {
				switch (v.getId()) {

				case R.id.customer_layout:
					Intent i=new Intent(MyServiceActivity.this,CustomerActivity.class);
				    Bundle b=new Bundle();
					b.putString("touid", customer_id);
					i.putExtras(b);
					// The result comes back through onActivityResult, which acts only on request
					// code 222, so returning from this screen triggers no reload.
					startActivityForResult(i, 225);	
					break;

				case R.id.bangd_btn:
					bangdingupdata();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Whatever the resultCode, request code 222 re-reads the saved provider from preferences
		 * and fetches the server data again, so the comparison in updata uses the new id.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==222){
			mystore_name.setText(ud.getString("Kstorename", ""));
			mystore_id=ud.getString("kstoreid", "");
			updata();
		}		
	}
		///获取服务商信息数据
		private void updata(){
			// The same uid is sent both as "uid" and as "user_id".
			JSONObject jsonObj = new JSONObject();
			try {
	 			jsonObj.put("uid", MainActivity.uid);
	 			jsonObj.put("token", MainActivity.token);
	 			jsonObj.put("user_id", MainActivity.uid);
	 			
	 			
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
 			
 	    	RequestParams params = new RequestParams();
 			// The JSON text is encrypted with StringUtils.DES, Base64-encoded and sent as the
 			// single form field "alldata". The reply is unwrapped the same way in onSuccess.
 			params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 			
 			AsyncHttpClient client = new AsyncHttpClient();
 			client.post(Base.url+"/me/serviceinfo.html", params, new JsonHttpResponseHandler() {
 				  
 				  //在开始之前执行此方法；
 				@Override
 				public void onStart() {
 				    // A new dialog is built for each request and kept in the field so onFinish can
 				    // dismiss it. Touching outside it does not cancel it.
 				    progressDialog = new Dialog(MyServiceActivity.this,R.style.progress_dialog);
 				    progressDialog.setContentView(R.layout.dialog);
 				    progressDialog.setCanceledOnTouchOutside(false);
 				    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
 				    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
 				    msg.setText("拼命加载中...");
 				    progressDialog.show();
 				}
 				 
 				 //返回成功时执行此方法
 				@Override
 				public void onSuccess(int statusCode,Header[] headers, org.json.JSONObject response) {
 					super.onSuccess(statusCode, headers, response);
 					try {
 						// A reply without "alldata" is skipped silently, and onFinish still closes
 						// the dialog.
 						if (response.has("alldata")) {
 							String realContent = response.getString("alldata");
 							byte[] de= Base64.decode(realContent);
 		 	    	    	realContent = StringUtils.DES.decrypt(de);
 		 	    	    	object=new JSONObject(realContent);
 		 	    	    	Log.i("tdnt_log", "object============"+object);
 		 	    	    	// A state of 1 fills the views. Any other value shows the server's
 		 	    	    	// "msg" text instead.
 		 	    	    	int status=object.getInt("state");
 		 	    	    	if (status==1) {
 		 	    	    		String picurl = object.getJSONObject("data").getString("avatar");
								// An empty avatar URL falls back to the bundled icon. The icon is
								// made visible in both branches.
								if (!picurl.equals("") && !picurl.isEmpty()) {
									kefu_icon.setVisibility(View.VISIBLE);
									imageLoader.DisplayImage(picurl, kefu_icon);
									
								} else {
									kefu_icon.setVisibility(View.VISIBLE);
									kefu_icon.setImageResource(R.drawable.icon_avatar);

								}
 		 	    	    	 // The "customer_service" value serves both as the id passed to
 		 	    	    	 // CustomerActivity and as the number in the label. For example, "12"
 		 	    	    	 // shows as "12号专属顾问".
 		 	    	    	 customer_id=object.getJSONObject("data").getString("customer_service");
 		 	    	    	 store_name.setText(object.getJSONObject("data").getString("store_name"));
 		 	    	    	 star_kefu.setText(object.getJSONObject("data").getString("star")+"星级专属顾问");
 		 	    	    	 kefu_name.setText(object.getJSONObject("data").getString("customer_service")+"号专属顾问");
 		 	    	    	 store_id=object.getJSONObject("data").getString("store_id");
 		 	    	    	// If the server's store equals the saved mystore_id (for example both
 		 	    	    	// "5"), the saved-store row and the bind button are hidden because
 		 	    	    	// that store is already bound. Nothing in this class makes them
 		 	    	    	// visible again.
 		 	    	    	if(store_id.equals(mystore_id)){
 		 	    	    		mystore_layout.setVisibility(View.GONE);
 		 	    	    		bangd_btn.setVisibility(View.GONE);
 		 	    	    	}
 		 	    	    	} else {
 		 	    	    		String msg = object.getString("msg");
 							Base.showToast(MyServiceActivity.this,msg,Toast.LENGTH_LONG);
 		 	    	    	}
 							
 						}
 					} catch (JSONException e) {
 						e.printStackTrace();
 					} catch (IOException e) {
 						e.printStackTrace();
 					}
 					
 				}
 			  @Override
 			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
 				super.onSuccess(statusCode, headers, response);
 			}
 			 @Override
 			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
 				super.onFailure(statusCode, headers, responseString, throwable);
 			}
 			 
 			 
 			 @Override
 			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
 				super.onFailure(statusCode, headers, throwable, errorResponse);
 			}
 			 
 			 //当访问失败时

 			@Override
 			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
 				super.onFailure(statusCode, headers, throwable, errorResponse);
 				// Only this failure variant shows a toast. The other failure overloads just defer
 				// to the handler's default behaviour.
 				Base.showToast(MyServiceActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
 			}
 			
 			 //在完成后执行此方法
 			@Override
 				public void onFinish(){
 					// The library calls onFinish after both success and failure, so the dialog is
 					// closed either way.
 					progressDialog.dismiss();
 			}
 			
 			});
			
		}
		
	///绑定服务商；
		private void bangdingupdata(){
			// The store id sent is the one read from preferences, which is empty if no provider
			// was saved.
			JSONObject jsonObj = new JSONObject();
			try {
	 			jsonObj.put("uid", MainActivity.uid);
	 			jsonObj.put("token", MainActivity.token);
	 			jsonObj.put("store_id", mystore_id);	 			
	 			
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
		 	    	RequestParams params = new RequestParams();
		 			// Uses the same encrypted "alldata" wrapping as updata, so the server reply is
		 			// parsed the same way below.
		 			params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		 					 			
		 			AsyncHttpClient client = new AsyncHttpClient();
		 			
		 			client.post(Base.url+"/me/updatestore.html", params, new JsonHttpResponseHandler() {
		 				  
		 				  //在开始之前执行此方法；
		 				@Override
		 				public void onStart() {
		 				    progressDialog = new Dialog(MyServiceActivity.this,R.style.progress_dialog);
		 				    progressDialog.setContentView(R.layout.dialog);
		 				    progressDialog.setCanceledOnTouchOutside(false);
		 				    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		 				    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		 				    msg.setText("拼命加载中...");
		 				    progressDialog.show();
		 				}
		 				 
		 				 //返回成功时执行此方法
		 				@Override
		 				public void onSuccess(int statusCode,Header[] headers, org.json.JSONObject response) {
		 					super.onSuccess(statusCode, headers, response);
		 					try {
		 						if (response.has("alldata")) {
		 							String realContent = response.getString("alldata");
		 							byte[] de= Base64.decode(realContent);
		 		 	    	    	realContent = StringUtils.DES.decrypt(de);
		 		 	    	    	object=new JSONObject(realContent);
		 		 	    	    	Log.i("tdnt_log", "object============"+object);
		 		 	    	    	int status=object.getInt("state");
		 		 	    	    	if (status==1) {
		 		 	    	    		
		 		 	    	    		Base.showToast(MyServiceActivity.this,"设置成功！",Toast.LENGTH_LONG);
		 		 	    	    		// On success the screen is closed rather than refreshed.
		 		 	    	    		MyServiceActivity.this.finish();
		 		 	    	    			} else {
		 		 	    	    				String msg = object.getString("msg");
		 							Base.showToast(MyServiceActivity.this,msg,Toast.LENGTH_LONG);
		 		 	    	    	}
		 							
		 						}
		 					} catch (JSONException e) {
		 						e.printStackTrace();
		 					} catch (IOException e) {
		 						e.printStackTrace();
		 					}
		 					
		 				}
		 			  @Override
		 			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
		 				super.onSuccess(statusCode, headers, response);
		 			}
		 			 @Override
		 			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
		 				super.onFailure(statusCode, headers, responseString, throwable);
		 			}
		 			 
		 			 
		 			 @Override
		 			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
		 				super.onFailure(statusCode, headers, throwable, errorResponse);
		 			}
		 			 
		 			 //当访问失败时

		 			@Override
		 			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
		 				super.onFailure(statusCode, headers, throwable, errorResponse);
		 				Base.showToast(MyServiceActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
		 			}
		 			
		 			 //在完成后执行此方法
		 			@Override
		 				public void onFinish(){
		 					progressDialog.dismiss();
		 			}
		 			
		 			});
					
		}

}
