/*
 * Collects free-text feedback plus an optional phone number and posts it to the server's feedback
 * endpoint. onCreate inflates the form into the container inherited from BaseActivity and wires
 * the submit button to a listener that requires non-empty content before calling updata. updata
 * builds a JSON body from MainActivity's static uid and token and the two fields, encrypts and
 * Base64-encodes it, and posts it asynchronously. The response handler shows a progress dialog
 * while the request runs, unwraps the reply in reverse, and finishes the activity only when the
 * reply's state is 1.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 用户反馈
 * */
public class FeedBackActivity extends BaseActivity {
	LinearLayout feedbacklayout;
	TextView title_lay;
	Button feedback_btn;
	/**
	 * Holds the last decoded reply; it is replaced on each successful response and read only
	 * inside the handler.
	 */
	JSONObject object;
	EditText content_feed,phone_feed;
	/**
	 * Created in onStart and dismissed in onFinish of each request, so it refers to the dialog of
	 * the most recent submission.
	 */
	Dialog progressDialog;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			feedbacklayout = (LinearLayout)View.inflate(FeedBackActivity.this, R.layout.activity_feed_back, null);
			view.addView(feedbacklayout);
			title_lay= (TextView)findViewById(R.id.title_text);
			title_lay.setText("用户反馈");
			feedback_btn = (Button)findViewById(R.id.feedback_btn);
			content_feed = (EditText)findViewById(R.id.content_feed);
			phone_feed = (EditText)findViewById(R.id.phone_feed);
		
			feedback_btn.setOnClickListener(click);
			
		}
		  View.OnClickListener click = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the content is required; an empty phone field still submits and sends
					// an empty string.
					if (content_feed.getText().toString().length()>0) {
						updata();
					}else{
						Base.showToast(FeedBackActivity.this, "请输入内容!", Toast.LENGTH_LONG);
					}
				}
			};
		private void updata() {
			JSONObject jsonObj = new JSONObject();
			try {
				// The same uid fills both uid and user_id, and token comes alongside it from
				// MainActivity's static fields.
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("user_id", MainActivity.uid);
				jsonObj.put("content", content_feed.getText().toString());
				jsonObj.put("phone", phone_feed.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();			 
			// The request carries a single form parameter, alldata: the JSON text's bytes passed
			// through StringUtils.DES.encrypt and then Base64-encoded. The reply is expected in
			// the same wrapped form.
			params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt( jsonObj.toString().getBytes() ) ));

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Base.url+"/me/feedBack.html", params, new JsonHttpResponseHandler(){
				@Override
					public void onStart() {
						progressDialog = new Dialog(FeedBackActivity.this,R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("提交中...");	
						progressDialog.show();
					
					}
					@Override
					public void onFinish() {
						progressDialog.dismiss();	
					}

					@Override
					public void onSuccess( int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata is ignored: no toast is shown and the
							// activity stays open, though onFinish still closes the dialog.
							if (response.has("alldata")) {
								String realContent = response.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent= StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("tdnt", "object="+object);
								// A missing state or msg key, or decrypted text that is not a JSON
								// object, throws JSONException and lands in the retry toast below.
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(FeedBackActivity.this, "提交成功！" ,Toast.LENGTH_LONG);	
									FeedBackActivity.this.finish();
								}else{
									String msg = object.getString("msg");
									Base.showToast(FeedBackActivity.this, msg,Toast.LENGTH_LONG);								
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(FeedBackActivity.this, "提交失败，请重试!",Toast.LENGTH_LONG);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(FeedBackActivity.this, "提交失败，请重试!",Toast.LENGTH_LONG);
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
						Base.showToast(FeedBackActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);
						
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
						Base.showToast(FeedBackActivity.this, "连接失败，请检查网络或重试!",Toast.LENGTH_LONG);	
						
					}
						
					
			});
			
		}

	
}
