/*
 * Shows the signed-in user's liked goods in a two-column pull-to-refresh grid, loaded page by page
 * from the server's /goods/like.html endpoint. Each request packs uid, token and a page number
 * into JSON, encrypts the bytes with StringUtils.DES, Base64-encodes them and posts the result as
 * the single "alldata" parameter, and each reply carries an "alldata" field that is decoded the
 * same way in reverse. Pulling down, or the fragment becoming visible, reloads page 1 through
 * datadown, which replaces the rows. Pulling up runs loadMoreListView, which appends the next
 * page. The two paths share itemlist, likeAdapter, object and current_page.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.LikeAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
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

public class LikeFragment extends Fragment {
	View view;
	Dialog progressDialog;
	PullToRefreshGridView pullgridview;
	GridView mGridView;
	/**
	 * Holds the last decrypted server reply; both request paths overwrite it.
	 */
	JSONObject object;
	/**
	 * Rows of the grid, one map per good with keys id, name, price and cover. The same list
	 * instance is handed to every LikeAdapter, so clearing or appending here and then calling
	 * notifyDataSetChanged updates the grid.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	LikeAdapter likeAdapter;
	private Handler mHandler = new Handler();
	private Thread mUiThread;
	/**
	 * Number of the last page loaded. Pull-down resets it to 1, and a successful load-more sets it
	 * to the page it fetched.
	 */
	int current_page = 1;
	/**
	 * Empty-state view, shown when a reload returns an empty list and hidden whenever a reload
	 * succeeds.
	 */
	RelativeLayout hint_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 指定布局给fragment,注意与Activity不同，Activity不需要指定根节点
		view = inflater.inflate(R.layout.activity_like_fragment, container,
				false);

		pullgridview = (PullToRefreshGridView) view
				.findViewById(R.id.pullgridview);
		hint_layout =  (RelativeLayout) view
				.findViewById(R.id.hint_layout);
		/** 得到实际的GridView */
		mGridView = pullgridview.getRefreshableView();
		// Created once per view; every adapter built below wraps this same list.
		itemlist = new ArrayList<HashMap<String, String>>();
		/** 设置上拉加载和滚动加载都有效 */
		pullgridview.setPullLoadEnabled(true);
		pullgridview.setScrollLoadEnabled(true);

		/**
		 * 上下拉刷新监听
		 * 
		 */
		pullgridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Restarts paging, so once an adapter exists the next pull-up asks for
						// page 2.
						current_page = 1;
						datadown();
						setLastUpdateTime();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Load-more goes through an AsyncTask whose background step only posts the
						// real request to mHandler.
						new loadMoreListView().execute();
						setLastUpdateTime();
					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only shows the tapped position, e.g. "3" for the fourth cell; no detail screen
				// is opened.
				Base.showToast(getActivity(), position + "", Toast.LENGTH_LONG);
			}

		});
		return view;
	}

	private void setLastUpdateTime() {
		// Stamps the refresh header with the current time in the form "03-05 14:07".
		String text = formatDateTime(System.currentTimeMillis());
		pullgridview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a date at the epoch.
		if (0 == time) {
			return "";
		}

		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, page 1 is reloaded, replacing any appended
		// pages.
		if (!hidden) {// 显示
			datadown();
		}
	}

	private void datadown() {
		// Always requests page 1; fetching later pages is left to loadMoreListView.
		String URL = Base.url + "/goods/like.html";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The request body is one field: the JSON text's bytes, encrypted with StringUtils.DES and
		// then Base64-encoded.
		params.put(
				"alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
						.getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {

				// A new transparent dialog that ignores outside touches is built for every reload
				// and is closed in onFinish.
				progressDialog = new Dialog(getActivity(),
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
					JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					// Replies without an "alldata" field are ignored silently. The payload is
					// unpacked in reverse order of the request: Base64 decoding first, then
					// decryption, then JSON parsing.
					if (datas.has("alldata")) {
					String realContent = datas.getString("alldata");
					byte[] de = Base64.decode(realContent);
					realContent = StringUtils.DES.decrypt(de);
					object = new JSONObject(realContent);
						Log.i("yanshao", "object=" + object);
						// A state of 1 means success; any other state shows the server's "msg"
						// text as a toast.
						if (object.getInt("state") == 1) {
							// Old rows are cleared and the current adapter is told, so an empty
							// reply leaves an empty grid with the hint visible rather than stale
							// goods.
							if (itemlist.size() > 0) {
								itemlist.clear();
								likeAdapter.notifyDataSetChanged();
							}
							hint_layout.setVisibility(View.GONE);
							// 喜欢的商品
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							if (missionlist.length() > 0) {
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist
										.get(i);
								String id = ject.getString("goodsbase_id");
								String name = ject.getString("name");
								String price = ject.getString("vip_price");
								String cover = ject.getString("cover");
								map.put("id", id);
								map.put("cover", cover);
								map.put("price", price);
								map.put("name", name);
								itemlist.add(map);
							}
							// A fresh adapter is built over the same itemlist on every non-empty
							// reload; loadMoreListView then reuses whichever adapter is current.
							likeAdapter = new LikeAdapter(getActivity(),
									itemlist);
							mGridView.setNumColumns(2);//设置GridView的列数
							mGridView.setHorizontalSpacing(20);//设置GridView两列之间的间距
							mGridView.setVerticalSpacing(20);//设置GridView两行之间的间距 
							mGridView.setAdapter(likeAdapter);
							}else{
								hint_layout.setVisibility(View.VISIBLE);
							}
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg,
									Toast.LENGTH_LONG);
						}
					}
				} catch (JSONException e) {
					// Decode and parse failures are only printed: no toast is shown, and rows
					// already cleared stay cleared.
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
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			// Of the failure overloads here, only this one tells the user; failures delivered
			// through the other two pass silently.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onFinish() {

				// Closes the dialog opened in onStart and ends the pull-down animation, whether
				// the request succeeded or failed.
				progressDialog.dismiss();
				pullgridview.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * 在UI线程执行；当前线程不是mUiThread时经Handler投递
	 */
	public final void runOnUiThread(Runnable action) {

		// Compares the caller against mUiThread. For any other thread, the action is queued on
		// mHandler, which runs it on the looper of the thread that created the fragment.
		if (Thread.currentThread() != mUiThread) {
			mHandler.post(action);

		} else {

			action.run();
		}
	}

	/**
	 * Load-more task. doInBackground does no network work itself: it posts a runnable that builds
	 * and sends the request, and the AsyncHttpClient callbacks then append the results.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// With no adapter yet, meaning nothing has been loaded, it starts from page 1.
					// Otherwise it asks for the page after current_page, e.g. page 3 when
					// current_page is 2.
					final int next_page = likeAdapter == null ? 1 : current_page + 1;
					String URL = Base.url + "/goods/like.html";
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("uid", MainActivity.uid);
						jsonObj.put("token", MainActivity.token);
						jsonObj.put("page", next_page);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					RequestParams params = new RequestParams();
					// Uses the same encrypted "alldata" packing as datadown.
					params.put(
							"alldata",
							Base64.encodeBytes(StringUtils.DES
									.encrypt(jsonObj.toString().getBytes())));
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(URL, params, new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject datas) {
							super.onSuccess(statusCode, headers, datas);
							try {
								if (datas.has("alldata")) {
								String realContent = datas.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
									Log.i("yanshao", "" + object);
									// Unlike datadown, rows are appended without clearing, and the
									// hint layout is left as it is.
									if (object.getInt("state") == 1) {
										// 喜欢的商品
										JSONObject data = object
												.getJSONObject("data");
										JSONArray missionlist = data
												.getJSONArray("list");
										for (int i = 0; i < missionlist
												.length(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject ject = (JSONObject) missionlist
													.get(i);
											String id = ject
													.getString("goodsbase_id");
											String name = ject.getString("name");
											String price = ject
													.getString("vip_price");
											String cover = ject
													.getString("cover");
											map.put("id", id);
											map.put("cover", cover);
											map.put("price", price);
											map.put("name", name);
											itemlist.add(map);
										}
										// Advanced only after a state-1 page has been fully
										// parsed, so a rejected or unparsable load asks for the
										// same page next time.
										current_page = next_page;
										mGridView = pullgridview
												.getRefreshableView();
										// Covers a load-more that runs before any reload has built
										// an adapter; the grid is then set up exactly as in
										// datadown.
										if (likeAdapter == null) {
											likeAdapter = new LikeAdapter(getActivity(),
													itemlist);
											mGridView.setNumColumns(2);
											mGridView.setHorizontalSpacing(20);
											mGridView.setVerticalSpacing(20);
											mGridView.setAdapter(likeAdapter);
										}
										// Needed in both cases, because a reused adapter only
										// shows appended rows after this call.
										likeAdapter.notifyDataSetChanged();
									} else {
										String msg = object.getString("msg");
										Base.showToast(getActivity(), msg,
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
							Log.i("JSONArray response", "response=" + response
									+ ",statusCode=" + statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							Log.i("String responseString", "responseString="
									+ responseString + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i("JSONArray errorResponse", "errorResponse="
									+ errorResponse + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// As in datadown, only the JSONObject failure overload shows a toast;
							// the other failure overloads just log.
							Base.showToast(getActivity(), "连接失败，请检查网络或重试!",
									Toast.LENGTH_LONG);
							Log.i("JSONObject errorResponse", "errorResponse="
									+ errorResponse + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);

							Log.i("String responseString", "responseString="
									+ responseString + ",statusCode="
									+ statusCode);
						}

						@Override
						public void onFinish() {

							// Ends the pull-up animation on success or failure; load-more uses no
							// progress dialog.
							pullgridview.onPullUpRefreshComplete();
						}
					});
				}
			});

			// Returns right after posting, so the outcome arrives later through the callbacks and
			// onPostExecute has nothing to do.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

}
