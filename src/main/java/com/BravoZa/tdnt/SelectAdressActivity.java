/*
 * Lists the user's saved addresses and lets them add one, delete one or set one as default. Every
 * server call builds a JSON body of MainActivity's uid and token, plus an address id for delete
 * and default. It passes that text through StringUtils.DES.encrypt and Base64 and posts it as the
 * single alldata field. Replies are undone the same way into the shared object field and are acted
 * on only when state is 1. Loading fills orderitem and rebuilds the adapter; adding reloads
 * through onActivityResult, deleting reloads on success, and setting a default only shows a toast.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.AddressAdapter;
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

public class SelectAdressActivity extends BaseActivity {

	RelativeLayout selectlayout;
	
	TextView title_lay;
	/**
	 * Holds the decoded reply of whichever request answered last; the load, delete and default
	 * handlers all overwrite it.
	 */
	JSONObject object;

	Button add_address;
 	/**
 	 * Created anew in each list load's onStart and dismissed in its onFinish; the delete and
 	 * default requests never touch it.
 	 */
 	Dialog progressDialog;
 	/**
 	 * One map per address, with the keys written in updata. The adapter is built over this same
 	 * list, so it is cleared in place rather than replaced.
 	 */
 	ArrayList<HashMap<String, String>> orderitem;
	ListView select_list;
	/**
	 * Stays null until the first successful load, then is replaced on every later load.
	 */
	AddressAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		selectlayout = (RelativeLayout) View.inflate(this,
				R.layout.activity_select_adress, null);
		// view is the container inherited from BaseActivity; the inflated layout must be added
		// before findViewById can reach the title, button and list inside it.
		view.addView(selectlayout);
		
		title_lay=(TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_select_adress);
		
		add_address=(Button) findViewById(R.id.add_address);
		select_list=(ListView) findViewById(R.id.select_list);
		
 		add_address.setOnClickListener(click);
 		
 		
 		// Must exist before updata runs, since its reply handler reads and fills it.
 		orderitem=new ArrayList<HashMap<String,String>>();
		updata();
	}

	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			//添加地址
			Intent intent=new Intent(SelectAdressActivity.this, AddressActivity.class);
			// Sends is=1 with request code 213; only a reply carrying code 213 and result 456
			// makes onActivityResult reload.
			Bundle bundle=new Bundle();
			bundle.putInt("is", 1);
			intent.putExtras(bundle);
 			startActivityForResult(intent, 213);
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a cancel or any other result leaves the list as it was.
		if (requestCode == 213 && resultCode == 456) {
			updata();
		}
	}
	
	//下载数据
	
	private void updata()
	{
		// A JSONException here is only printed, and the request is still sent with whatever fields
		// were put.
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		RequestParams params=new RequestParams();
        // Serialises the JSON, runs its bytes through StringUtils.DES.encrypt and then
        // Base64.encodeBytes; the server receives only this one alldata field.
        String alldata =Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes()));
        params.put("alldata", alldata);
		
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/userinfo/address.html", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart() {
				// Builds a fresh loading dialog for each request that outside touches cannot
				// close; onFinish dismisses the one stored here.
				progressDialog = new Dialog(SelectAdressActivity.this,R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow()
						.setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("加载中...");
				progressDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) 
			{
				
				super.onSuccess(statusCode, headers, response);

				try {
					// A reply without alldata is ignored silently, with no toast and no change to
					// the list.
					if(response.has("alldata"))
					{
						String realContent=response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						String content = StringUtils.DES.decrypt(de);
						object=new JSONObject(content);
						Log.i("appdebug","object==="+object);
						// State 1 means success; any other value shows the server's msg text
						// instead.
						int state=object.getInt("state");
 						if(state==1)
						{
 							// The size check keeps adapter from being touched before a first load
 							// has created it. Clearing first stops a reload from appending to the
 							// old entries.
 							if(orderitem.size()>0)
 							{
 								orderitem.clear();
 								adapter.notifyDataSetChanged();
 							}
 							JSONArray orderlist=object.getJSONObject("data").getJSONArray("list");
 							
 							for(int i=0;i<(orderlist.length());i++)
 							{
 								HashMap<String, String> hashMap=new HashMap<String, String>();
 								JSONObject jsonObject=(JSONObject) orderlist.get(i);
 								// Every key is read with getString, so one missing field throws a
 								// JSONException. That exception is only printed, the rows added so
 								// far stay in orderitem, and no new adapter is set.
 								String id=jsonObject.getString("useraddress_id");
 								String name=jsonObject.getString("contacts");
 								String phone=jsonObject.getString("tel");
 								String zipcode=jsonObject.getString("zipcode");
 								String address=jsonObject.getString("address");
 								String province_name=jsonObject.getString("province_name");
 								String city_name=jsonObject.getString("city_name");
 								// The server's county_name and county_id are stored under
 								// country_name and country_id, so readers of these maps must use
 								// those keys.
 								String country_name=jsonObject.getString("county_name");
 								String province_id=jsonObject.getString("province_id");
 								String city_id=jsonObject.getString("city_id");
 								String country_id=jsonObject.getString("county_id");
 								String is_default=jsonObject.getString("is_default");
 								hashMap.put("name", name);
 								hashMap.put("id", id);
 								hashMap.put("phone", phone);
 								hashMap.put("zipcode", zipcode);
 								hashMap.put("address", address);
 								hashMap.put("province_name", province_name);
 								hashMap.put("city_name", city_name);
 								hashMap.put("country_name", country_name);
 								hashMap.put("province_id", province_id);
 								hashMap.put("city_id", city_id);
 								hashMap.put("country_id", country_id);
 								hashMap.put("is_default", is_default);
 								orderitem.add(hashMap);
 							}
 							
 							// Rebuilt over the same orderitem list after each successful load.
 							adapter=new AddressAdapter(SelectAdressActivity.this, orderitem);
 							select_list.setAdapter(adapter);
 							
 						}
 						else
 						{
 							String msg = object.getString("msg");
 							Base.showToast(SelectAdressActivity.this, msg, Toast.LENGTH_LONG);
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
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(SelectAdressActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
			
			}
			@Override
			public void onFinish() {
				// Dismisses the dialog from onStart whether the request succeeded or failed.
				progressDialog.dismiss();
			}
		});
		
		
	}
	 
	
	/**
	 * Takes a map from row index to a checked flag and scans indices 0 to size-1, keeping the id
	 * of the last row marked true. With {0:false, 1:true, 2:false} it picks orderitem row 1. If
	 * none is true, id stays empty and the dialog still opens; position is only logged.
	 */
	public void notifyData(HashMap<Integer, Boolean> Default,int position) {
		adapter.notifyDataSetChanged();
		String id = "";
		Log.i("appdebug","position="+position);
		for(int i=0;i<Default.size();i++){
			if(Default.get(i)==true){
				id = orderitem.get(i).get("id");
			}
		}
		this.showdialog(id);
	}
	private void showdialog(final String id) {
		// show() comes before setContentView because AlertDialog builds its own content when first
		// shown and would replace a layout set earlier.
		final AlertDialog dialog=new AlertDialog.Builder(SelectAdressActivity.this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.delete_dialog);
		// queding deletes the chosen address, while quxiao below sets it as default rather than
		// just closing the dialog.
		View queding=dialog.getWindow().findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectAdressActivity.this.Deletedata(id);
				dialog.dismiss();
			}
		});
		View quxiao=dialog.getWindow().findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectAdressActivity.this.updat1(id);
				dialog.dismiss();
			}
		});
	}
	
	//删除地址
	
	private void Deletedata(String id)
	{
		
		// Deletes the address with this id, using the same request shape as updata plus the id
		// field.
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params=new RequestParams();
        String alldata =Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes()));
        params.put("alldata", alldata);
		
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/userinfo/deleteaddress.html", params, new JsonHttpResponseHandler()
		{
			// Delete shows no loading dialog, so onStart and onFinish do nothing.
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) 
			{
				
				super.onSuccess(statusCode, headers, response);

				try {
					if(response.has("alldata"))
					{
						String realContent=response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						String content = StringUtils.DES.decrypt(de);
						object=new JSONObject(content);
						Log.i("appdebug","object==="+object);
						int state=object.getInt("state");
						if(state==1)
						{
							Base.showToast(SelectAdressActivity.this, "操作成功！", Toast.LENGTH_LONG);
 							 
 							// Reloads the list after a successful delete so the removed row
 							// disappears.
 							updata();
 							
 						}
 						else
 						{
 							String msg = object.getString("msg");
 							Base.showToast(SelectAdressActivity.this, msg, Toast.LENGTH_LONG);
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
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(SelectAdressActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
			
			}
			@Override
			public void onFinish() {
			}
		});
		
		
	}
	
	
	//选择默认地址
	
	  private void updat1(String id)
	  {
 		
 		// Marks the address with this id as default through defaultaddress.html, using the same
 		// request shape as Deletedata.
 		JSONObject jsonObj=new JSONObject();
 		try {
 			jsonObj.put("uid", MainActivity.uid);
 			jsonObj.put("token", MainActivity.token);
 			jsonObj.put("id", id);
 		} catch (JSONException e1) {
 	 		e1.printStackTrace();
 		}
 		
 		RequestParams params=new RequestParams();
        String alldata =Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes()));
        params.put("alldata", alldata);
 		
 		AsyncHttpClient client=new AsyncHttpClient();
 		client.post(Base.url+"/userinfo/defaultaddress.html", params, new JsonHttpResponseHandler()
 		{
 			@Override
 			public void onStart() {
  			}
 			@Override
 			public void onSuccess(int statusCode, Header[] headers,
 					JSONObject response) 
 			{
 				
 				super.onSuccess(statusCode, headers, response);

 				try {
 					if(response.has("alldata"))
 					{
 						String realContent=response.getString("alldata");
 						byte[] de = Base64.decode(realContent);
 						String content = StringUtils.DES.decrypt(de);
 						object=new JSONObject(content);
 						Log.i("appdebug","object==="+object);
 						int state=object.getInt("state");
 						if(state==1)
 						{
 							// Success only shows a toast; the list is not reloaded, so rows stay
 							// as the adapter last drew them.
 							Base.showToast(SelectAdressActivity.this, "操作成功！", Toast.LENGTH_LONG);
 							
 						}
 						else
 						{
 							String msg = object.getString("msg");
 							Base.showToast(SelectAdressActivity.this, msg, Toast.LENGTH_LONG);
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
 			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
 				super.onFailure(statusCode, headers, throwable, errorResponse);
 			}
 			@Override
 			public void onFailure(int statusCode, Header[] headers,
 					Throwable throwable, JSONObject errorResponse) {
 				super.onFailure(statusCode, headers, throwable, errorResponse);
 				// Shows a toast for a failure with a JSON object body, as the other two requests
 				// do.
 				Base.showToast(SelectAdressActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
 			}
 			@Override
 			public void onFinish() {
  			}
 		});
 		
 		
	  }
}
