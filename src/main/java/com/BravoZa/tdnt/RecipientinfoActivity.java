/*
 * Shows one recipient entry taken from the launching Intent's extras and offers one button whose
 * role depends on who is viewing. onCreate reads publish_id, is_volunteer, id, content and type,
 * fills the views, and labels the button by comparing publish_id with BaseActivity.uid. The click
 * listener repeats that comparison: the owner gets deleteupdata, and anyone else is sent to
 * CustomerActivity with publish_id as touid. deleteupdata posts an encrypted request, and when the
 * decrypted state is 1 it shows a toast and closes the screen.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RecipientinfoActivity extends BaseActivity {
	LinearLayout recipientlayout;
	TextView title_rec_info;
	Button delete_btn;
	TextView type_rec;
	ImageView found_tob;
	TextView describe_rec;
	JSONObject object;
	Dialog progressDialog;
	String id;
	String publish_id;
	String is_volunteer;
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findViewById lookups below only find these views because this layout has first been
		// added to the inherited view container.
		recipientlayout =(LinearLayout) View.inflate(this, R.layout.activity_recipientinfo, null);
		view.addView(recipientlayout);
		
		title_rec_info = (TextView) findViewById(R.id.title_rec_info);
		
		title_rec_info.setText("详情");
		
		delete_btn = (Button) findViewById(R.id.delete_btn);
		type_rec = (TextView) findViewById(R.id.type_rec);
		found_tob = (ImageView) findViewById(R.id.found_tob_rec);
		describe_rec = (TextView) findViewById(R.id.describe_rec);
		
		
		// getExtras() must not be null, and publish_id, is_volunteer and type must be present,
		// because equals is called on each of them below.
		publish_id = getIntent().getExtras().getString("publish_id");
		is_volunteer = getIntent().getExtras().getString("is_volunteer");
		id = getIntent().getExtras().getString("id");
		
		// the publisher may delete the entry, anyone else can start a chat
		if(publish_id.equals(BaseActivity.uid)){
			delete_btn.setText("删除");
		}else {
			delete_btn.setText("发起对话");
		}
		
		// Only "1" and "0" change the toggle image; any other value keeps the layout's default
		// background.
		if(is_volunteer.equals("1")){
			found_tob.setBackgroundResource(R.drawable.toggle_btn_checked);
		}else{
			if(is_volunteer.equals("0")){
				found_tob.setBackgroundResource(R.drawable.toggle_btn_unchecked);
			}
		}
		
		describe_rec.setText( getIntent().getExtras().getString("content"));
		
		type = getIntent().getExtras().getString("type");
		
		// Codes "1" through "7" each map to a fixed category label; an unknown code leaves
		// type_rec with its layout text.
		if(type.equals("1")){
			type_rec.setText("衣服");
		}else if(type.equals("2")){
			type_rec.setText("裤子");
		}else if(type.equals("3")){
			type_rec.setText("鞋子");
		}else if(type.equals("4")){
			type_rec.setText("帽子");
		}else if(type.equals("5")){
			type_rec.setText("围巾");
		}else if(type.equals("6")){
			type_rec.setText("手套");
		}else if(type.equals("7")){
			type_rec.setText("其他");
		}
		delete_btn.setOnClickListener(click);
		
	}

	/**
	 * The choice is made at click time with the same uid comparison used for the button label, so
	 * the label and the action always match.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(publish_id.equals(BaseActivity.uid)){
				deleteupdata();
			}else{
				Intent intent = new Intent(RecipientinfoActivity.this,CustomerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("touid", publish_id);
				intent.putExtras(bundle);		
				startActivity(intent);
			}
		}
	};
	/**
	 * Uses the session uid and token from MainActivity, not the BaseActivity.uid used for the
	 * ownership check. The recipientid comes from the id extra. A JSONException is only printed,
	 * and the request is still sent with whatever fields were set.
	 */
	private void deleteupdata(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("recipientid", id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// request payload is DES-encrypted JSON, Base64-encoded
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post( Base.url + "/recipient/delete.html", params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				// A new dialog is made for each request and kept in the field so onFinish can
				// dismiss it. Touching outside it does not close it.
				progressDialog = new Dialog(RecipientinfoActivity.this,R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("操作中...");
				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without alldata is ignored, with no toast, and the screen stays
					// open. For example, state 1 gives a success toast and finish(), while state 0
					// shows the server's msg text.
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
			            byte[] decoded = Base64.decode(realContent);
			            realContent = StringUtils.DES.decrypt(decoded);
			            object = new JSONObject(realContent);
			            Log.i("ysnaho", "object="+object);
			            int status = object.getInt("state");
			            if(status == 1){
			            	Base.showToast(RecipientinfoActivity.this, "操作成功！", 1);
			            	finish();
			            }else{
			            	String msg = object.getString("msg");
			            	Base.showToast(RecipientinfoActivity.this, msg, 1);
			            }
					}
				} catch (JSONException e) {
					// Malformed JSON after decryption and a decoding IOException both end in the
					// same retry toast.
					e.printStackTrace();
					Base.showToast(RecipientinfoActivity.this, "操作失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(RecipientinfoActivity.this, "操作失败，请重试!", 1);
				}
				
			}
			// Array replies and array error bodies only reach the library defaults, and no message
			// is shown for them.
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(RecipientinfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(RecipientinfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				// This runs after success or failure, so the dialog from onStart is closed on
				// every path.
				progressDialog.dismiss();
			}

		});

	}

}
