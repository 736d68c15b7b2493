/*
 * Shows a form for adding or editing a delivery address, checks the fields, and posts them to the
 * server. The province, city and county ids come back from SelectCityActivity through
 * onActivityResult and are kept in fields until updata sends them. updata puts the fields into a
 * JSON object, encrypts its bytes with StringUtils.DES, Base64-encodes the result, and posts it as
 * "alldata". The reply's "alldata" is decoded the same way in reverse, and a state of 1 returns
 * result code 456 to the caller and closes the screen.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class AddressActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout addresslayout ;
	TextView title_lay;
	RelativeLayout select_city;
	TextView address;
	Button address_present;
	EditText address_editext;
	EditText contacts_editext;
	EditText phone_editext;
	EditText zipcode_editext;
	/**
	 * Set only in onActivityResult; until a region is picked these are null and updata puts them
	 * as they are.
	 */
	String areas_id;
	String city_id;
	String province_id;
	/**
	 * Holds the most recently decrypted server reply.
	 */
	JSONObject object;
	/**
	 * Created in onStart and dismissed in onFinish of each request.
	 */
	Dialog progressDialog;
//省ID    provinceid，城市ID cityid ，区县ID  countyid  详细地址 address 联系人  contacts  手机号码 tel  邮政编码 zipcode  用户ID  uid 用户 token token
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated form is added to the view container that BaseActivity supplies, not set as
		// the content view.
		addresslayout=(LinearLayout)View.inflate(this, R.layout.activity_address_old, null);
		view.addView(addresslayout);
		title_lay=(TextView)findViewById(R.id.title_text);
		select_city=(RelativeLayout)findViewById(R.id.select_city);
		address=(TextView)findViewById(R.id.address);
		address_present=(Button)findViewById(R.id.address_present);
		address_editext=(EditText)findViewById(R.id.address_editext);
		contacts_editext=(EditText)findViewById(R.id.contacts_editext);
		phone_editext=(EditText)findViewById(R.id.phone_editext);
		zipcode_editext=(EditText)findViewById(R.id.zipcode_editext);
		
		
		
		
		select_city.setOnClickListener(this);
		address_present.setOnClickListener(this);
		Bundle b=getIntent().getExtras();
		// The "is" extra picks the title: 1 for adding and 0 for editing; any other value leaves
		// the layout's title text unchanged.
		if(b.getInt("is")==1){
			title_lay.setText("添加收货地址");
		}
		else if(b.getInt("is")==0){
			title_lay.setText("编辑收货地址");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_city:
			Intent intet=new Intent(AddressActivity.this, SelectCityActivity.class);
			// onActivityResult ignores this request code 222 and reacts only to the result code.
			startActivityForResult(intet, 222);
			break;
		case R.id.address_present:
			// The checks run in this order and the first one that fails shows its toast. The
			// region text, detail address and contact name each need at least 2 characters, so a
			// contact name of "A" is rejected. Phone and zip need at least 1 character, and the
			// phone must also pass Base.verifyphone.
			if(address.getText().toString().length()>1){
				if(address_editext.getText().toString().length()>1){
					if(contacts_editext.getText().toString().length()>1){
						if(phone_editext.getText().toString().length()>0){
							if(Base.verifyphone(phone_editext.getText().toString())){
								if(zipcode_editext.getText().toString().length()>0){
									updata();
								}else{
									Base.showToast(AddressActivity.this, "请输入邮政编码！", 1);
								}
							}else{
								Base.showToast(AddressActivity.this, "手机号码格式不正确！", 1);
							}
						}else{
							Base.showToast(AddressActivity.this, "请填写联系人手机号码！", 1);
						}
						
					}else{
						Base.showToast(AddressActivity.this, "请填写联系人姓名！", 1);
					}
					
				}else{
					Base.showToast(AddressActivity.this, "请填写详细地址！", 1);
				}
			}else{
				Base.showToast(AddressActivity.this, "请选择省市县！", 1);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK shows all three names joined, for example province "P", city "C" and area "A"
		// give "P-C-A".
		if(resultCode==RESULT_OK){
			Bundle b=data.getExtras();
			province_id=b.getString("province_id");
			city_id=b.getString("city_id");
			areas_id=b.getString("areas_id");
			
			address.setText(b.getString("province")+"-"+b.getString("city")+"-"+b.getString("areas"));
		}
		// Code 456 stores the same three ids but shows only the province name.
		if(resultCode==456){
			Bundle b=data.getExtras();
			province_id=b.getString("province_id");
			city_id=b.getString("city_id");
			areas_id=b.getString("areas_id");
			
			address.setText(b.getString("province"));
		}
		
	}
	
	private void updata() {
		RequestParams params=new RequestParams();
		JSONObject jsonObj=new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("provinceid", province_id);
			jsonObj.put("cityid", city_id);
			jsonObj.put("countyid", areas_id);
			jsonObj.put("contacts", contacts_editext.getText().toString());
			jsonObj.put("address", address_editext.getText().toString());
			jsonObj.put("tel", phone_editext.getText().toString());
			jsonObj.put("zipcode", zipcode_editext.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON string's bytes are encrypted with StringUtils.DES, and that ciphertext is
		// Base64-encoded into the single "alldata" parameter.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Base.url+"/userinfo/postaddress.html", params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				// A new dialog is made for each request and can't be dismissed by touching outside
				// it.
				progressDialog = new Dialog(AddressActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("提交数据中.....");
				progressDialog.show();
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					// A reply without "alldata" produces no toast and leaves the screen open.
					if(datas.has("alldata")){
					String realContent=datas.getString("alldata");
					byte[] de=Base64.decode(realContent);
						realContent=StringUtils.DES.decrypt(de);
					object=new JSONObject(realContent);
					int status=object.getInt("state");
					// On success the result code is 456, the same code onActivityResult here
					// treats as a region pick.
					if(status==1){
						Base.showToast(AddressActivity.this, "操作成功！", 1);
						Intent i = new Intent(AddressActivity.this,SelectAdressActivity.class);
						setResult(456,i); 
						finish();
					}else{
						String msg=object.getString("msg");
						Base.showToast(AddressActivity.this, msg, 1);
					}
					
				}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(AddressActivity.this, "数据解析失败，请重试！", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(AddressActivity.this, "数据解析失败，请重试！", 1);
				}	
			}

			// These overloads only call the superclass, so array or plain-string replies show
			// nothing to the user.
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
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// Only this failure overload tells the user that the connection failed.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(AddressActivity.this, "连接失败，请检查网络或重试!", 1);

			}
			@Override
			public void onFinish() {
				// onFinish hides the dialog opened in onStart for both success and failure.
				progressDialog.dismiss();
			}
			
		});
	}

}
