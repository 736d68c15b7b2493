package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 订单详情：订单列表按订单编号（touid）打开，列出这一单的商品（/order/goods.html，和评价、退货页取的一样）
 */
public class OrderInfoActivity extends BaseActivity {
	RelativeLayout orderinfolayout;
	TextView title_text, info_text;
	ListView order_app_list;
	ArrayList<HashMap<String, String>> itemlist;
	Dialog progressDialog;
	JSONObject object;
	ImageLoader imageLoader;
	String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderinfolayout = (RelativeLayout) View.inflate(this, R.layout.activity_order_appraise, null);
		view.addView(orderinfolayout);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("订单详情");
		oid = getIntent().getExtras().getString("touid");
		info_text = new TextView(this);
		info_text.setTextColor(0xFF333333);
		info_text.setPadding(24, 24, 24, 24);
		info_text.setText("订单ID:" + oid);
		order_app_list = (ListView) findViewById(R.id.order_app_list);
		order_app_list.addHeaderView(info_text);
		itemlist = new ArrayList<HashMap<String, String>>();
		imageLoader = new ImageLoader(getApplicationContext());
		goodslist();
	}

	// 订单商品列表
	private void goodslist() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("oid", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/order/goods.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(OrderInfoActivity.this, R.style.progress_dialog);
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
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						if (object.getInt("state") == 1) {
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("goods");
							for (int j = 0; j < missionlist.length(); j++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(j);
								map.put("name", ject.getString("goods_name"));
								map.put("price", "¥" + ject.getString("price"));
								map.put("cover", ject.getString("cover"));
								itemlist.add(map);
							}
							order_app_list.setAdapter(new SimpleAdapter(OrderInfoActivity.this, itemlist,
									R.layout.order_app_item, new String[] { "name", "price" },
									new int[] { R.id.name_order_app, R.id.price_order_app }) {
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									View vi = super.getView(position, convertView, parent);
									// 没有图片地址就不显示图片
									ImageView img = (ImageView) vi.findViewById(R.id.pic_order_app);
									String picurl = itemlist.get(position).get("cover");
									img.setVisibility(picurl.equals("") ? View.GONE : View.VISIBLE);
									if (!picurl.equals("")) {
										imageLoader.DisplayImage(picurl, img);
									}
									return vi;
								}
							});
						} else {
							String msg = object.getString("msg");
							Base.showToast(OrderInfoActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(OrderInfoActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(OrderInfoActivity.this, "数据解析失败，请重试!", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(OrderInfoActivity.this, "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
}
