/*
 * Fetches a single item's detail by the "id" extra and renders it as an HTML page in a WebView.
 * onCreate reads the intent extras and calls infodata. infodata sends uid, token and comeonid as
 * DES-encrypted, Base64-encoded "alldata" to the comeon detail endpoint and decodes the reply the
 * same way in reverse. When "state" is 1 it builds a page from the title, the creation date and
 * the content; otherwise it shows the server's "msg". A progress dialog stays up from the
 * request's onStart to its onFinish.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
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

public class NewsInfoActivity extends BaseActivity {

	RelativeLayout newsinfolayout;
	TextView title_lay;
	
	Dialog progressDialog;
	JSONObject object;
	
	String smlType;
	String bigtype;
	String comeonid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		newsinfolayout = (RelativeLayout)View.inflate(this, R.layout.activity_news_info, null);
		view.addView(newsinfolayout);
		
		title_lay = (TextView)findViewById(R.id.title_text);
		title_lay.setText("详情");
		
		// getExtras() returns null when the intent carries no extras, so the launching screen must
		// supply the keys "smlType", "bigType" and "id" exactly as spelled here.
		smlType = getIntent().getExtras().getString("smlType");
		bigtype = getIntent().getExtras().getString("bigType");
		comeonid = getIntent().getExtras().getString("id");
		
		infodata();
	}

	private void infodata() {
		JSONObject jsonObj = new JSONObject();
		
		try {
			// Unqualified uid and token resolve to members inherited through BaseActivity; the
			// favorites screen reads them from MainActivity instead.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("comeonid", comeonid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		// Same chain as the other screens: JSON text to bytes, DES-encrypt, then Base64 into the
		// "alldata" field.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comeon/detail.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(NewsInfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				 
				try {
					
					Log.i("5555555555555", "datas"+datas);
					// A reply without "alldata" renders nothing, and onFinish still closes the
					// dialog.
					if (datas.has("alldata")) {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object=new JSONObject(realContent);
						
						Log.i("devtag11", "object="+object);
					
						// The "data" object must contain "createymd", "title" and "content"; a
						// missing key throws a JSONException, which is caught and logged, and the
						// page stays blank.
						if (object.getInt("state")==1) {
							JSONObject jsonObject = object.getJSONObject("data");
							String infotime = "发布 : "+jsonObject.getString("createymd");
							// Wraps the server's content, inserted as HTML markup, under a
							// centered title and publish line; the CSS scales images to 98% width
							// so they fit the screen and sets an 18px body font.
							String htmlstr = "<html><header><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"></header><style type=\"text/css\">img{width:98%;}body{background-color:#ffffff;font-size:18px;font-weight:normal;color:#404040;display: block;font-family: Helvetica, STHeiti, 'Droid Sans Fallback';font-size: 18px;line-height: 25px;margin-bottom: 5px;margin-left: 0px;margin-right: 0px;margin-top: 0px;padding-bottom: 0px;padding-left: 9px;padding-right: 9px;padding-top: 0px;text-align: justify;text-indent: 0px;word-wrap: break-word;}</style><body><br/><h3 style=\"text-align:center;\">"+jsonObject.getString("title")+"</h3><p style=\"font-size:14px;text-align:center;\">"+infotime+"</p>"+jsonObject.getString("content")+"<br></body></html>";
					   
							WebView mywebview = (WebView)findViewById(R.id.wenbview);
							mywebview.getSettings().setDefaultTextEncodingName("utf-8");
						
							// With a null base URL, WebView uses about:blank as the base, so
							// relative links in the content do not resolve against the server; the
							// utf-8 encoding matches the meta tag.
							mywebview.loadDataWithBaseURL(null, htmlstr, "text/html","utf-8", null);
						}
						else {
							String msg = object.getString("msg");
							Base.showToast(NewsInfoActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("JSONArray response", "response=" + response + ",statusCode=" + statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Log.i("String responseString","responseString=" + responseString + ",statusCode=" + statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("JSONArray errorResponse", "errorResponse=" + errorResponse + ",statusCode="+ statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only this failure overload shows a toast; the others just log.
				Base.showToast(NewsInfoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
				Log.i("JSONObject errorResponse", "errorResponse="+ errorResponse + ",statusCode=" + statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("String responseString", "responseString=" + responseString + ",statusCode=" + statusCode);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog never outlives the request.
				progressDialog.dismiss();
			}
		});
	}

}
