/*
 * Shows a pull-to-refresh list of entries of one category, chosen by the "typecode" extra, and
 * filters it by a province, city and county picked from drop-down popups. Every server call sends
 * a JSON body that is encrypted with StringUtils.DES, Base64-encoded and posted as the "alldata"
 * field, and each reply is decoded the same way in reverse before its "state" is checked.
 * Pull-down refresh and each region choice call listdata, which rebuilds itemlist and the list
 * adapter. The three region labels call citylist, which fills listItem and then opens the popup
 * for the level held in iss. The popups write the chosen ids back into the shared id fields that
 * listdata sends.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.AddInfoAdapter;
import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInfoActivity extends BaseActivity {
	RelativeLayout addinfolayout;
	LinearLayout layout;
	TextView title_lay;
	/**
	 * Region level sent to the region service: "province", "city" or "county".
	 */
	String type;
	/**
	 * Category code from the launching intent; it picks the title and is sent as "bigType".
	 */
	int typecode;
	TextView city_add;
	ListView listView;
	AddInfoAdapter addInfoAdapter;
	/**
	 * Last decrypted server reply, overwritten by both the list handler and the region handler.
	 */
	JSONObject object;
	// 列表
	PullToRefreshListView add_info_list;
	/**
	 * Current region filter; these stay null until a region is picked, and listdata sends them as
	 * the province, city and county ids.
	 */
	String areas_id, province_id, city_id;
	TextView pr_text;

	TextView city_text;
	TextView county_text;
	LinearLayout choose_layout;
	ListView citylistview;
	RelativeLayout hint_layout;

	/**
	 * Rows shown in the main list, each map holding id, title, bigType, smlType and createymd.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	int current_page = 1;
	String pid = "";
	/**
	 * Region choices for the open popup, each map holding "name" and "id"; the popup click
	 * handlers index into this list by position.
	 */
	ArrayList<HashMap<String, String>> listItem;
	Dialog progressDialog;
	/**
	 * Screen height in pixels, used to size the region popups.
	 */
	int height;
	/**
	 * Region level being picked: 0 province, 1 city, 2 county; it picks both the parent id sent by
	 * citylist and which popup opens.
	 */
	int iss = 0;

	private PopupWindow mPopWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addinfolayout = (RelativeLayout) View.inflate(this, R.layout.activity_add_info, null);
		view.addView(addinfolayout);

		title_lay = (TextView) findViewById(R.id.title_text);
		pr_text = (TextView) findViewById(R.id.pr_text);
		city_text = (TextView) findViewById(R.id.city_text);
		county_text = (TextView) findViewById(R.id.county_text);
		choose_layout = (LinearLayout) findViewById(R.id.layout_a);
		hint_layout= (RelativeLayout) findViewById(R.id.hint_layout);
		pr_text.setOnClickListener(click);
		city_text.setOnClickListener(click);
		county_text.setOnClickListener(click);

		// The launching intent must carry the "typecode" extra, since getExtras() returns null
		// when there are no extras at all.
		typecode = getIntent().getExtras().getInt("typecode");

		listItem = new ArrayList<HashMap<String, String>>();
		itemlist = new ArrayList<HashMap<String, String>>();
		
		WindowManager wm = getWindowManager();
		
		height = wm.getDefaultDisplay().getHeight();
		// Codes 1 to 4 set a title; any other code leaves the title text from the layout.
		if (typecode == 2) {
			title_lay.setText("品牌商机");
		} else if (typecode == 3) {
			title_lay.setText("人才招聘");
		} else if (typecode == 1) {
			title_lay.setText("项目众筹");
		}else if (typecode == 4) {
			title_lay.setText("合作招募");
		}
		add_info_list = (PullToRefreshListView) findViewById(R.id.add_info_list);
		listView = add_info_list.getRefreshableView();
		add_info_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				listdata();
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("............");
				setLastUpdateTime();
			}
		});

		// Starts a pull-down refresh, so the listener above runs and the first listdata request
		// goes out as soon as the screen opens.
		add_info_list.doPullRefreshing(false, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result updates the region ids and reloads the list; a cancelled pick
		// leaves the current filter alone.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			province_id = bundle.getString("province_id");
			city_id = bundle.getString("city_id");
			areas_id = bundle.getString("areas_id");
			city_add.setText(bundle.getString("province") + "-" + bundle.getString("city") + "-" + bundle.getString("areas"));
			listdata();
		}
	}

	/**
	 * 刷新时调取
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		add_info_list.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		// Pattern "MM-dd HH:mm" gives month and day followed by 24-hour time, used as the refresh
		// label.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pr_text:
				type = "province";
				iss = 0;
				citylist();
				break;
			case R.id.city_text:
				type = "city";
				iss = 1;
				citylist();
				break;
			case R.id.county_text:
				type = "county";
				iss = 2;
				citylist();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts the category and region filter to the list service and rebuilds itemlist from the
	 * "data.list" array of the decrypted reply.
	 */
	private void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("bigType", typecode);
			// Android's org.json drops a key whose value is null, so before any region is picked
			// these ids are left out of the request; after a pick, cleared levels are sent as
			// empty strings.
			jsonObj.put("province_id", province_id);
			jsonObj.put("city_id", city_id);
			jsonObj.put("county_id", areas_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// Body order: JSON text to bytes, DES encrypt, Base64 encode, post as "alldata"; the reply
		// is decoded in the reverse order.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comeon/index.html", params, new JsonHttpResponseHandler() {
			// Created in onStart and dismissed in onFinish, so each request owns its own dialog.
			Dialog progressDialog;

			@Override
			public void onStart() {
				progressDialog = new Dialog(AddInfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without "alldata" changes nothing, though onFinish still closes the
					// dialog.
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("devtag", "object=" + object);
						if (object.getInt("state") == 1) {
							System.out.println("itemlist.size()=" + itemlist.size());
							// The adapter is only notified when itemlist has rows, which only
							// happens after an adapter was built, so the first load never touches
							// a null adapter. For example, if three rows are shown and a new
							// filter returns none, the rows are cleared, the list goes empty and
							// the hint becomes visible.
							if (itemlist.size() > 0) {
								itemlist.clear();
								addInfoAdapter.notifyDataSetChanged();
							}
							hint_layout.setVisibility(RelativeLayout.GONE);
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							if (missionlist.length() > 0) {
								for (int i = 0; i < missionlist.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject) missionlist.get(i);
									String id = ject.getString("comeon_id");
									String title = ject.getString("title");
									map.put("id", id);
									map.put("title", title);
									map.put("bigType", ject.getString("bigType"));
									map.put("smlType", ject.getString("smlType"));
									Log.i("devtag","smlType==="+ ject.getString("smlType"));
									map.put("createymd", ject.getString("createymd"));
									itemlist.add(map);
								}

								// A new adapter is built over the refilled itemlist after every
								// non-empty reply.
								addInfoAdapter = new AddInfoAdapter(AddInfoActivity.this, itemlist);
								listView.setAdapter(addInfoAdapter);
							}else{
								hint_layout.setVisibility(RelativeLayout.VISIBLE);
							}
						} else {
							// A state other than 1 shows the server's "msg" text and leaves the
							// list as it is.
							String msg = object.getString("msg");
							Base.showToast(AddInfoActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			// Of the failure callbacks, only this one, with a JSON object error body, shows the
			// connection toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(AddInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				// Also ends the pull-down animation, whether the request succeeded or failed.
				progressDialog.dismiss();
				add_info_list.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * Asks the region service for the children of a parent id at the level in iss, refills
	 * listItem and opens the matching popup.
	 */
	private void citylist() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			// Province level sends pid; city level sends the chosen province id; county level
			// sends the chosen city id.
			if (iss == 0) {
				jsonObj.put("pid", pid);
			} else if (iss == 1) {
				jsonObj.put("pid", province_id);
			} else if (iss == 2) {
				jsonObj.put("pid", city_id);
			}
			jsonObj.put("type", type);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/region.html", params, new JsonHttpResponseHandler() {
			Dialog progressDialog;

			@Override
			public void onStart() {
				progressDialog = new Dialog(AddInfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("努力加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					if (datas.has("alldata")) {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);

						object = new JSONObject(realContent);
						Log.i("devtag", "object=====" + object);

						if (object.getInt("state") == 1) {
							JSONArray data = object.getJSONObject("data").getJSONArray("list");
							// listItem is replaced on each reply, so the popup built below always
							// indexes the list it was shown with, as long as no other region
							// request lands while it is open.
							if (listItem.size() > 0) {
								listItem.clear();
							}
							for (int i = 0; i < data.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								String province = data.getJSONObject(i).getString("name");
								String province_id = data.getJSONObject(i).getString("id");
								map.put("name", province);
								map.put("id", province_id);
								listItem.add(map);
							}
							// The popup is as wide as the filter bar and as tall as the screen
							// height minus 430 pixels; on a 1920-pixel screen that is 1490.
							if (iss == 0) {
								showprPopup(choose_layout.getWidth(), height);
							} else if (iss == 1) {
								showcityPopup(choose_layout.getWidth(), height);
							} else if (iss == 2) {
								showcountyPopup(choose_layout.getWidth(), height);
							}
						} else {
							String msg = object.getString("msg");
							Base.showToast(AddInfoActivity.this, msg, 1);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(AddInfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}

	// PopupWindow
	// 地区筛选
	private void showprPopup(int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (LinearLayout) inflater.inflate(R.layout.sort_pupo, null);
		citylistview = (ListView) layout.findViewById(R.id.sort_list);

		CategoryListAdapter cla = new CategoryListAdapter(this, listItem);
		citylistview.setAdapter(cla);
		cla.notifyDataSetChanged();

		// The final true makes the popup focusable, so it takes the back key.
		mPopWin = new PopupWindow(layout, width, height - 430, true);
		// The drawable background lets a touch outside the popup dismiss it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Drops down under the filter bar, shifted 5 pixels right and 1 pixel down.
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		citylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hashMap = listItem.get(position);
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				pr_text.setText(hashMap.get("name"));
				pid = hashMap.get("id");
				// Picking a province resets city and county to their placeholder labels and empty
				// ids, so the reload filters by province only.
				province_id = hashMap.get("id");
				city_text.setText("城市");
				city_id = "";
				county_text.setText("区县");
				areas_id = "";
				listdata();
			}
		});
	}

	private void showcityPopup(int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (LinearLayout) inflater.inflate(R.layout.sort_pupo, null);
		citylistview = (ListView) layout.findViewById(R.id.sort_list);

		CategoryListAdapter cla = new CategoryListAdapter(this, listItem);
		citylistview.setAdapter(cla);
		cla.notifyDataSetChanged();

		mPopWin = new PopupWindow(layout, width, height - 430, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		citylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hashMap = listItem.get(position);
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				// Picking a city keeps the province, clears the county and reloads with the
				// province and city.
				city_text.setText(hashMap.get("name"));
				pid = hashMap.get("id");

				city_id = hashMap.get("id");
				county_text.setText("区县");
				areas_id = "";
				listdata();
			}
		});
	}

	private void showcountyPopup(int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (LinearLayout) inflater.inflate(R.layout.sort_pupo, null);
		citylistview = (ListView) layout.findViewById(R.id.sort_list);

		CategoryListAdapter cla = new CategoryListAdapter(this, listItem);
		citylistview.setAdapter(cla);
		cla.notifyDataSetChanged();

		mPopWin = new PopupWindow(layout, width, height - 430, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		citylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hashMap = listItem.get(position);
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				// Picking a county is the last level, so nothing below it is reset before the
				// reload.
				county_text.setText(hashMap.get("name"));
				pid = hashMap.get("id");
				areas_id = hashMap.get("id");
				listdata();
			}
		});
	}
}
