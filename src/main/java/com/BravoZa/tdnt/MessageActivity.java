/*
 * Shows a paged list of messages from the server's message-list endpoint in a pull-to-refresh
 * list. Pulling down, including the refresh started from code in onCreate, calls listdata, which
 * requests page 1 and replaces all rows. Pulling up calls loadMoreListView, which advances
 * current_page and appends that page's rows. Both requests send uid, token and page as JSON that
 * is DES-encrypted and Base64-encoded, and both decode the reply's "alldata" the same way before
 * reading "state", "msg" and data.list. loadMoreListView appends into the shared itemlist and
 * notifies whichever adapter listdata last attached.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.MessageAdapter;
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

public class MessageActivity extends BaseActivity
{
	/**
	 * Inflated content that onCreate places inside the inherited container view.
	 */
	RelativeLayout messagelayout;
	TextView title_lay;
	Dialog progressDialog;
	/**
	 * Decrypted body of the most recent reply; each successful callback of either request
	 * overwrites it.
	 */
	JSONObject object;
	/**
	 * Placeholder for an empty list; it is hidden whenever a page arrives with state 1.
	 */
	RelativeLayout hint_layout;
	MessageAdapter adapter;
	PullToRefreshListView message_list;
	/**
	 * Rows as string maps. The adapter is built over this same list, so clearing or appending here
	 * and then notifying the adapter updates the screen.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	/**
	 * Last page requested. Pull-down resets it to 1 and each pull-up increments it first, so after
	 * a refresh the first pull-up asks for page 2 and the next asks for page 3.
	 */
	int current_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent and then attached, so the findViewById calls
		// below find its children only after addView.
		messagelayout = (RelativeLayout) View.inflate(this, R.layout.activity_message,
				null);
		view.addView(messagelayout);

		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_message);

		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		message_list = (PullToRefreshListView) findViewById(R.id.message_list);
		itemlist = new ArrayList<HashMap<String, String>>();

		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{

				// Reset before refetching so the next pull-up continues from page 2.
				current_page = 1;
				listdata();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				System.out.println("............");
				loadMoreListView();
			}
		});
		// Starts a pull-down refresh from code so the first page loads without a user gesture.
		message_list.doPullRefreshing(false, 500);
	}

	/**
	 * Fetches the first page and replaces every row. The page sent is the literal 1, not
	 * current_page.
	 */
	private void listdata()
	{
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("page", 1);

		} catch (JSONException e1)
		{
			// A failed put is only printed, and the request still goes out with whatever fields
			// were added.
			e1.printStackTrace();
		}
		// The request body is DES-encrypted and Base64-encoded under "alldata"
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		// The callbacks below run after listdata has returned, once the request has completed.
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(Base.url + "/msg/list.html", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				// Each request stores a fresh dialog in the shared field, and onFinish dismisses
				// whatever dialog that field holds at that moment.
				progressDialog = new Dialog(MessageActivity.this, R.style.progress_dialog);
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
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas)
			{
				super.onSuccess(statusCode, headers, datas);
				try
				{
					// A reply without "alldata" is ignored: no rows change and no toast appears,
					// though onFinish still closes the dialog.
					if (datas.has("alldata"))
					{
						String realContent = datas.getString("alldata");
						byte[] by = Base64.decode(realContent);
						// Reverses the request encoding: Base64 decoding and then DES decryption
						// yield the JSON text.
						realContent = StringUtils.DES.decrypt(by);
						object = new JSONObject(realContent);
						Log.i("debugtag", "object====8s=====" + object);
						int status = object.getInt("state");
						// State 1 carries data.list; any other state carries a msg.
						if (status == 1)
						{
							// Old rows are cleared and the adapter notified before rebuilding. The
							// size check means the adapter is only touched once earlier rows
							// exist.
							if (itemlist.size() > 0)
							{
								itemlist.clear();
								adapter.notifyDataSetChanged();
							}

							hint_layout.setVisibility(View.GONE);
							JSONArray missionlist = object.getJSONObject("data")
									.getJSONArray("list");
							// An empty list leaves itemlist empty and shows the hint instead of
							// attaching an adapter.
							if (missionlist.length() > 0)
							{
								for (int i = 0; i < missionlist.length(); i++)
								{
									HashMap<String, String> map = new HashMap<String, String>();
									// getString throws JSONException when a key is absent, which
									// jumps to the catch below and skips the adapter setup.
									JSONObject ject = (JSONObject) missionlist.get(i);
									String name = ject.getString("user_name");
									String time = ject.getString("create_date");
									String content = ject.getString("content");
									String message_id = ject.getString("message_id");
									String icon = ject.getString("avatar");
									String type = ject.getString("type");
									// user_name is stored as name, create_date as time and avatar
									// as icon; these map keys are what the adapter receives.
									map.put("name", name);
									map.put("content", content);
									map.put("time", time);
									map.put("message_id", message_id);
									map.put("icon", icon);
									map.put("type", type);
									itemlist.add(map);

								}
								// A new adapter is attached after each refresh that returns rows.
								adapter = new MessageAdapter(MessageActivity.this,
										itemlist);
								ListView listView = message_list.getRefreshableView();
								listView.setAdapter(adapter);
							} else
							{
								hint_layout.setVisibility(View.VISIBLE);
							}
						} else
						{
							String msg = object.getString("msg");
							// This one msg value is treated as an empty result: rows are cleared
							// and the hint is shown without a toast, while any other msg becomes a
							// toast.
							if (msg.equals("数据为空"))
							{
								if (itemlist.size() > 0)
								{
									itemlist.clear();
									adapter.notifyDataSetChanged();
								}
								hint_layout.setVisibility(View.VISIBLE);
							}
							if (!msg.equals("数据为空"))
							{
								Base.showToast(MessageActivity.this, msg,
										Toast.LENGTH_LONG);
							}
						}
					}

				} catch (JSONException e)
				{
					// Parse and decrypt errors are only printed, and the list keeps its earlier
					// contents.
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// Replies that parse as a JSON array or a plain string are only logged, so the list
			// does not change.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				super.onSuccess(statusCode, headers, response);
				Log.i("debugtag", "response=" + response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				Log.i("debugtag", "responseString=" + responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONArray errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("debugtag", "errorResponse=" + errorResponse);
			}

			// Only a failure whose body parsed as a JSON object shows the connection toast;
			// failures with array or text bodies are just logged.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("debugtag", "errorResponse=" + errorResponse);
				Base.showToast(MessageActivity.this, "连接失败，请检查网络或重试!",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("debugtag", "responseString=" + responseString);
			}

			// Runs after both success and failure, so the pull-down indicator and the dialog close
			// either way.
			public void onFinish()
			{
				message_list.onPullDownRefreshComplete();
				progressDialog.dismiss();
			}

		});
	}

	/**
	 * Requests the page after current_page and appends its rows. The counter is incremented before
	 * sending, so it advances even if the request fails or returns no rows.
	 */
	private void loadMoreListView()
	{
		current_page++;

		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("page", current_page);

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj
				.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(Base.url + "/msg/list.html", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				progressDialog = new Dialog(MessageActivity.this, R.style.progress_dialog);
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
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas)
			{
				super.onSuccess(statusCode, headers, datas);
				try
				{
					if (datas.has("alldata"))
					{
						String realContent = datas.getString("alldata");
						byte[] by = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(by);
						object = new JSONObject(realContent);
						Log.i("debugtag", "object====8s=====" + object);
						int status = object.getInt("state");
						// Unlike listdata, a success here appends without clearing, and an empty
						// list adds nothing and leaves the hint hidden.
						if (status == 1)
						{
							hint_layout.setVisibility(View.GONE);
							JSONArray missionlist = object.getJSONObject("data")
									.getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++)
							{
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String name = ject.getString("user_name");
								String time = ject.getString("create_date");
								String content = ject.getString("content");
								String message_id = ject.getString("message_id");
								String icon = ject.getString("avatar");
								String type = ject.getString("type");
								map.put("name", name);
								map.put("content", content);
								map.put("time", time);
								map.put("message_id", message_id);
								map.put("icon", icon);
								map.put("type", type);
								itemlist.add(map);
							}
							// The appended maps sit in the list that listdata's adapter was built
							// over, so notifying that adapter is enough.
							adapter.notifyDataSetChanged();
						} else
						{
							String msg = object.getString("msg");
							// The empty-result msg is dropped without a toast, so pulling up past
							// the last page shows nothing.
							if (!msg.equals("数据为空"))
							{
								Base.showToast(MessageActivity.this, msg,
										Toast.LENGTH_LONG);
							}
						}
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				super.onSuccess(statusCode, headers, response);
				Log.i("debugtag", "response=" + response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				Log.i("debugtag", "responseString=" + responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONArray errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("debugtag", "errorResponse=" + errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("debugtag", "errorResponse=" + errorResponse);
				Base.showToast(MessageActivity.this, "连接失败，请检查网络或重试!",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("debugtag", "responseString=" + responseString);
			}

			public void onFinish()
			{
				// Closes the pull-up indicator, where listdata closes the pull-down one.
				message_list.onPullUpRefreshComplete();
				progressDialog.dismiss();
			}

		});
	}

}
