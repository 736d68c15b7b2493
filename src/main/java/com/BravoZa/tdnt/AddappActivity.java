/*
 * Builds an appointment from a list of goods and their sizes, then submits it. onCreate picks one
 * of two loaders from the "is" extra: updata sends the stored cart ids, and downdata sends a
 * single id extra. Both loaders fill itemlist and yanshaolist from the decrypted "infos" array,
 * then attach a footer button that leads to tijiao. show lets the user swap the chosen size of one
 * row before submitting. All three requests share one envelope: the JSON is DES-encrypted and
 * Base64-encoded into an "alldata" form field, and the reply is decoded the same way and checked
 * for "state" 1.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.AddApter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.Base.SelectTimeDialog;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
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
 * The rows in itemlist and yanshaolist stay aligned by index, because both are filled in the same
 * loop. show and tijiao depend on that alignment.
 */
public class AddappActivity extends BaseActivity {
	LinearLayout addlayout;
	TextView title_lay;
	/**
	 * Holds one map per list row with the keys id, price, description, pic, goodssize_id and
	 * size_name. The adapter displays these maps, and tijiao reads the ids back from them.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	/**
	 * Holds the cart ids sent by updata. It is replaced with the application's list when the "is"
	 * extra is 111.
	 */
	ArrayList<String> idlist = new ArrayList<String>();
	ListView list_add;
	AddApter addApter = null;
	/**
	 * Holds the most recently decrypted response from any of the three requests. Each success
	 * handler overwrites it.
	 */
	JSONObject object = null;
	Dialog progressDialog;
	TextView time;
	TextView storename_add;
	/**
	 * Keeps the raw "infos" array from the load response, so that show can read each row's "sizes"
	 * array later.
	 */
	JSONArray yanshaolist=null;
	RelativeLayout select_time;
	String startime;
	EditText describe;
	/**
	 * Holds the id extra used only by downdata.
	 */
	String zsrecom_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent and then added to the container inherited from the
		// base activity. The findViewById calls below only find its children after that addView.
		addlayout = (LinearLayout) View.inflate(AddappActivity.this,
				R.layout.activity_addapp, null);
		view.addView(addlayout);
		select_time=(RelativeLayout)findViewById(R.id.select_time);
		itemlist = new ArrayList<HashMap<String, String>>();
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_addapp);
		list_add = (ListView) findViewById(R.id.list_add);
		time=(TextView)findViewById(R.id.time);
		describe=(EditText)findViewById(R.id.describe);
		storename_add=(TextView)findViewById(R.id.storename_add);
		select_time=(RelativeLayout)findViewById(R.id.select_time);
		select_time.setOnClickListener(click);
		// getExtras() must be non-null here. Any "is" value other than 111 or 222 sends no request
		// and leaves the list empty.
		int is=getIntent().getExtras().getInt("is");
		if (is==111) {
			idlist = ((MyApplication) getApplication()).getArraylist();
			updata();
		}else if (is==222) {
			zsrecom_id=getIntent().getExtras().getString("id");
			downdata();
		}
	}
	
	/**
	 * Posts the cart ids and fills the list from the server's reply. An empty idlist shows a toast
	 * and sends nothing.
	 */
	private void updata() {
		// 根据json拼成string传给服务器
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// The uid, token and store_id values are added only when there is at least one id. The
			// early return below means no request is built without them.
			if (idlist.size() > 0) {
				for (int i = 0; i < idlist.size(); i++) {
					jsonArray.put(idlist.get(i));
				}
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("store_id", MainActivity.storeid);
				jsonObj.put("cartids", jsonArray);
			} else {
				Base.showToast(AddappActivity.this, "请先选择预约！", 1);
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text is turned into bytes, encrypted with StringUtils.DES, and then
		// Base64-encoded. The server receives it as the single "alldata" parameter.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/bespeak/carttobespeak.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new progress dialog is created for each request and shown before the
						// request runs. onFinish dismisses it.
						progressDialog = new Dialog(AddappActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.getWindow()
								.setBackgroundDrawableResource(
										android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("加载中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without an "alldata" key is silently ignored. The list stays
							// as it was.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								// This reverses the request envelope: Base64-decode, DES-decrypt,
								// then parse as JSON.
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("devuser", "" + object);
								int status = object.getInt("state");
								switch (status) {
								// State 1 means success. Any other state shows the server's "msg"
								// text instead.
								case 1:
									storename_add.setText(object.getJSONObject("data").getString("storename"));
									// Rows are appended to itemlist, which is never cleared, so a
									// second successful load would add them after the existing
									// ones.
									yanshaolist=object.getJSONObject("data").getJSONArray("infos");
									for (int i = 0; i < yanshaolist.length(); i++) {
										HashMap<String, String> map=new HashMap<String, String>();
										JSONObject ject=(JSONObject) yanshaolist.get(i);
										String id=ject.getString("goodsinfo_id");
										String price=ject.getString("price");
										String pic=ject.getString("cover");
										String description=ject.getString("description");
										String size_name=ject.getString("size_name");
										String goodssize_id=ject.getString("goodssize_id");
										// Each entry must contain every key read here, including
										// "sizes". A missing key throws JSONException, which ends
										// the loop, and the adapter and footer are then never set.
										JSONArray listarr=ject.getJSONArray("sizes");
										map.put("id", id);
										map.put("price", price);
										map.put("description", description);
										map.put("pic", pic);
										map.put("goodssize_id", goodssize_id);
										map.put("size_name", size_name);
										Log.i("devuser", "map="+map);
										itemlist.add(map);
									}
									// The footer is added before setAdapter. The footer button
									// then shares the click listener, whose footer_btn case calls
									// tijiao.
									addApter = new AddApter(AddappActivity.this, itemlist);
									RelativeLayout Layout = (RelativeLayout) 
											RelativeLayout.inflate(AddappActivity.this, R.layout.listview_foot, null);
									list_add.addFooterView(Layout);
									list_add.setAdapter(addApter);
									Button footer_btn=(Button)Layout.findViewById(R.id.footer_btn);
									footer_btn.setOnClickListener(click);
									break;

								default:
									String msg = object.getString("msg");
									Base.showToast(AddappActivity.this, msg, 1);
									break;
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
						// Only the JSONObject failure overload shows a network-error toast. The
						// other overrides only call super.
						Base.showToast(AddappActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so the dialog opened in onStart is
						// always closed.
						progressDialog.dismiss();
					}

				});
	}
	
	
	/**
	 * Same flow as updata, but it sends a single id to a different endpoint and needs no non-empty
	 * check. Its reply is parsed with the same "infos" row format.
	 */
	private void downdata() {
		// 根据json拼成string传给服务器
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// zsrecom_id comes from the "id" extra read in onCreate.
			jsonObj.put("id", zsrecom_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/zsrecom/tobespeak.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(AddappActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.getWindow()
								.setBackgroundDrawableResource(
										android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("加载中...");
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
								Log.i("devuser", "" + object);
								int status = object.getInt("state");
								switch (status) {
								case 1:
									// Same parsing as in updata. The store name fills the header,
									// and each "infos" entry becomes one row map.
									storename_add.setText(object.getJSONObject("data").getString("storename"));
									yanshaolist=object.getJSONObject("data").getJSONArray("infos");
									for (int i = 0; i < yanshaolist.length(); i++) {
										HashMap<String, String> map=new HashMap<String, String>();
										JSONObject ject=(JSONObject) yanshaolist.get(i);
										String id=ject.getString("goodsinfo_id");
										String price=ject.getString("price");
										String pic=ject.getString("cover");
										String description=ject.getString("description");
										String size_name=ject.getString("size_name");
										String goodssize_id=ject.getString("goodssize_id");
										JSONArray listarr=ject.getJSONArray("sizes");
										map.put("id", id);
										map.put("price", price);
										map.put("description", description);
										map.put("pic", pic);
										map.put("goodssize_id", goodssize_id);
										map.put("size_name", size_name);
										Log.i("devuser", "map="+map);
										itemlist.add(map);
									}
									addApter = new AddApter(AddappActivity.this, itemlist);
									RelativeLayout Layout = (RelativeLayout) 
											RelativeLayout.inflate(AddappActivity.this, R.layout.listview_foot, null);
									list_add.addFooterView(Layout);
									list_add.setAdapter(addApter);
									Button footer_btn=(Button)Layout.findViewById(R.id.footer_btn);
									footer_btn.setOnClickListener(click);
									break;

								default:
									String msg = object.getString("msg");
									Base.showToast(AddappActivity.this, msg, 1);
									break;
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
						Base.showToast(AddappActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

				});
	}
	
	AlertDialog dialog1;
	/**
	 * Opens a bottom sheet listing the sizes of row position. yanshaolist must already be loaded
	 * and must line up with itemlist at that index.
	 */
	public void show(final int position) {
		dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		// Gravity and animation are set on the window before show(), which places the dialog at
		// the bottom with the mystyle animation.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		// The dialog width is set to the full display width after show(), so the sheet spans the
		// screen.
		lp.width = display.getWidth();
		dialog1.getWindow().setAttributes(lp);
		// The custom layout is set on the window after show(). This replaces the content the
		// AlertDialog installs when it is first displayed, so dialog_list and quxiao are found in
		// choose_dialog.
		dialog1.getWindow().setContentView(R.layout.choose_dialog);
		final ListView listv = (ListView) dialog1.getWindow().findViewById(
				R.id.dialog_list);
		try {
			JSONObject jsonObject = (JSONObject) yanshaolist.get(position);
			final ArrayList<HashMap<String, String>> arrayList=new ArrayList<HashMap<String,String>>();
			JSONArray listarr=jsonObject.getJSONArray("sizes");
			// Each entry in "sizes" becomes a map with sizename for display and sizeid for
			// submission. The adapter binds only sizename to R.id.name.
			for (int j = 0; j < listarr.length(); j++) {
				HashMap<String, String> hashMap=new HashMap<String, String>();
				JSONObject jsonObject2=(JSONObject) listarr.get(j);
				hashMap.put("sizename", jsonObject2.getString("size_name"));
				hashMap.put("sizeid", jsonObject2.getString("goodssize_id"));
				arrayList.add(hashMap);
			}
			SimpleAdapter listAdapter=new SimpleAdapter(AddappActivity.this, arrayList, R.layout.choose_item, new String []{"sizename"}, new int []{R.id.name});
			listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int index, long id) {
					// The tapped index maps straight into arrayList, because the SimpleAdapter
					// shows that same list in the same order.
					HashMap<String, String> cmap=arrayList.get(index);
					String sizename=cmap.get("sizename");
					String sizeid=cmap.get("sizeid");
					// A new map copies the row's fixed fields and replaces only goodssize_id and
					// size_name. Setting it at the same position keeps itemlist aligned with
					// yanshaolist.
					HashMap<String, String> limap=new HashMap<String, String>();
					limap.put("id", itemlist.get(position).get("id"));
					limap.put("price", itemlist.get(position).get("price"));
					limap.put("description", itemlist.get(position).get("description"));
					limap.put("pic", itemlist.get(position).get("pic"));
					limap.put("goodssize_id", sizeid);
					limap.put("size_name", sizename);
					itemlist.set(position, limap);
					// The adapter is notified so the row shows the new size at once. The list is
					// then cleared and the sheet closed.
					addApter.notifyDataSetChanged();
					arrayList.clear();
					dialog1.cancel();
				}
			});
			listv.setAdapter(listAdapter);
			dialog1.getWindow().findViewById(R.id.quxiao)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The cancel button closes the sheet without touching itemlist.
							dialog1.cancel();
							arrayList.clear();
							dialog1.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Submits the appointment. It sends one {goodsinfo_id, goodssize_id} pair per row, plus the
	 * text currently shown in time as start_time_ymd and the describe text as content.
	 */
	private void tijiao(){
		// 根据json拼成string传给服务器
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			// An empty itemlist shows a toast and returns before any request is built.
			if (itemlist.size()>0) {
				for (int i = 0; i < itemlist.size(); i++) {
					JSONObject jsonObject=new JSONObject();
					// The row's "id" key carries the goodsinfo_id read during loading.
					// goodssize_id reflects any change made through show.
					jsonObject.put("goodsinfo_id", itemlist.get(i).get("id"));
					jsonObject.put("goodssize_id", itemlist.get(i).get("goodssize_id"));
					jsonArray.put(jsonObject);
				}
				Log.i("devuser", ""+jsonArray);
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("store_id", MainActivity.storeid);
				jsonObj.put("infos", jsonArray);
				jsonObj.put("start_time_ymd", time.getText().toString());
				jsonObj.put("content", describe.getText().toString());
			} else {
				Base.showToast(AddappActivity.this, "请先选择预约！", 1);
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
				.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/bespeak/add.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = new Dialog(AddappActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog
								.getWindow()
								.setBackgroundDrawableResource(
										android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("加载中...");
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
								Log.i("devuser", "" + object);
								int status = object.getInt("state");
								switch (status) {
								// On state 1 a success toast is shown and the activity finishes.
								// On any other state the screen stays open with the server's
								// message.
								case 1:
									Base.showToast(AddappActivity.this, "保存成功！", 1);
									finish();
									break;

								default:
									String msg = object.getString("msg");
									Base.showToast(AddappActivity.this, msg, 1);
									break;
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
						Base.showToast(AddappActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

				});
	}
	
	/**
	 * One listener serves two views. select_time opens the date picker, and the footer button
	 * submits through tijiao.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_time:
				// The picker's chosen values are read from static year, month and day string
				// fields on SelectTimeDialog when the confirm button is pressed.
				SelectTimeDialog dialog = new SelectTimeDialog(
						AddappActivity.this,R.style.Dialog);
				dialog.setTitle("选择结束时间");
				dialog.setBackButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.setConfirmButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Today's date is read fresh on each confirm. Calendar.MONTH
								// counts from zero, hence the +1.
								Calendar calendar = Calendar.getInstance();
								int year = calendar.get(Calendar.YEAR);
								int month = calendar.get(Calendar.MONTH)+1;
								int day = calendar.get(Calendar.DAY_OF_MONTH);
								// Months and days below 10 are padded to two digits so the joined
								// string has the yyyyMMdd shape. For example, month "3" and day
								// "7" become "0307", which matches month*100+day = 307 in the
								// number built from today.
								if (Integer.parseInt(SelectTimeDialog.month)<10) {
									SelectTimeDialog.month="0"+SelectTimeDialog.month;
								}
								if (Integer.parseInt(SelectTimeDialog.day)<10) {
									SelectTimeDialog.day="0"+SelectTimeDialog.day;
								}
								startime = SelectTimeDialog.year + SelectTimeDialog.month +SelectTimeDialog.day;
								// compare as yyyyMMdd numbers
								if (Integer.parseInt(startime) > year * 10000 + month * 100 + day) {
									time.setText(SelectTimeDialog.getDate());
								} else {
									Base.showToast(AddappActivity.this,"预约时间必须大于当前时间！！",1);
								}
								// The static fields are reset to today's values, unpadded, whether
								// or not the choice was accepted. The next picker session
								// therefore starts from the current date.
								SelectTimeDialog.year = year+""; 
								SelectTimeDialog.month = month+""; 
								SelectTimeDialog.day = day+"";  
							}
						});
				dialog.show();
				
				break;
			case R.id.footer_btn:
				// Submits the list together with the currently shown date and description.
				tijiao();
			default:
				break;
			}
		}
	};
}
