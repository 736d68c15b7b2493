/*
 * Shows web content in a WebView in one of two modes chosen by the intent's "isss" extra. With 1
 * it posts the order id, uid and token, wrapped in a DES-encrypted, Base64-encoded "alldata"
 * field, to the logistics endpoint and renders the HTML from the decrypted reply's data.content.
 * With 0 it titles the page from "name" and loads the "url" extra. Other values load nothing.
 * webViewClient keeps clicked links inside the same WebView.
 */
package com.BravoZa.tdnt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyWebChromeClient;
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

public class WebActivity extends BaseActivity {
	
	WebView web;
	TextView title_lay;
	RelativeLayout weblayout;
	JSONObject object;
	String order_id;
	/**
	 * Mode flag: 1 means order logistics and 0 means a plain URL.
	 */
	int isss;
	Dialog progressDialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weblayout = (RelativeLayout) View.inflate(this, R.layout.activity_web, null);
		view.addView(weblayout);
		
		title_lay = (TextView) findViewById(R.id.title_text);
		web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new webViewClient());  
		WebSettings wwebsettings = web.getSettings();
		wwebsettings.setJavaScriptEnabled(true);
		web.setWebChromeClient(new MyWebChromeClient()); 
		
		// getInt returns 0 when the key is absent, so an intent without isss takes the URL branch.
		isss = getIntent().getExtras().getInt("isss");
		if (isss == 1) {
			order_id = getIntent().getExtras().getString("order_id");
			title_lay.setText("物流信息");
			datalist();
		}else if (isss == 0) {
			title_lay.setText(getIntent().getExtras().getString("name"));
			web.loadUrl(getIntent().getExtras().getString("url")); 
		}
	}
	
	
	/**
	 * Fetches the logistics page for order_id; it runs only when isss is 1, after order_id is set.
	 */
	private void datalist(){
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", order_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/order/logistics.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(WebActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("加载中...");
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
						Log.i("appdebug", "object==="+object);
						int status = object.getInt("state");
						// state 1 carries the HTML; any other value brings a "msg" that is shown
						// as a toast.
						if (status == 1) {
							JSONObject data = object.getJSONObject("data");
							String htmlstr = data.getString("content");
							web.getSettings().setDefaultTextEncodingName("utf-8");
							// The HTML is loaded as data, not fetched, using UTF-8 so non-ASCII
							// text displays correctly; with a null base URL, relative links in it
							// have no site to resolve against.
							web.loadDataWithBaseURL(null, htmlstr, "text/html", "utf-8", null);
						} else {
							String msg = object.getString("msg");
							Base.showToast(WebActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(WebActivity.this, "数据加载失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(WebActivity.this, "数据加载失败，请重试!", 1);
				}
			}

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			};

			// Plain-text replies are passed to the base class only.
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			};

			// A JSON array error body shows no toast.
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(WebActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(WebActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog opened in onStart is always closed.
				progressDialog.dismiss();
			}
		});
		
	}
	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
	}
	 
}
