/*
 * Shows a list of help entries loaded from the server, and opens one entry's detail page when its
 * row is tapped. onCreate adds the inflated layout to the inherited view container, then listdata
 * sends an encrypted request. The response handler fills itemlist and attaches a HelpAdapter over
 * it. The click listener reads the same itemlist by row position and passes the entry's fields to
 * HelpInfoActivity as extras, so list order and row order must stay the same.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.HelpAdapter;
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

public class HelpActivity extends BaseActivity {
	LinearLayout helplayout;
	TextView title_lay;
	ListView help_list;
	JSONObject object;
	/**
	 * One map per help entry, under the keys "id", "content", "name", "keyword" and "create_ymd";
	 * the response handler only appends to it, and the click listener reads it.
	 */
	ArrayList<HashMap<Object, Object>> itemlist;
	HelpAdapter adapter;
	Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helplayout=(LinearLayout) View.inflate(this, R.layout.activity_help, null);
		// view comes from BaseActivity; the layout is inflated with no parent and then attached,
		// so the findViewById calls below can find its children.
		view.addView(helplayout);
		title_lay=(TextView) findViewById(R.id.title_text);
		title_lay.setText("帮助");
		help_list=(ListView) findViewById(R.id.help_list);
		itemlist=new ArrayList<HashMap<Object,Object>>();
		// Must come after itemlist is created, because the response callback appends to it.
		listdata();
		help_list.setOnItemClickListener(listener);
	}

	/**
	 * The post is asynchronous, so this returns at once and the list fills in later, inside
	 * onSuccess.
	 */
	private void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// If a put fails, the exception is only printed and the request is still sent with
			// whichever fields were added.
			jsonObj.put("type", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole request is one form field, "alldata": the JSON text's bytes go through
		// StringUtils.DES.encrypt and then Base64.encodeBytes.
		params.put("alldata",Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/serviceguide/index.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog stored here is the one onFinish dismisses, so it stays up for
						// the whole request.
						progressDialog = new Dialog(HelpActivity.this,R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A response without "alldata" is ignored: no rows and no toast.
							if(response.has("alldata"))
							{
							String realContent = response.getString("alldata");
							byte [] decoded=Base64.decode(realContent);
							realContent=StringUtils.DES.decrypt(decoded);
							object=new JSONObject(realContent);
							Log.i("ysnaho", "object="+object);
							// State 1 carries data.list; any other state shows the server's msg
							// text instead.
							if(object.getInt("state")==1)
							{
								JSONObject data=object.getJSONObject("data");
								JSONArray missionlist=data.getJSONArray("list");
								for(int i=0;i<missionlist.length();i++)
								{
									HashMap<Object, Object> map=new HashMap<Object, Object>();
									// getString throws JSONException if a key is missing; the loop
									// then stops, earlier rows stay in itemlist, no adapter is
									// set, and the failure toast is shown.
									JSONObject ject=(JSONObject) missionlist.get(i);
									String id=ject.getString("guide_id");
									String title=ject.getString("question");
									String content=ject.getString("answer");
									String keyword=ject.getString("keyword");
									String create_ymd=ject.getString("create_ymd");
									map.put("id", id);
									map.put("content", content);
									// The question is stored under "name" and the answer under
									// "content"; the click listener reads these same keys.
									map.put("name", title);
									map.put("keyword", keyword);
									map.put("create_ymd", create_ymd);
									itemlist.add(map);
								}
								adapter=new HelpAdapter(HelpActivity.this, itemlist);
								help_list.setAdapter(adapter);
							}
							else {
								String msg = object.getString("msg");
								Base.showToast(HelpActivity.this, msg, Toast.LENGTH_LONG);
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Base.showToast(HelpActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
						} catch (IOException e) {
							e.printStackTrace();
							Base.showToast(HelpActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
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
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Base.showToast(HelpActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
					}

					// Unlike the other two failure overloads, this one shows no toast.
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
						Base.showToast(HelpActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the dialog closes either way.
						progressDialog.dismiss();
					}
				});
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes itemlist directly, which holds only while the adapter shows
			// itemlist's rows in the same order with no extra rows.
			HashMap<Object, Object> map=itemlist.get(position);
			String create_ymd=(String) map.get("create_ymd");
			String keyword=(String) map.get("keyword");
			String title=(String) map.get("name");
			String content=(String) map.get("content");
			Intent intent=new Intent(HelpActivity.this,HelpInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("title", title);
			// The answer text is passed on as "content", and HelpInfoActivity renders it as HTML.
			bundle.putString("content", content);
			bundle.putString("create_ymd", create_ymd);
			bundle.putString("keyword", keyword);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
