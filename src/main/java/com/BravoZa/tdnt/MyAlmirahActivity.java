/*
 * Shows a grid of clothing items for one category and type, and reloads it every time the screen
 * becomes visible. onCreate reads category_id and sex_id from the launching intent. onStart then
 * calls listdata, which posts uid, token, type and catid as DES-encrypted, Base64-encoded JSON to
 * the closet list endpoint. A successful reply is decoded the same way, built into a fresh
 * itemlist and shown through a new AlmirahAdapter, and an empty list shows hint_layout instead.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.AlmirahAdapter;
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

public class MyAlmirahActivity extends BaseActivity
{

	LinearLayout myalmirahlayout;
	TextView title_lay;
	/**
	 * Both come from intent extras and are sent as type and catid.
	 */
	String category_id, sex_id;
	Dialog progressDialog;
	GridView almirah_grid;
	AlmirahAdapter adapter;
	/**
	 * Recreated on each successful load, so every reload replaces the rows rather than appending
	 * to them.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	JSONObject object;
	RelativeLayout hint_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myalmirahlayout = (LinearLayout) View.inflate(this,
				R.layout.activity_my_almirah, null);
		view.addView(myalmirahlayout);

		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_my_almirah);

		// The rows depend on category_id and sex_id being present among the launching intent's
		// extras.
		Bundle bundle = getIntent().getExtras();
		category_id = bundle.getString("category_id");
		sex_id = bundle.getString("sex_id");
		almirah_grid = (GridView) findViewById(R.id.almirah_grid);
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
	}
	/**
	 * Loading here instead of in onCreate repeats the request every time the activity becomes
	 * visible again.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		listdata();
	}
	public void listdata()
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			// uid and token are read from MainActivity's static fields.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("type", sex_id);
			jsonObj.put("catid", category_id);
			

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		// Log only the non-secret request fields
		Log.i("debugtag", "type=" + sex_id + ", catid=" + category_id);
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(Base.url + "/closet/list.html", params, new JsonHttpResponseHandler()
		{
			public void onStart()
			{
				// A new dialog per request is kept in the field so that onFinish can dismiss it.
				progressDialog = new Dialog(MyAlmirahActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try
				{
					// A reply without "alldata" changes nothing on screen.
					if (response.has("alldata"))
					{
						String realContent = response.getString("alldata");
						byte[] by = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(by);
						object = new JSONObject(realContent);
						Log.i("debugtag", "object=" + object);
						int state = object.getInt("state");
						if (state == 1)
						{
							itemlist = new ArrayList<HashMap<String, String>>();
							 JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							  if (missionlist.length() > 0) {
								for (int i=0; i<missionlist.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject)missionlist.get(i);
									// clothes_id is stored as id and bigpic as cover, and islove
									// is kept as its raw string. A missing key throws
									// JSONException and skips the adapter setup.
									String id = ject.getString("clothes_id");
									String name = ject.getString("name");
									String cover = ject.getString("bigpic");
									String islove = ject.getString("islove");
									map.put("id", id);
									map.put("name", name);
									map.put("cover", cover);
									map.put("islove", islove);
									itemlist.add(map);
								}
								adapter = new AlmirahAdapter(MyAlmirahActivity.this, itemlist);
								almirah_grid.setAdapter(adapter);
							}else{
								// On an empty list the grid keeps any adapter from an earlier
								// load, and the hint is shown above it.
								hint_layout.setVisibility(View.VISIBLE);
							}
						}else{
							// Any state other than 1 shows its msg as a toast, with no special
							// case for an empty result.
							String msg = object.getString("msg");
							Base.showToast(MyAlmirahActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			};
			
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				super.onSuccess(statusCode, headers, response);

			}
			
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);

			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			// Only a failure whose body is a JSON object produces the connection toast; the other
			// failure overloads do nothing beyond the base call.
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);

				Base.showToast(MyAlmirahActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);

			}

			// Runs after success or failure, closing the dialog opened in onStart.
			public void onFinish()
			{
				progressDialog.dismiss();
			}
		});
	}
}
