/*
 * Shows the comment list for one target and lets the user post a new comment to it. The target
 * comes from the launching intent's extras. Both requests go through the same wrapper: the JSON
 * payload is DES-encrypted, Base64-encoded and posted as the single alldata parameter, and the
 * reply's alldata field is unwrapped the same way in reverse. A pull-down refresh calls listdata,
 * which rebuilds itemlist and installs a fresh EvaluateAdapter. A send click calls senddata, which
 * reloads the list on success. A layout listener pads the root so the input bar stays above the
 * soft keyboard.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.EvaluateAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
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
 * Fields are shared between the UI callbacks and the HTTP handlers; the handlers write object,
 * itemlist and adapter.
 */
public class CommActivity extends BaseActivity {
	TextView title_lay;
	RelativeLayout commlayout,dibu;
	EvaluateAdapter adapter;
	JSONObject object;
	ArrayList<HashMap<String, String>> itemlist;
	String title_name, user_id;
	PullToRefreshListView xListview;
	ListView mListView;
	/**
	 * Reset to 1 on every pull-down refresh.
	 */
	int current_page = 1;
	RelativeLayout chatlayout,relativelatout,root;
	EditText content_edit;
	Button send_btn;
	/**
	 * type and id are read once in onCreate and sent with both the list and the send request.
	 */
	int type;
	String id;
	/**
	 * Created in the send request's onStart and dismissed in its onFinish.
	 */
	Dialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commlayout = (RelativeLayout) View.inflate(this, R.layout.activity_comm,
				null);
		// view is not declared in this class; the inflated comment layout is placed inside it.
		view.addView(commlayout);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText("评论");
		// The activity must be started with extras, because getExtras returning null would make
		// the next line throw.
		Bundle bundle = this.getIntent().getExtras();
		type=bundle.getInt("for");
		id=bundle.getString("touid");
		relativelatout = (RelativeLayout) findViewById(R.id.relativelatout);
		dibu = (RelativeLayout) findViewById(R.id.dibu);
		dibu.setBottom(0);
		content_edit = (EditText) findViewById(R.id.content_edit);
		send_btn = (Button) findViewById(R.id.send_btn);
		itemlist = new ArrayList<HashMap<String, String>>();
		root = (RelativeLayout) findViewById(R.id.root);
		// Pad the root by the soft keyboard height so the input bar stays visible
		relativelatout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The visible frame shrinks when the keyboard opens. For example, a root
						// height of 1920 and a frame from 0 to 1100 give a difference of 820.
						Rect r = new Rect();
						relativelatout.getWindowVisibleDisplayFrame(r);
						int screenHeight = relativelatout.getRootView()
								.getHeight();
						int heightDifference = screenHeight - (r.bottom - r.top);
						// Differences of 100 or less are treated as no keyboard.
						if (heightDifference > 100) {
							// Below KITKAT, an open keyboard leaves the padding unchanged. On
							// KITKAT and above, the status bar height is subtracted from the
							// difference.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								root.setPadding(
										0,
										0,
										0,
										heightDifference
												- BaseActivity.getStatusBarHeight(CommActivity.this
														.getApplicationContext()));
							}
						} else {
							// Clears the padding once the keyboard closes, so the bar drops back
							// to the bottom.
							root.setPadding(0, 0, 0, 0);
						}

					}

				});
		send_btn.setOnClickListener(click);
		xListview = (PullToRefreshListView) view.findViewById(R.id.xListview);
		itemlist = new ArrayList<HashMap<String, String>>();
		// Only pull-down does work here; pull-up is left empty.
		xListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						current_page = 1;
						listdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		xListview.doPullRefreshing(false, 500);
	}

	/**
	 * Fetches the comments for type and id and replaces the whole list with the reply. It is
	 * called on pull-down and after a successful send.
	 */
	private void listdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Credentials are taken from MainActivity's static fields here, while senddata uses
			// the uid and token fields visible in this class.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
			jsonObj.put("id", id);
			jsonObj.put("type", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt((jsonObj.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/commentslist.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata is ignored with no message, and the list
							// keeps its current contents.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("tester", "object=" + object);
								// A state of 1 means success; any other state shows the server's
								// msg as a toast.
								if (object.getInt("state") == 1) {
									// The size check keeps notifyDataSetChanged off the very first
									// load, when adapter has not yet been assigned.
									if (itemlist.size() > 0) {
										itemlist.clear();
										adapter.notifyDataSetChanged();
									}
									JSONArray missionlist = object.getJSONObject(
											"data").getJSONArray("list");
									// Each comment becomes a map with the keys cover, name, time
									// and content, in server order.
									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) missionlist
												.get(i);
										String cover = ject.getString("avatar");
										String name = ject
												.getString("nickname");
										String time = ject.getString("createymd");
										String content = ject.getString("content");
										map.put("cover", cover);
										map.put("name", name);
										map.put("time", time);
										map.put("content", content);
										itemlist.add(map);
									}
									// Twenty or more items switch on scroll-to-load. For example,
									// 20 items enable it, while 19 leave the earlier settings as
									// they are.
									if (missionlist.length() > 19) {
										xListview.setPullLoadEnabled(false);// false,让其只能刷下，不能上拉
										xListview.setScrollLoadEnabled(true); // true，让其自动加载
									}
									// A new adapter is built on every successful load instead of
									// reusing the old one.
									adapter = new EvaluateAdapter(CommActivity.this,
											itemlist);
									mListView = xListview.getRefreshableView();
									mListView.setAdapter(adapter);
								} else {
									String msg = object.getString("msg");
									Base.showToast(CommActivity.this, msg, 1);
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
						// Only this failure overload shows the network toast; the other failure
						// overloads just call super.
						Base.showToast(CommActivity.this,"连接失败，请检查网络或重试!",1);
						
					}

					@Override
					public void onFinish() {
						// Runs after success or failure alike, so the pull-down indicator always
						// stops.
						xListview.onPullDownRefreshComplete();
					}
				});

	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any non-empty text passes, including whitespace only.
			if (content_edit.getText().toString().length() > 0) {
				senddata();
			} else {
				Base.showToast(CommActivity.this, "请输入内容！", 1);
			}

		}

	};

	/**
	 * Posts the text in content_edit as a comment on the same type and id that listdata reads.
	 */
	private void senddata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("content", content_edit.getText().toString());
			jsonObj.put("type", type);
			jsonObj.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES
				.encrypt((jsonObj.toString().getBytes()))));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/comments.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// A new dialog is made for each send, so progressDialog always points to
						// the most recent request.
						progressDialog = new Dialog(CommActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("发送中...");
						progressDialog.show();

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
								int status = object.getInt("state");
								if (status == 1) {
									// The input is cleared only after the server accepts the
									// comment. The list is then reloaded so the new comment
									// appears.
									content_edit.setText("");
									listdata();

								} else {
									String msg = object.getString("msg");
									Base.showToast(CommActivity.this, msg, 1);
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
						Base.showToast(CommActivity.this,"连接失败，请检查网络或重试!",1);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFinish() {
						// onFinish follows onStart for the same request, so the dialog it
						// dismisses has already been created.
						progressDialog.dismiss();
					}

				});
	}

}
