/*
 * Walks the user through a three-step region pick of province, then city, then county, reusing one
 * list view and one request method. Each step posts type and pid to /comm/region.html in the same
 * StringUtils.DES and Base64 alldata form; pid is the id chosen one step up. The reply refills
 * listItem, and a click listener is attached for that level. The third pick returns the three
 * names and ids to the caller with RESULT_OK and closes the screen.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class SelectCityActivity extends BaseActivity{


	LinearLayout citylayout;
	TextView title_lay;
	JSONObject object;

	Dialog progressDialog;
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem;
	ListView city_list;

 	/**
 	 * Current step, where 1 is province, 2 is city and 3 is county; it changes only inside the
 	 * list click listener.
 	 */
 	int num=1;
	/**
	 * Names chosen at each step; the matching id fields below hold the ids sent back to the
	 * caller.
	 */
	String sheng="";
	String shi="";
	String xian="";

	String sheng_id="";
	String shi_id="";
	String xian_id="";

 	/**
 	 * Null on the first request, and org.json's put removes a key given null, so the province
 	 * request carries no pid.
 	 */
 	String pid;
	/**
	 * Request type for the next provincedata call, changed to city and then county as the user
	 * goes down.
	 */
	String type="province";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		citylayout = (LinearLayout) View.inflate(this, R.layout.activity_select_city, null);

		view.addView(citylayout);
		title_lay=(TextView) findViewById(R.id.title_text);
		title_lay.setText("选择地区");

 		listItem=new ArrayList<HashMap<String,Object>>();
 		city_list=(ListView) findViewById(R.id.city_list);
 		provincedata();
	}

	public void provincedata()
	{
		//提交参数
 		JSONObject jsonObj=new JSONObject();
 		try {
 			// uid and token are inherited here, whereas SelectAdressActivity reads MainActivity's.
 			jsonObj.put("uid", uid);
 			jsonObj.put("token", token);
 			jsonObj.put("pid", pid);
 			jsonObj.put("type", type);
 		} catch (JSONException e1) {
 			e1.printStackTrace();
 		}
 		RequestParams params=new RequestParams();

 		String alldata = Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes()));
        params.put("alldata", alldata);

        //网络请求
	    AsyncHttpClient client=new AsyncHttpClient();
       	client.post(Base.url+"/comm/region.html", params, new JsonHttpResponseHandler()
       	{
       		//开始回调
       		@Override
       		public void onStart() {
       			progressDialog = new Dialog(SelectCityActivity.this,R.style.progress_dialog);
       			progressDialog.setContentView(R.layout.dialog);
       			progressDialog.setCanceledOnTouchOutside(false);
       			progressDialog.getWindow()
       					.setBackgroundDrawableResource(android.R.color.transparent);
       			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
       			msg.setText("努力加载中...");
       			progressDialog.show();
       		}

       		//完成回调
       		@Override
       		public void onSuccess(int statusCode, Header[] headers,
       				JSONObject datas)
       		{
       			super.onSuccess(statusCode, headers, datas);
       			try
       			{
       				if(datas.has("alldata"))
					{
       					//反加密获取数据获取json对象
       					String realContent=datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						String content = StringUtils.DES.decrypt(de);
						object=new JSONObject(content);
						//获取到数据
						Log.i("appdebug","object====="+ object);
						//获取状态
						int state=object.getInt("state");
						//判断状态
						if(state==1)
 						{
 							// The new list is read before the old entries are cleared, so a reply
 							// missing data or list throws, keeps the previous level on screen and
 							// shows a toast.
 							JSONArray data = object.getJSONObject("data").getJSONArray("list");
 							//清空上一级列表
 							if(listItem.size()>0)
 							{
 								 // listItemAdapter is null until the first fill, hence the size
 								 // guard; notifying after the clear keeps the old adapter in step
 								 // before it is replaced.
 								 listItem.clear();
 								 listItemAdapter.notifyDataSetChanged();
 							}
 							//循环添加数据
 							for (int i = 0; i < data.length(); i++)
 							{
 								//单个json对象
								HashMap<String, Object> map = new HashMap<String, Object>();
								//名字
								String province = data.getJSONObject(i).getString("name");
								//ID
								String province_id=data.getJSONObject(i).getString("id");
 								//添加到map
 								map.put("name", province);
								map.put("id",province_id);
								//添加到列表
								listItem.add(map);
							}
 							//更新UI
							listItemAdapter = new SimpleAdapter(SelectCityActivity.this, listItem, R.layout.city_list,
						                 new String[] { "name",},
						                 new int[] {R.id.cityname});
 							city_list.setAdapter(listItemAdapter);
 							// Captures the level this list was loaded for. Provinces load with num
 							// 1, and a tap sets num to 2 and requests cities. If the same list is
 							// tapped again before they arrive, num is reset to 1, so that tap
 							// still counts as a province.
 							final int level = num;

 							city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 								@Override
 								public void onItemClick(AdapterView<?> parent,
 										View view, int position, long id) {
 									num = level;
 									HashMap<String,Object> cmap=listItem.get(position);
 									if(num==1){
 										sheng_id=(String) cmap.get("id");
 										sheng=(String) cmap.get("name");
 										num=num+1;
 										type="city";
 										pid=sheng_id;
										// Sends the next request, whose reply replaces both the
										// list and its listener with level 2.
										provincedata();
 									}else if(num==2){
 										shi_id=(String) cmap.get("id");
 										shi=(String) cmap.get("name");
 	 									num=num+1;
										type="county";
										pid=shi_id;
										provincedata();
 									}else if(num==3){
 										xian_id=(String) cmap.get("id");
 										xian=(String) cmap.get("name");
  										// At the third level, returns province, city and areas
  										// with their ids and RESULT_OK, then finishes without
  										// another request.
  										Intent intent=new Intent(SelectCityActivity.this, AddressActivity.class);
  										Bundle bundle=new Bundle();
										bundle.putString("province", sheng);
										bundle.putString("province_id", sheng_id);
										bundle.putString("city", shi);
										bundle.putString("city_id", shi_id);
										bundle.putString("areas", xian);
										bundle.putString("areas_id", xian_id);
  										intent.putExtras(bundle);
  										setResult(Activity.RESULT_OK, intent);
  										finish();
 									}
  								}
							});
						}
 						else
 						{
 							String msg = object.getString("msg");
 							Base.showToast(SelectCityActivity.this, msg, Toast.LENGTH_LONG);
 						}
					}
 				}
 				catch (JSONException e)
 				{
 					e.printStackTrace();
 					// Parse and decode failures here are shown to the user as a toast, not only
 					// printed.
 					Base.showToast(SelectCityActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
 				}
 				catch (IOException e)
 				{
 					e.printStackTrace();
 					Base.showToast(SelectCityActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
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
       			Base.showToast(SelectCityActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);

       		}
       		@Override
       		public void onFinish() {
       			// Dismisses the dialog created in onStart for this request; each level's request
       			// makes its own dialog.
       			progressDialog.dismiss();
       		}
       	});
	}

}
