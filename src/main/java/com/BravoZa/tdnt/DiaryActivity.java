/*
 * Shows the days of weather returned for a selected date in a grid, and that date's outfit diary
 * entries in a list. It lets the user move by weeks, pick a day, add clothes or a match, and
 * delete entries. Every server call puts uid, token and the request fields in a JSON object,
 * DES-encrypts it and Base64-encodes it into the single "alldata" form field. The reply is decoded
 * the same way in reverse, where "state" 1 means success and anything else shows "msg". The fields
 * y, m, d and date hold the selected day and are shared by all requests; diarydata() refills both
 * grid and list, while listdata() refreshes only the list. Adding clothes and deleting end in
 * listdata(), and so does a return from the match screen, so the list follows the server.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.DiarylistAdapter;
import com.BravoZa.tdnt.Adapter.WeatherAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的日志
 */
public class DiaryActivity extends BaseActivity {
	LinearLayout diarylayout;
	/**
	 * Year, zero-based month and day of month of the selected day; the week buttons move them, and
	 * diarydata() matches the reply's days against d.
	 */
	int y;
	int m;
	int d;
	int h;
	int mi;
	int s;
	MyGridView day_gridview;
	ListView diary_list;
	/**
	 * Last decrypted reply; every response handler overwrites it, so it holds only the most recent
	 * answer.
	 */
	JSONObject object;
	JSONArray weatherArray;
	/**
	 * Entries of the selected day from the last reply; it shares its name with the listdata()
	 * method, which also fills it.
	 */
	JSONArray listdata;
	/**
	 * Most recently created loading dialog; each request's handler also keeps its own reference so
	 * it can dismiss the right one.
	 */
	Dialog progressDialog;
	/**
	 * Selected day as yyyy-MM-dd with zero padding, sent as usedate; notifyData() can replace it
	 * with the date of a grid row.
	 */
	String date;
	/**
	 * Rows for the weather grid, one per day in the last diarydata() reply.
	 */
	ArrayList<HashMap<String, String>> itmlist;
	WeatherAdapter weatherAdapter;
	TextView title_lay;
	/**
	 * Diary entries for the selected day, each with name, id, description and pic; list positions
	 * index into it when deleting.
	 */
	ArrayList<HashMap<String, String>> listitem;
	DiarylistAdapter diarylistAdapter;
	TextView month_text;
	Button next_week;
	Button last_week;
	RelativeLayout hint_layout;
	Button closet_btn;
	Button match_btn;
	/**
	 * Clothes picked in the selection screen, read from MyApplication when that screen returns.
	 */
	ArrayList<HashMap<String, String>> resultitem;
	/**
	 * Comma-joined ids of resultitem, rebuilt on each return and sent by tijiao().
	 */
	String clothesids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layout goes into the inherited container view before any findViewById below, so
		// those lookups can find its views.
		diarylayout = (LinearLayout) View.inflate(DiaryActivity.this,
				R.layout.activity_diary, null);
		view.addView(diarylayout);
		title_lay = (TextView) this.findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_diary);
		month_text = (TextView) this.findViewById(R.id.month_text);
		itmlist = new ArrayList<HashMap<String, String>>();
		listitem = new ArrayList<HashMap<String, String>>();
		day_gridview = (MyGridView) findViewById(R.id.day_gridview);
		diary_list = (ListView) findViewById(R.id.diary_list);
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		closet_btn = (Button) findViewById(R.id.closet_btn);
		match_btn = (Button) findViewById(R.id.match_btn);
		next_week = (Button) findViewById(R.id.next_week);
		last_week = (Button) findViewById(R.id.last_week);
		next_week.setOnClickListener(click);
		last_week.setOnClickListener(click);
		closet_btn.setOnClickListener(click);
		match_btn.setOnClickListener(click);
		// Starts on today; Calendar.MONTH is zero-based, so m + 1 is the month that is shown and
		// sent.
		Calendar cal = Calendar.getInstance();
		y = cal.get(Calendar.YEAR); // 获取年份
		m = cal.get(Calendar.MONTH);// 获取月份
		d = cal.get(Calendar.DATE);// 获取日
		h = cal.get(Calendar.HOUR_OF_DAY);// 小时
		mi = cal.get(Calendar.MINUTE);// 分
		s = cal.get(Calendar.SECOND);// 秒
		// Pads month and day to two digits: month index 8 gives "09" while index 9 gives "10", and
		// day 5 gives "05".
		if (m < 9) {
			if (d < 10) {
				date = String.valueOf(y) + "-0" + String.valueOf(m + 1) + "-0"
						+ String.valueOf(d);
			} else {
				date = String.valueOf(y) + "-0" + String.valueOf(m + 1) + "-"
						+ String.valueOf(d);
			}
		} else {
			if (d < 10) {
				date = String.valueOf(y) + "-" + String.valueOf(m + 1) + "-0"
						+ String.valueOf(d);
			} else {
				date = String.valueOf(y) + "-" + String.valueOf(m + 1) + "-"
						+ String.valueOf(d);
			}
		}
		Log.i("devlog", "date=" + date);
		// No padding here, so month index 2 shows as 3月; the week buttons pad the label instead.
		month_text.setText(String.valueOf(y) + "年" + String.valueOf(m + 1)
				+ "月");
		// Loads the grid and the list for today.
		diarydata();
		diary_list.setOnItemLongClickListener(listener);

	}

	/**
	 * 删除dialog
	 */
	private void deletedialog(final String id) {
		// Asks before deleting the entry with the given id; only the delete button calls
		// deletedata(), and either button closes the dialog.
		final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		dialog1.show();
		// The custom layout is set after show(), since AlertDialog builds its own content when
		// first shown and would replace a layout set earlier.
		dialog1.getWindow().setContentView(R.layout.delete_dialog);
		TextView exit_text = (TextView) dialog1.getWindow().findViewById(
				R.id.exit_text);
		exit_text.setText("您确定要删除当前选择的搭配么？");
		Button queding = (Button) dialog1.getWindow().findViewById(R.id.queding);
		queding.setText("删除");
		Button quxiao = (Button) dialog1.getWindow().findViewById(R.id.quxiao);
		quxiao.setText("取消");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedata(id);
				dialog1.dismiss();
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 23 means clothes were picked, whatever the request code; otherwise a return
		// from request 34, the match screen, just reloads the list.
		if (resultCode == 23) {
			resultitem = ((MyApplication) getApplicationContext())
					.getItemlist();
			clothesids = "";
			Log.i("devlog", "resultitem=" + resultitem);
			// Joins ids with commas, newer ones placed before older: ids a, b, c give "a,", then
			// "b,a,", then "b,a,c", so the last id ends without a trailing comma. An empty list
			// leaves clothesids empty.
			for (int i = 0; i < resultitem.size(); i++) {
				String id = resultitem.get(i).get("id");
				if (i == resultitem.size() - 1) {
					clothesids = clothesids + id;
				} else {
					clothesids = id + "," + clothesids;
				}
			}
			// Submits the ids for the selected date; a successful reply reloads the list.
			tijiao();
		}else if(requestCode == 34){
			listdata();
		}

	}

	/**
	 * Long press deletes: position indexes listitem, the same list the adapter shows, and
	 * returning true consumes the press so no click follows.
	 */
	AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			String id = listitem.get(position).get("id");
			deletedialog(id);

			return true;
		}
	};

	/**
	 * Fetches the days for date from index.html and rebuilds both the weather grid and the
	 * selected day's entries; data.weather in the reply is an array of days, each with week, d,
	 * code_d, date and its own list.
	 */
	private void diarydata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("usedate", date);
			jsonObj.put("userid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text is DES-encrypted, then Base64-encoded, and sent as the only form field,
		// alldata.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/index.html", params,
				new JsonHttpResponseHandler() {
					// Kept per request so onFinish() closes this request's dialog even if a later
					// request has replaced progressDialog in the meantime.
					Dialog requestDialog;

					@Override
					public void onStart() {
						progressDialog = new Dialog(DiaryActivity.this,
								R.style.progress_dialog);
						requestDialog = progressDialog;
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata is ignored: no list changes and no message.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devlog", "object======" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// The size check keeps notifyDataSetChanged() off
									// weatherAdapter before the first load has created it; the
									// same holds for listitem and diarylistAdapter below.
									if (itmlist.size() > 0) {
										itmlist.clear();
										weatherAdapter.notifyDataSetChanged();
									}
									// Hidden until the matching day turns out to have no entries.
									hint_layout.setVisibility(View.GONE);
									if (listitem.size() > 0) {
										listitem.clear();
										diarylistAdapter.notifyDataSetChanged();
									}
									weatherArray =object.getJSONObject("data").getJSONArray("weather");
									for (int i = 0; i < weatherArray.length(); i++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject weatherObject = (JSONObject) weatherArray
												.get(i);
										String week = weatherObject
												.getString("week");
										String day = weatherObject.getString("d");
										String code_d = weatherObject
												.getString("code_d");
										// This local date shadows the field, so reading rows never
										// changes the selected date.
										String date = weatherObject
												.getString("date");
										hashMap.put("week", week);
										hashMap.put("day", day);
										// The day code is stored under the key code_n, and each
										// row also carries the field d, the selected day of month,
										// not the row's own day.
										hashMap.put("code_n", code_d);
										hashMap.put("date", date);
										hashMap.put("d", d + "");
										itmlist.add(hashMap);
									}
									weatherAdapter = new WeatherAdapter(
											DiaryActivity.this, itmlist);
									day_gridview.setAdapter(weatherAdapter);
									// Second pass finds the day whose d equals the selected day of
									// month; if none matches, the list stays empty and the hint
									// stays hidden.
									for (int i = 0; i < weatherArray.length(); i++) {
										JSONObject weatherObject = (JSONObject) weatherArray
												.get(i);
										String day = weatherObject.getString("d");
										Log.i("devlog", "d=" + d + ",day="
												+ day);
										if (Integer.valueOf(day) == d) {
											Log.i("devlog", "=d=" + d
													+ ",=day=" + day);
											listdata = weatherObject
													.getJSONArray("list");
											if (listdata.length() > 0) {
												Log.i("devlog", "-d=" + d
														+ ",-day=" + day);
												for (int j = 0; j < listdata
														.length(); j++) {
													HashMap<String, String> map = new HashMap<String, String>();
													JSONObject listobObject = listdata
															.getJSONObject(j);
													String name = listobObject
															.getString("name");
													String id = listobObject
															.getString("id");
													String description = listobObject
															.getString("description");
													String pic = listobObject
															.getString("pic");
													map.put("name", name);
													map.put("id", id);
													map.put("description",
															description);
													map.put("pic", pic);
													listitem.add(map);
												}
												// A new adapter is built on each load rather than
												// reusing the previous one.
												diarylistAdapter = new DiarylistAdapter(
														DiaryActivity.this,
														listitem);
												diary_list
														.setAdapter(diarylistAdapter);
											} else {
												// The matching day has no entries, so the empty hint
												// is shown.
												hint_layout
														.setVisibility(View.VISIBLE);
											}
										}
									}

								} else {
									// Any state other than 1 shows the server's msg.
									String msg = object.getString("msg");
									Base.showToast(DiaryActivity.this, msg, 1);
								}

							}
						} catch (JSONException e) {
							// JSON and decoding errors are only logged; the loading dialog still
							// closes in onFinish().
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Array replies and the string and array failure variants only reach the base
					// class, with no message to the user.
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
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					// Only this failure variant shows the network error toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(DiaryActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure and closes the dialog opened in onStart().
						requestDialog.dismiss();
					}
				});

	}

	/**
	 * Handles four buttons: the week buttons shift the selected day and reload, and the other two
	 * open screens whose results arrive in onActivityResult().
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.last_week:
				Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
				// Calendar.add rolls over months and years: day 3 of month index 0 minus 7 gives
				// day 27 of month index 11 of the year before.
				ca.set(y, m, d);
				ca.add(Calendar.DATE, -7);
				ca.getTime();
				System.out.println(ca.get(Calendar.YEAR) + "+++"
						+ ca.get(Calendar.MONTH) + "---"
						+ ca.get(Calendar.DATE));
				y = ca.get(Calendar.YEAR);
				m = ca.get(Calendar.MONTH);
				d = ca.get(Calendar.DATE);
				// Here the month label is padded, unlike the label set in onCreate().
				if (m < 9) {
					month_text.setText(String.valueOf(y) + "年" + "0"
							+ String.valueOf(m + 1) + "月");
				} else {
					month_text.setText(String.valueOf(y) + "年"
							+ String.valueOf(m + 1) + "月");
				}
				// Same yyyy-MM-dd padding as in onCreate().
				if (m < 9) {
					if (d < 10) {
						date = String.valueOf(y) + "-0"
								+ String.valueOf(m + 1) + "-0"
								+ String.valueOf(d);
					} else {
						date = String.valueOf(y) + "-0"
								+ String.valueOf(m + 1) + "-" + String.valueOf(d);
					}
				} else {
					if (d < 10) {
						date = String.valueOf(y) + "-" + String.valueOf(m + 1)
								+ "-0" + String.valueOf(d);
					} else {
						date = String.valueOf(y) + "-" + String.valueOf(m + 1)
								+ "-" + String.valueOf(d);
					}
				}
				// Reloads for the new date, replacing both grid and list.
				diarydata();
				break;
			case R.id.next_week:
				Calendar ca1 = Calendar.getInstance();// 得到一个Calendar的实例
				// Same as last_week but forward: day 28 of month index 0 plus 7 gives day 4 of
				// month index 1.
				ca1.set(y, m, d);
				ca1.add(Calendar.DATE, 7);
				ca1.getTime();
				System.out.println(ca1.get(Calendar.YEAR) + "+++"
						+ ca1.get(Calendar.MONTH) + "---"
						+ ca1.get(Calendar.DATE));
				y = ca1.get(Calendar.YEAR);
				m = ca1.get(Calendar.MONTH);
				d = ca1.get(Calendar.DATE);
				if (m < 9) {
					month_text.setText(String.valueOf(y) + "年" + "0"
							+ String.valueOf(m + 1) + "月");
				} else {
					month_text.setText(String.valueOf(y) + "年"
							+ String.valueOf(m + 1) + "月");
				}
				if (m < 9) {
					if (d < 10) {
						date = String.valueOf(y) + "-0"
								+ String.valueOf(m + 1) + "-0"
								+ String.valueOf(d);
					} else {
						date = String.valueOf(y) + "-0"
								+ String.valueOf(m + 1) + "-" + String.valueOf(d);
					}
				} else {
					if (d < 10) {
						date = String.valueOf(y) + "-" + String.valueOf(m + 1)
								+ "-0" + String.valueOf(d);
					} else {
						date = String.valueOf(y) + "-" + String.valueOf(m + 1)
								+ "-" + String.valueOf(d);
					}
				}
				diarydata();
				break;
			case R.id.closet_btn:
				Intent intent = new Intent(DiaryActivity.this,
						SelcetColllistActivity.class);
				// Request code 33; the picked clothes come back under result code 23 and are read
				// from MyApplication.
				startActivityForResult(intent, 33);
				break;
			case R.id.match_btn:
				Intent intent11 = new Intent(DiaryActivity.this,
						MatchActivity.class);
				// The match screen receives the selected date; returning from request 34 reloads
				// the list.
				Bundle bundle=new Bundle();
				bundle.putString("date", date);
				intent11.putExtras(bundle);
				startActivityForResult(intent11, 34);
				break;
			}
		}
	};

	/**
	 * Takes a selection map keyed by position and a tapped position. If any key from 0 to size
	 * minus 1 maps to true, date becomes the date of row pos in itmlist. The list is then reloaded
	 * for date in every case.
	 */
	public void notifyData(HashMap<Integer, Boolean> select, int pos) {
		// Redraws the grid from its current data.
		weatherAdapter.notifyDataSetChanged();
		int position = pos;
		Log.i("devlog", "position=" + position);
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				Log.i("devlog", "i=" + i);
				// Uses pos, not i, so every true entry sets the same date.
				date = itmlist.get(position).get("date");
			}
		}
		Log.i("devlog", "date=" + date);
		listdata();
	}

	/**
	 * Fetches only the entries for date from colletionDetail.html, found in data.list of the
	 * reply, and rebuilds the list; the weather grid is left as it is.
	 */
	private void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("usedate", date);
			jsonObj.put("userid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/colletionDetail.html", params,
				new JsonHttpResponseHandler() {
					Dialog requestDialog;

					@Override
					public void onStart() {
						progressDialog = new Dialog(DiaryActivity.this,
								R.style.progress_dialog);
						requestDialog = progressDialog;
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devlog", "object======" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// Guarded as in diarydata(): diarylistAdapter exists once
									// listitem has been filled.
									if (listitem.size() > 0) {
										listitem.clear();
										diarylistAdapter.notifyDataSetChanged();
									}
									hint_layout.setVisibility(View.GONE);
									listdata = object.getJSONObject("data")
											.getJSONArray("list");
									// An empty list shows the hint; otherwise each entry's name,
									// id, description and pic become one row of listitem.
									if (listdata.length() > 0) {
										hint_layout.setVisibility(View.GONE);
										for (int j = 0; j < listdata.length(); j++) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject listobObject = listdata
													.getJSONObject(j);
											String name = listobObject
													.getString("name");
											String id = listobObject
													.getString("id");
											String description = listobObject
													.getString("description");
											String pic = listobObject
													.getString("pic");
											map.put("name", name);
											map.put("id", id);
											map.put("description", description);
											map.put("pic", pic);
											listitem.add(map);
										}
										diarylistAdapter = new DiarylistAdapter(
												DiaryActivity.this, listitem);
										diary_list.setAdapter(diarylistAdapter);
									} else {
										hint_layout.setVisibility(View.VISIBLE);
									}

								} else {
									// Any state other than 1 shows the server's msg and leaves the
									// cleared list in place.
									String msg = object.getString("msg");
									Base.showToast(DiaryActivity.this, msg, 1);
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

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
						// Only this failure variant tells the user; the others pass to the base
						// class silently.
						Base.showToast(DiaryActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						// Closes this request's own dialog after success or failure.
						requestDialog.dismiss();
					}
				});

	}

	private void tijiao() {
		// Sends clothesids for date to closet.html; state 1 reloads the list with listdata(),
		// otherwise msg is shown.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("userid", uid);
			jsonObj.put("clothesids", clothesids);
			jsonObj.put("usedate", date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/closet.html", params,
				new JsonHttpResponseHandler() {
					Dialog requestDialog;

					@Override
					public void onStart() {
						progressDialog = new Dialog(DiaryActivity.this,
								R.style.progress_dialog);
						requestDialog = progressDialog;
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						// A different loading text marks a change request rather than a fetch.
						msg.setText("操作中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devlog", "object======" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// Success reloads only the list, so the added clothes appear
									// under the same date.
									listdata();
								} else {
									String msg = object.getString("msg");
									Base.showToast(DiaryActivity.this, msg, 1);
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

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
						Base.showToast(DiaryActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						requestDialog.dismiss();
					}
				});

	}

	// 删除
	private void deletedata(String id) {
		// Deletes the entry with the given id through delete.html under the key ids; on state 1 it
		// shows a toast and reloads the list for the current date.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("userid", uid);
			jsonObj.put("ids", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/delete.html", params,
				new JsonHttpResponseHandler() {
					Dialog requestDialog;

					@Override
					public void onStart() {
						progressDialog = new Dialog(DiaryActivity.this,
								R.style.progress_dialog);
						requestDialog = progressDialog;
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("操作中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devlog", "object======" + object);
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(DiaryActivity.this, "删除成功！", 1);
									// The reload uses the current date, so the list stays on the
									// day the entry was deleted from.
									listdata();
								} else {
									String msg = object.getString("msg");
									Base.showToast(DiaryActivity.this, msg, 1);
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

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
						Base.showToast(DiaryActivity.this, "连接失败，请检查网络或重试!",
								1);
					}

					@Override
					public void onFinish() {
						// Closes this request's own dialog after success or failure.
						requestDialog.dismiss();
					}
				});

	}

}
