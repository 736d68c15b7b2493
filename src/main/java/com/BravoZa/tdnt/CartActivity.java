/*
 * Shows the user's shopping cart and lets them tick items to see a running total, change an item's
 * quantity, remove an item, or send the ticked items to order confirmation. Every server call
 * builds a JSON object with uid and token from MainActivity, encrypts its bytes with
 * StringUtils.DES, Base64-encodes the result and posts it as the single form field alldata.
 * Replies carry an alldata field that is decoded and decrypted the same way into a JSON object
 * with a state flag. applistdata rebuilds itemlist and the adapter, and the quantity and delete
 * calls reload through it on success. arrr fills qians, array and idlist, which the submit button
 * and buydata read and every successful cart load resets.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.CarAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase.OnRefreshListener;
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

/**
 * The response handlers are created on the main thread, so AsyncHttpClient delivers their
 * callbacks back to it and they can update views directly.
 */
public class CartActivity extends Activity {
	ImageLoader imageLoader;
	Button present;
	PullToRefreshListView car_list;
	RelativeLayout hint_layout;
	/**
	 * One map per cart row with keys size_name, cover, name, price, id, shopcart_id and num, all
	 * kept as strings; arrr and dialog index it by list position.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	ListView mListView;
	CarAdapter appaAdapter;
	Dialog progressDialog;
	/**
	 * Holds the decrypted reply of whichever request finished last, since all four response
	 * handlers overwrite it.
	 */
	JSONObject object;
	TextView money;
	/**
	 * Sum of price times num over the checked rows, set by arrr and reset to 0 on each successful
	 * cart load.
	 */
	double qians = 0;
	/**
	 * Positions in itemlist of the checked rows, in ascending order as arrr finds them.
	 */
	ArrayList<Integer> array = new ArrayList<Integer>();
	/**
	 * shopcart_id values of the checked rows, in the same order as array; the submit button calls
	 * buydata only when this is non-empty.
	 */
	ArrayList<String> idlist = new ArrayList<String>();
	TextView num_text;
	/**
	 * Quantity being edited in the dialog opened by dialog; the shared listener list changes it
	 * and the confirm button compares it with the stored num.
	 */
	int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		car_list = (PullToRefreshListView) findViewById(R.id.car_list);
		itemlist = new ArrayList<HashMap<String, String>>();
		money = (TextView) findViewById(R.id.money);
		present = (Button) findViewById(R.id.present);
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		present.setOnClickListener(click);
		imageLoader = new ImageLoader(this);
		// Pulling down reloads the whole cart and stamps the label; pulling up only stamps the
		// label, since applistdata always asks for page 1.
		car_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				applistdata();
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println("............");
				setLastUpdateTime();
			}
		});

	}

	/**
	 * Submit handler that goes to buydata only when arrr has recorded at least one ticked row,
	 * otherwise asks the user by toast to choose items first.
	 */
	Button.OnClickListener click = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (idlist.size() > 0) {
				buydata();
			} else {
				Base.showToast(CartActivity.this, "请先选择商品！",
						Toast.LENGTH_LONG);
			}
		}
	};

	/* 设置刷新时间 */
	private void setLastUpdateTime() {
		// Runs after each pull so the list header shows when the cart was last refreshed.
		String text = formatDateTime(System.currentTimeMillis());
		car_list.setLastUpdatedLabel(text);
	}

	/* 格式化最后刷新时间 */
	private String formatDateTime(long time) {
		// A time of 0 yields an empty label rather than a formatted epoch.
		if (0 == time) {
			return "";
		}
		// The pattern gives month-day followed by 24-hour hours and minutes, with no year or
		// seconds.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart is fetched here rather than in onCreate, so it loads on first display and again
		// each time the activity comes back to the front, for instance after OrderActivity.
		applistdata();
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always counts as more than 2000 ms later.
	 */
	private long mExitTime;

	/**
	 * Back needs two presses within 2000 ms to finish: a press at 10000 ms shows the toast and
	 * records 10000, a second at 11500 ms finishes, while one at 12500 ms shows the toast again
	 * and restarts the window. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				// 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
				// 将系统当前的时间赋值给mExitTime
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is reported as consumed in both branches so the system never runs its own back
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads page 1 of the cart. The loading dialog is built in onStart and closed in onFinish
	 * together with the pull-down indicator; the order, quantity and delete requests also dismiss
	 * this same dialog.
	 */
	private void applistdata() {
		// 请求参数
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("type", "1");
			jsonObj.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// getBytes uses the platform default charset; the encrypted bytes are Base64-encoded so
		// they can travel as an ordinary form field.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/goods/cart.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new dialog is made per load and kept in the field so this handler's
						// onFinish and those of the other requests can dismiss it.
						progressDialog = new Dialog(CartActivity.this,
								R.style.progress_dialog);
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
							// A reply without alldata is ignored: the list, total and hint stay as
							// they were and no toast appears.
							if (!response.has("alldata")) {
							} else {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								// An IOException from these decoding steps is caught below with
								// JSONException; either one ends the handler with only a stack
								// trace.
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("cart_debug", "object234=" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// The selection refers to positions in the old list, so the
									// total, checked positions, ids and shown amount are all reset
									// before the rows are rebuilt.
									qians = 0;
									array = new ArrayList<Integer>();
									idlist = new ArrayList<String>();
									money.setText("¥0");
									System.out.println("itemlist.size()="
											+ itemlist.size());
									hint_layout.setVisibility(View.GONE);
									// The guard matters on the first load, when itemlist is empty
									// and appaAdapter has not been created yet.
									if (itemlist.size() > 0) {
										itemlist.clear();
										appaAdapter.notifyDataSetChanged();
									}
									JSONArray missionlist = object
											.getJSONObject("data").getJSONArray(
													"list");
									if (missionlist.length() > 0) {
										// Each key is read with getString, so a row lacking any of
										// them throws JSONException and stops the loop; rows added
										// before it stay in itemlist but no new adapter is set.
										for (int i = 0; i < missionlist.length(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject ject = (JSONObject) missionlist
													.get(i);
											String id = ject
													.getString("goodsbase_id");
											String size_name = ject
													.getString("size_name");
											String cover = ject.getString("pic");
											String name = ject
													.getString("goods_name");
											String price = ject
													.getString("price");
											String shopcart_id = ject
													.getString("shopcart_id");
											// This local num hides the field num used by the
											// quantity dialog.
											String num = ject.getString("num");
											map.put("size_name", size_name);
											map.put("cover", cover);
											map.put("name", name);
											map.put("price", price);
											map.put("id", id);
											map.put("shopcart_id", shopcart_id);
											map.put("num", num);
											itemlist.add(map);
										}
										// A fresh CarAdapter is built on every non-empty load and
										// attached to the ListView inside the pull-to-refresh
										// wrapper.
										appaAdapter = new CarAdapter(
												CartActivity.this, itemlist);
										mListView = car_list.getRefreshableView();
										mListView.setAdapter(appaAdapter);
									} else {
										// An empty cart shows hint_layout, which the state 1
										// branch hides at the start of every load.
										hint_layout.setVisibility(View.VISIBLE);
									}
								} else {
									// Any state other than 1 shows the server's msg text as a
									// toast.
									String msg = object.getString("msg");
									Base.showToast(CartActivity.this, msg,
											Toast.LENGTH_LONG);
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

					// Only this failure variant, for a JSON object body, warns the user; the other
					// failure overloads just call the superclass.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(CartActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the loading dialog and the pull-down
						// indicator both close in every case.
						progressDialog.dismiss();
						car_list.onPullDownRefreshComplete();
					}
				});
	}

	// 价钱计算
	public void arrr(HashMap<Integer, Boolean> checks) {
		// Rebuilds the selection from scratch. checks maps list position to checked flag and is
		// read for keys 0 up to its size minus 1, so it needs one entry per row. With rows 0 and 2
		// checked at price 12.5 num 2 and price 3.333 num 3, qians becomes 25 + 9.999 = 34.999 and
		// idlist receives those two shopcart ids.
		Log.i("cart_debug", "checks=" + checks);
		array = new ArrayList<Integer>();
		idlist = new ArrayList<String>();
		qians = 0;
		for (int i = 0; i < checks.size(); i++) {
			if (checks.get(i)) {
				array.add(i);
			}
		}
		Log.i("cart_debug", "" + array);
		if (array.size() != 0) {
			for (int j = 0; j < array.size(); j++) {
				// price and num are parsed from the strings stored by applistdata; a non-numeric
				// value throws NumberFormatException.
				double qian = Double.valueOf(itemlist.get(array.get(j)).get(
						"price"));
				int shuliang = Integer.valueOf(itemlist.get(array.get(j)).get(
						"num"));
				qians = qians + shuliang * qian;
				idlist.add(itemlist.get(array.get(j)).get("shopcart_id"));
			}
			// Rounds to two decimals for display only: 34.999 times 100 rounds to 3500, divided by
			// 100.0 shows ¥35.0, and an exact 25 shows ¥25.0; qians keeps the unrounded sum.
			money.setText("¥" + Math.round(qians * 100) / 100.0);
		} else {
			money.setText("¥0");
		}
	}

	/**
	 * Opens a bottom-anchored, full-width quantity editor for the row at pos. The width is applied
	 * after show and the content view is set after that, so the buttons and texts are looked up in
	 * num_dialog. Because num and num_text are reassigned here, the shared listener list always
	 * edits the dialog opened most recently.
	 */
	public void dialog(final int pos) {
		final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();
		// 设置dialog的大小
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow()
				.getAttributes();
		// 设置宽度大小
		lp.width = display.getWidth(); // 设置宽度
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.num_dialog);
		ImageView pic_size = (ImageView) dialog1.getWindow().findViewById(
				R.id.pic_size);
		imageLoader.DisplayImage(itemlist.get(pos).get("cover"), pic_size);
		Button queding = (Button) dialog1.findViewById(R.id.queding);
		Button quxiao = (Button) dialog1.findViewById(R.id.quxiao);
		TextView name_size = (TextView) dialog1.findViewById(R.id.name_size);
		name_size.setText(itemlist.get(pos).get("name"));
		TextView price_size = (TextView) dialog1.findViewById(R.id.price_size);
		price_size.setText("商品单价：¥" + itemlist.get(pos).get("price"));
		Button minus_size = (Button) dialog1.findViewById(R.id.minus_btn);
		num_text = (TextView) dialog1.findViewById(R.id.num_car_text);
		Button add_size = (Button) dialog1.findViewById(R.id.add_btn);
		Button colse_size = (Button) dialog1.findViewById(R.id.colse_size);
		// Starting from the stored quantity means confirming without a change sends nothing.
		num = Integer.valueOf(itemlist.get(pos).get("num"));
		num_text.setText("" + num);
		colse_size.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		quxiao.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		queding.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Only a changed quantity is sent; nofdata reloads the cart on success, which also
				// clears the selection and total.
				if (num != Integer.valueOf(itemlist.get(pos).get("num"))) {
					nofdata(itemlist.get(pos).get("shopcart_id"), num);
				}
				dialog1.dismiss();
			}
		});
		minus_size.setOnClickListener(list);
		add_size.setOnClickListener(list);
	}

	/**
	 * Minus stops at 1 and shows a toast instead of going lower; plus has no upper bound here.
	 * Both redraw num_text from the field num.
	 */
	View.OnClickListener list = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.minus_btn:
				if (num > 1) {
					num--;
					num_text.setText("" + num);
				} else {
					Base.showToast(CartActivity.this, "选择数量不能少于1",
							Toast.LENGTH_LONG);
				}
				break;
			case R.id.add_btn:
				num++;
				num_text.setText("" + num);
				break;
			}
		}
	};

	// 购买
	private void buydata() {
		// 请求参数
		JSONObject jsonObj = new JSONObject();
		// Sends the checked cart ids to order confirmation. This local JSONArray holds the ids in
		// idlist order and hides the field array of checked positions.
		JSONArray array = new JSONArray();
		for (int i = 0; i < idlist.size(); i++) {
			try {
				array.put(i, idlist.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			for (int i = 0; i < idlist.size(); i++) {
				// Each pass stores the same array under cartid, so the key ends up holding all the
				// ids once.
				jsonObj.put("cartid", array);
			}
			jsonObj.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("cart_debug", "idlist=" + idlist);
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/order/confirm.html", params,
				new JsonHttpResponseHandler() {
					// No loading dialog is shown for this request.
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!response.has("alldata")) {
							} else {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("cart_debug", "" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// On state 1 the reply's tempid string is parsed to an int and
									// handed to OrderActivity under the key tid.
									String tempid = object.getJSONObject("data")
											.getString("tempid");
									Intent intent = new Intent(
											CartActivity.this,
											OrderActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("tid", Integer.parseInt(tempid));
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									String msg = object.getString("msg");
									Base.showToast(CartActivity.this, msg,
											Toast.LENGTH_LONG);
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
						Base.showToast(CartActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog left by the most recent applistdata call; this
						// request never opens one of its own.
						progressDialog.dismiss();
					}
				});
	}

	// 修改数量
	private void nofdata(String id, int num) {
		// 请求参数
		JSONObject jsonObj = new JSONObject();
		// Sends the new quantity for one cart row; id is the shopcart_id of the row edited in
		// dialog.
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("num", num);
			jsonObj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("cart_debug", "idlist=" + idlist);
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/goods/updatecart.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!response.has("alldata")) {
							} else {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("cart_debug", "" + object);
								int status = object.getInt("state");
								if (status == 1) {
									// On success the whole cart is reloaded, so the list shows the
									// server's quantity and the selection starts empty.
									applistdata();
								} else {
									String msg = object.getString("msg");
									Base.showToast(CartActivity.this, msg,
											Toast.LENGTH_LONG);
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
						Base.showToast(CartActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Asks for confirmation before removal; id is sent by deletedta as the id field, the same
	 * field nofdata fills with a shopcart_id.
	 */
	public void deletedialog(final String id) {
		final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		dialog1.show();
		dialog1.getWindow().setContentView(R.layout.delete_dialog);
		TextView exit_text = (TextView) dialog1.getWindow().findViewById(
				R.id.exit_text);
		exit_text.setText("是否从购物车移除此商品？");
		Button queding = (Button) dialog1.getWindow()
				.findViewById(R.id.queding);
		queding.setText("移除");
		Button quxiao = (Button) dialog1.getWindow().findViewById(R.id.quxiao);
		quxiao.setText("取消");
		queding.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The request starts before the dialog closes; the row disappears only after the
				// server replies with state 1 and the cart reloads.
				deletedta(id);
				dialog1.dismiss();
			}
		});
		quxiao.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}

	/**
	 * Posts the removal to delcart and, on state 1, reloads the cart through applistdata, which
	 * also clears any selection.
	 */
	public void deletedta(String id) {
		// 请求参数
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("cart_debug", "idlist=" + idlist);
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/goods/delcart.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!response.has("alldata")) {
							} else {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("cart_debug", "" + object);
								int status = object.getInt("state");
								if (status == 1) {
									applistdata();
								} else {
									String msg = object.getString("msg");
									Base.showToast(CartActivity.this, msg,
											Toast.LENGTH_LONG);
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
						Base.showToast(CartActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// As in the other requests, this closes the loading dialog from the last
						// cart load, since no dialog is opened here.
						progressDialog.dismiss();
					}
				});
	}
}
