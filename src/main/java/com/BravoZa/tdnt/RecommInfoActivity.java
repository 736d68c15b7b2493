/*
 * Loads and shows one recommendation whose id arrives in the touid extra, and lets the user delete
 * it or open AddappActivity for it. onCreate wires both buttons to one listener that dispatches on
 * view id, then calls dataup at once. dataup and datadelete send the same encrypted body (uid,
 * token, id) to different endpoints. Each creates the shared progressDialog in onStart and
 * dismisses it in onFinish. dataup fills the header views and builds itemlist for RecinfoAdapter
 * from the reply's infos array, while datadelete closes the screen once the server reports state
 * 1.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.RecinfoAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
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

public class RecommInfoActivity extends BaseActivity {
	
	RelativeLayout recommlayout;
	/**
	 * Holds the latest decrypted reply; both request handlers overwrite it.
	 */
	JSONObject object;
	Dialog progressDialog;
	ListView info_list;
	RecinfoAdapter recinfoAdapter;
	TextView titel_recomm;
	TextView recomm_price;
	TextView market_price;
	/**
	 * Read from the touid extra. It is sent as id in both requests and passed on to
	 * AddappActivity.
	 */
	String zsrecom_id;
	Button recom_btn,delete_btn;
	ImageView pic_recomm;
	TextView title_lay;
	ImageLoader imageLoader;
	/**
	 * Rows for RecinfoAdapter. The list is created once in onCreate and only appended to, so each
	 * dataup reply adds to any earlier rows.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recommlayout=(RelativeLayout) View.inflate(this, R.layout.activity_recomm_info, null);
		view.addView(recommlayout);
		// Used to load the recommendation picture from its URL into pic_recomm.
		imageLoader=new ImageLoader(this);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_recomm_info);
		info_list =(ListView) findViewById(R.id.info_list);
		pic_recomm = (ImageView) findViewById(R.id.pic_recomm);
		titel_recomm = (TextView) findViewById(R.id.titel_recomm);
		recomm_price = (TextView) findViewById(R.id.recomm_price);
		market_price = (TextView) findViewById(R.id.market_price);
		recom_btn =(Button) findViewById(R.id.recom_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		itemlist = new ArrayList<HashMap<String,String>>();
		// getExtras() must not be null. If touid is missing, zsrecom_id stays null, and org.json's
		// put then leaves id out of the request.
		zsrecom_id = getIntent().getExtras().getString("touid");
		recom_btn.setOnClickListener(click);
		delete_btn.setOnClickListener(click);
		// Loading starts as soon as the views are bound, and the header stays at its layout
		// defaults until the reply arrives.
		dataup();
	}
	/**
	 * Fetches the detail for zsrecom_id. A JSONException while building the body is only printed,
	 * and the request still goes out.
	 */
	private void dataup(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", zsrecom_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// request payload is DES-encrypted JSON, Base64-encoded
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post( Base.url + "/zsrecom/detail.html", params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				progressDialog = new Dialog(RecommInfoActivity.this,R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Without alldata the reply is dropped silently and the list stays empty.
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
			            byte[] decoded = Base64.decode(realContent);
			            realContent = StringUtils.DES.decrypt(decoded);
			            object = new JSONObject(realContent);
			            Log.i("ysnaho", "object="+object);
			            int status = object.getInt("state");
			            if(status == 1){
			            	// data.zsrecom supplies the header. The title is shown as is, and
			            	// newprice and oldprice each get a fixed prefix; for example, newprice
			            	// "99" is shown as that prefix followed by ¥99.
			            	titel_recomm.setText(object.getJSONObject("data").getJSONObject("zsrecom").getString("title"));
			            	recomm_price.setText("专属价¥"+object.getJSONObject("data").getJSONObject("zsrecom").getString("newprice"));
			            	market_price.setText("市场价¥"+object.getJSONObject("data").getJSONObject("zsrecom").getString("oldprice"));
			            	String pic_url = object.getJSONObject("data").getJSONObject("zsrecom").getString("pic");
			            	// Both tests check for an empty string. Either branch makes the image
			            	// visible, using the remote picture when a URL exists and the
			            	// icon_avatar drawable otherwise.
			            	if(!pic_url.equals("")&&!pic_url.isEmpty()){
			            		pic_recomm.setVisibility(View.VISIBLE);
			            		imageLoader.DisplayImage(pic_url, pic_recomm);
			        		}else{
			        			pic_recomm.setVisibility(View.VISIBLE);
			        			pic_recomm.setImageResource(R.drawable.icon_avatar);
			        		}
			            	// Each element of data.infos becomes one row map, with zsrecominfo_id
			            	// stored under the key id. For example, an infos array of 3 objects
			            	// appends 3 maps, and the adapter then shows 3 rows. One missing key
			            	// throws a JSONException, which skips the adapter step, so the header
			            	// may be filled while the list is never set.
			            	JSONArray missionlist = object.getJSONObject("data").getJSONArray("infos");
			        		for (int i = 0; i < missionlist.length(); i++) {
			        			HashMap<String, String> map = new HashMap<String, String>();
			        			JSONObject item = (JSONObject) missionlist.get(i);
		        				String id = item.getString("zsrecominfo_id");
		        				String goodsname = item.getString("goodsname");
		        				String price = item.getString("price");
		        				String size_name = item.getString("size_name");
		        				String goodsbase_id = item.getString("goodsbase_id");
		        				String pic = item.getString("pic");
		        				map.put("id", id);
		        				map.put("goodsname", goodsname);
		        				map.put("price", price);
		        				map.put("size_name", size_name);
		        				map.put("pic", pic);
		        				map.put("goodsbase_id", goodsbase_id);
		        				itemlist.add(map);
						}
			            	// A new adapter is built over the whole itemlist each time rather than
			            	// refreshing an existing one.
			            	recinfoAdapter =new RecinfoAdapter(RecommInfoActivity.this, itemlist);
			            	info_list.setAdapter(recinfoAdapter);
			            }else{
			            	String msg = object.getString("msg");
			            	Base.showToast(RecommInfoActivity.this, msg, 1);
			            }
					}
				} catch (JSONException e) {
					// Unlike datadelete, decode or parse errors here only print the stack trace
					// and show no toast.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			// Array replies and array error bodies fall through to the library defaults with no
			// message.
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(RecommInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(RecommInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Sends the same uid, token and id body as dataup, but to the delete endpoint, and shows the
	 * same loading text.
	 */
	private void datadelete(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", zsrecom_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// request payload is DES-encrypted JSON, Base64-encoded
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post( Base.url + "/zsrecom/delete.html", params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				progressDialog = new Dialog(RecommInfoActivity.this,R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without alldata does nothing. State 1 shows a toast and finishes the
					// activity, and any other state shows the server's msg.
					if(response.has("alldata")){
						String realContent = response.getString("alldata");
			            byte[] decoded = Base64.decode(realContent);
			            realContent = StringUtils.DES.decrypt(decoded);
			            object = new JSONObject(realContent);
			            Log.i("ysnaho", "object="+object);
			            int status = object.getInt("state");
			            if(status == 1){
			            	Base.showToast(RecommInfoActivity.this, "操作成功！", 1);
			            	finish();
			            }else{
			            	String msg = object.getString("msg");
			            	Base.showToast(RecommInfoActivity.this, msg, 1);
			            }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike dataup, decode or parse errors here do tell the user to retry.
					Base.showToast(RecommInfoActivity.this, "操作失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(RecommInfoActivity.this, "操作失败，请重试!", 1);
				}
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(RecommInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(RecommInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				// Runs after either outcome and closes the dialog created in this request's
				// onStart.
				progressDialog.dismiss();
			}

		});
	}
	/**
	 * One listener serves both buttons: the view id picks the action, and any other id is ignored.
	 */
	View.OnClickListener click =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recom_btn:
				// AddappActivity receives the int 222 under "is" plus the recommendation id, both
				// passed through unchanged.
				Intent intent= new Intent(RecommInfoActivity.this,AddappActivity.class);
				Bundle recomm = new Bundle();
				recomm.putInt("is", 222);
				recomm.putString("id", zsrecom_id);
				intent.putExtras(recomm);
				startActivity(intent);
				break;
			// Deletion starts at once, with no confirmation step.
			case R.id.delete_btn:
				datadelete();
				break;
			default:
				break;
			}
		}
	};
	
}
