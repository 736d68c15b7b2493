/*
 * Loads the first page of recommendations as soon as the view is built and again each time the
 * fragment is shown, rendering them in a ListView through RecommAdapter. Each request is a JSON of
 * uid, token and page, DES-encrypted and Base64-encoded into one alldata form field; the reply's
 * alldata is decoded the opposite way and parsed. Results go into the shared itemlist, which each
 * successful load clears and refills, and a hint layout appears when it is empty. A progress
 * dialog that can't be dismissed by touching outside spans each request from start to finish.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.RecommAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.R;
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
 * 专属页的"推荐"标签：登录用户的专属推荐（/zsrecom/list.html），每条的 is 决定点开推荐详情还是商品详情
 */
public class RecommFragment extends Fragment {
	View view;
	Dialog progressDialog;
	ListView recomm_list;
	RelativeLayout hint_layout;
	JSONObject object;
	/**
	 * One map per item with string keys id, name, price, cover and is; the same list object is
	 * reused across loads.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	RecommAdapter recommAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_recomm_fragment, container, false);
		recomm_list = (ListView) view.findViewById(R.id.recomm_list);
		hint_layout = (RelativeLayout) view.findViewById(R.id.hint_layout);
		itemlist = new ArrayList<HashMap<String, String>>();
		// 推荐是专属页默认显示的标签，一创建就加载
		datadown();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// hidden is false when the tab becomes visible again, so every return to it refetches page
		// 1.
		if (!hidden) {// 显示
			datadown();
		}
	}

	private void datadown() {
		String URL = Base.url + "/zsrecom/list.html";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// page is always 1 here, so only the first page is requested.
			jsonObj.put("page", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The JSON text is turned into bytes with the platform default charset, DES-encrypted,
		// then Base64-encoded before sending.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// A new dialog is built per request; onFinish dismisses whichever one is stored
				// here.
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					// A reply without alldata is ignored: no list change and no message.
					if (datas.has("alldata")) {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						// state 1 means success; any other state shows the server's msg as a toast
						// and leaves the current list as it was.
						if (object.getInt("state") == 1) {
							// Cleared only after a successful decode, so a failed load keeps the
							// previous items.
							itemlist.clear();
							// 推荐列表
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								// getString throws JSONException when a key is absent, which ends
								// the whole parse in the catch below.
								JSONObject ject = (JSONObject) missionlist.get(i);
								map.put("id", ject.getString("id"));
								map.put("name", ject.getString("name"));
								map.put("price", ject.getString("price"));
								map.put("cover", ject.getString("cover"));
								map.put("is", ject.getString("is"));
								itemlist.add(map);
							}
							// Example: an empty list array gives size 0, so the hint shows; one or
							// more items hide it.
							hint_layout.setVisibility(itemlist.size() > 0 ? View.GONE : View.VISIBLE);
							// A new adapter is set on every load instead of notifying the old one.
							recommAdapter = new RecommAdapter(getActivity(), itemlist);
							recomm_list.setAdapter(recommAdapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, closing the dialog opened in onStart.
				progressDialog.dismiss();
			}
		});
	}
}
