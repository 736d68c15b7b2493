/*
 * Lets the user publish a recipient request: pick an item type from a bottom dialog, enter a
 * description, optionally tick a checkbox, then submit. The click listener calls update() only
 * when a type (1 to 7) has been chosen and the description is non-empty. update() builds a JSON
 * object, runs it through StringUtils.DES.encrypt and Base64.encodeBytes, and posts it as the
 * alldata parameter. The response's alldata field is decoded the reverse way; state 1 shows
 * success and closes the activity, and any other state shows the server's msg. The listeners write
 * the fields type and is_buy, and update() reads them.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicRecipientActivity extends BaseActivity {
	LinearLayout PublicRecipientlayout;
	TextView title_lay;
	RelativeLayout type_layout;
	TextView type_donate;
	Button donate_btn;
	EditText describe_donate;
	/**
	 * Selected item type. 0 means nothing chosen yet and blocks submission; the dialog sets 1 to
	 * 7.
	 */
	int type=0;
	CheckBox found_tob;
	/**
	 * 1 while found_tob is checked, else 0; sent to the server as is_volunteer.
	 */
	int is_buy=0;
	/**
	 * Holds the last decrypted server response after onSuccess parses it.
	 */
	JSONObject object;
	Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicRecipientlayout=(LinearLayout) View.inflate(this, R.layout.activity_public_recipient, null);
		// view and the uid and token used in update() are inherited from BaseActivity. The
		// findViewById calls below rely on this layout being attached first.
		view.addView(PublicRecipientlayout);
		
		title_lay=(TextView)findViewById(R.id.title_text);
		title_lay.setText("发布受赠");
		
		type_layout=(RelativeLayout) findViewById(R.id.type_layout);
		type_donate=(TextView) findViewById(R.id.type_donate);
		donate_btn=(Button) findViewById(R.id.recipient_btn);
		describe_donate=(EditText) findViewById(R.id.describe_recipient);
		found_tob=(CheckBox)findViewById(R.id.found_tob);
	    // The listener fields are initialized when the object is constructed, before onCreate
	    // runs, so they are not null here.
	    found_tob.setOnCheckedChangeListener(listener);	
	
		type_layout.setOnClickListener(click);
		donate_btn.setOnClickListener(click);
	}
	CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				is_buy=1;
			}else{
				is_buy=0;
			}
		}
	};
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.type_layout:
				dialogtype();
				break;
			case R.id.recipient_btn:
				// Type is checked before description, so type 0 with text still shows the type
				// toast. The length check counts whitespace, so a description of two spaces
				// passes.
				if(type>0){
					if(describe_donate.getText().toString().length()>0){
						update();
					}else{
						Base.showToast(PublicRecipientActivity.this, "请选择输入捐赠描述！", 1);
					}
				}else{
					Base.showToast(PublicRecipientActivity.this, "请选择捐赠类型！", 1);
				}
				break;
			}
		}
	};
	private void  dialogtype() {
		 // A new dialog is built on every tap. It is not cancelable, so the back key does not
		 // close it; only quxiao or picking a type dismisses it.
		 final AlertDialog dialog  = new AlertDialog.Builder (this).create(); 
	     Window window = dialog.getWindow();  
	     dialog.setCancelable (false);
	     window.setGravity (Gravity.BOTTOM );  //此处可以设置dialog显示的位置
	     window.setWindowAnimations (R.style.mystyle); //添加动画  
     
	     dialog.show ();
	     // The content view is set after show(), and the buttons are looked up from the window
	     // only afterwards, because before this the window has no such views to find.
	     dialog .getWindow ().setContentView (R.layout.type_dialog );
	     dialog.getWindow().findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	     // Each choice sets the numeric type and the visible label together, then dismisses,
	     // keeping the two in step.
	     dialog.getWindow().findViewById(R.id.clothes).setOnClickListener(new View.OnClickListener() {//1为衣服
			
			@Override
			public void onClick(View v) {
				
				type=1;
				type_donate.setText("衣服");
				dialog.dismiss();
				
			}
		});
	     dialog.getWindow().findViewById(R.id.pants).setOnClickListener(new View.OnClickListener() {//2为裤子
			
			@Override
			public void onClick(View v) {
				
				type=2;
				type_donate.setText("裤子");
				dialog.dismiss();
			}
		});
	     dialog.getWindow().findViewById(R.id.shoe).setOnClickListener(new View.OnClickListener() {//3为鞋子
			
			@Override
			public void onClick(View v) {
				
				type=3;
				type_donate.setText("鞋子");
				dialog.dismiss();
				
			}
		});
	     dialog.getWindow().findViewById(R.id.hat).setOnClickListener(new View.OnClickListener() {//4为帽子
			
			@Override
			public void onClick(View v) {
				
				type=4;
				type_donate.setText("帽子");
				dialog.dismiss();
				
			}
		});
	     dialog.getWindow().findViewById(R.id.scarf).setOnClickListener(new View.OnClickListener() {//5为围巾
			
			@Override
			public void onClick(View v) {
				
				type=5;
				type_donate.setText("围巾");
				dialog.dismiss();
				
			}
		});
	     dialog.getWindow().findViewById(R.id.gloves).setOnClickListener(new View.OnClickListener() {//6为手套
			
			@Override
			public void onClick(View v) {
				
				type=6;
				type_donate.setText("手套");
				dialog.dismiss();
				
			}
		});dialog.getWindow().findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {//7为其他
			
			@Override
			public void onClick(View v) {
				
				type=7;
				type_donate.setText("其他");
				dialog.dismiss();
				
				
			}
		});
			}
	/**
	 * 数据上传
	 */
	
	private void update() {
		JSONObject jsonObj = new JSONObject();
		try {
			// uid is sent both as uid and as publishid.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("publishid", uid);
			jsonObj.put("type", type);
			jsonObj.put("description", describe_donate.getText().toString());
			jsonObj.put("is_volunteer", is_buy);
			// status is always sent as 1.
			jsonObj.put("status", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("devlog", "type="+type+", is_volunteer="+is_buy);
		RequestParams params = new RequestParams();
		// getBytes() uses the platform default charset for the description text.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/recipient/add.html", params,
				new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress dialog is created here and closed in onFinish.
				progressDialog = new Dialog(PublicRecipientActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("发布中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				  try {
					  // A response without alldata gets the generic failure toast.
					  if (response.has("alldata")) {
				        	String realContent =response.getString("alldata");
				        	byte[] de = Base64.decode(realContent);
				        	realContent = StringUtils.DES.decrypt(de);
				        	object= new JSONObject(realContent);
							Log.i("devlog", "object="+object);
							// getInt throws JSONException if state is absent, which the catch
							// below turns into the failure toast.
							int status = object.getInt("state");
							if(status == 1){
								Base.showToast(PublicRecipientActivity.this, "发布成功！", 1);
								// Only state 1 closes the screen; on other states the user stays
								// and can resubmit.
								finish();
							}else {
								String msg = object.getString("msg");
								Base.showToast(PublicRecipientActivity.this, msg, 1);
							}
				        } else {
				        	Base.showToast(PublicRecipientActivity.this, "发布失败，请重试!", 1);
				        }
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(PublicRecipientActivity.this, "发布失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(PublicRecipientActivity.this, "发布失败，请重试!", 1);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// A JSON array response shows no toast; only onFinish closes the progress dialog.
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Failures whose body is not JSON land here and show the connection toast.
				Base.showToast(PublicRecipientActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				// A JSON array error body shows no toast.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(PublicRecipientActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
}
