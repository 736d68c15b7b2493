/*
 * Shows the evaluations for the goods item whose id is in GoodsInfoActivity.id as a
 * pull-to-refresh list, fetched page by page from the server's evaluation endpoint. A pull down
 * calls listdata, which requests page 1, refills itemlist and installs a new EvaluateAdapter; a
 * pull up starts loadMoreListView, which requests the page after current_page and appends to the
 * same itemlist. Both requests send uid, token, page and id as JSON that is DES-encrypted and
 * Base64-encoded into the form field alldata, and decode the reply the reverse way before reading
 * state, msg and data.evaluation. The first page must be loaded before a pull up, because
 * appending relies on the adapter that listdata creates.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.BravoZa.tdnt.Adapter.EvaluateAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.R;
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

//评价
public class EvaluateFragment extends Fragment{
    PullToRefreshListView eval_list;
    ListView mListView;
    View view;
    /**
     * Last decrypted server reply, overwritten by whichever request (first page or next page)
     * answered most recently.
     */
    JSONObject object;
    /**
     * Rows shown by the adapter, one map per evaluation with the keys cover, name, time and
     * content; both loaders write to this one list, so the adapter always reflects it.
     */
    ArrayList<HashMap<String, String>> itemlist;
    EvaluateAdapter adapter;
    RelativeLayout hint_layout;
    /**
     * Number of the last page merged into itemlist; a pull down resets it to 1 and a successful
     * pull up advances it by one.
     */
    int current_page=1;
    Dialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_evaluate_fragment, container, false);

        eval_list=(PullToRefreshListView)view.findViewById(R.id.eval_list);
        hint_layout=(RelativeLayout)view.findViewById(R.id.hint_layout);
        itemlist=new ArrayList<>();

        eval_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                      @Override
                      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                          // 下拉刷新
                          current_page = 1;
                          // Reloads from page 1; listdata always asks for page 1 itself, so the
                          // reset above keeps the later next-page request in step with what is
                          // shown.
                          listdata();
                          setLastUpdateTime();
                      }

                      @Override
                      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                          // The next page is fetched through the AsyncTask, which hands the real
                          // request back to mHandler's thread.
                          new loadMoreListView().execute();
                          setLastUpdateTime();
                      }
                  }
        );
        eval_list.doPullRefreshing(false, 500);

        return view;
    }

    /**
     * Puts the current wall-clock time on the list's "last updated" label right after a refresh is
     * started, not when it finishes.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        eval_list.setLastUpdatedLabel(text);
    }

    /**
     * Returns an empty string for a time of 0, otherwise the time in the device's default zone as
     * two-digit month and day, then hours and minutes on a 24-hour clock.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    //listview加载json数据
    public void listdata()
    {
        // A JSONException from put is only logged, so the request is still sent even if a field
        // could not be added.
        JSONObject jsonObj=new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token",MainActivity.token);
            jsonObj.put("page",1);
            jsonObj.put("id",GoodsInfoActivity.id);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params=new RequestParams();
        // The JSON text is turned into bytes, DES-encrypted, then Base64-encoded so it can travel
        // as the single form value alldata.
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client=new AsyncHttpClient();
        // The handler's callbacks come back through AsyncHttpClient, and onFinish runs after
        // either success or failure, so the pull-down indicator is always cleared.
        client.post(Base.url + "/goods/evaluation.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                super.onSuccess(statusCode, headers, datas);
                try {

                    // A reply without alldata is ignored silently: nothing changes on screen and
                    // no toast is shown.
                    if (datas.has("alldata"))
                    {
                        String realData = datas.getString("alldata");
                        byte[] realDataBytes = Base64.decode(realData);
                        realData = StringUtils.DES.decrypt(realDataBytes);
                        // The reply is decoded in the reverse order of the request: Base64 to
                        // bytes, DES-decrypt to text, then parse as JSON.
                        object=new JSONObject(realData);
                        Log.i("evaltag", "object=" + object);


                        if(object.getInt("state")==1)   //状态为1，显示正确的数据
                        {
                            // The old rows are removed and the current adapter told about it
                            // before the list is refilled, so the view never holds an adapter over
                            // data it has not been notified about.
                            if(itemlist.size()>0)
                            {
                                itemlist.clear();
                                adapter.notifyDataSetChanged();
                            }

                            // The empty-result hint is hidden first and shown again below only if
                            // the page has no evaluations.
                            hint_layout.setVisibility(View.GONE);
                            JSONObject data=object.getJSONObject("data");
                            JSONArray missionlist = data.getJSONArray("evaluation");
                            if (missionlist.length() > 0)   //判断是否有数据
                            {
                                for (int i = 0; i < missionlist.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject ject = (JSONObject) missionlist.get(i);


                                    String cover = ject.getString("avatar");
                                    String name = ject.getString("username");
                                    String time = ject.getString("createymd");
                                    String content = ject.getString("content");

                                    map.put("cover", cover);
                                    map.put("name", name);
                                    map.put("time", time);
                                    map.put("content", content);

                                    itemlist.add(map);
                                }
                                // Scroll loading is switched on only when the first page has at
                                // least 20 entries: with 20 rows it is enabled, with 19 it stays
                                // off because the page is taken to be the last.
                                if(missionlist.length()>19) //当listview中的数据大于19时，可以上拉加载更多数据
                                {
                                    eval_list.setPullLoadEnabled(false);
                                    eval_list.setScrollLoadEnabled(true);
                                }

                                // A fresh adapter is made over the same itemlist each time page 1
                                // loads; loadMoreListView later notifies this instance after
                                // appending.
                                adapter = new EvaluateAdapter(getActivity(),itemlist);
                                mListView = eval_list.getRefreshableView();
                                mListView.setAdapter(adapter);
                            }
                            else
                            {
                                hint_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            // Any state other than 1 shows the server's msg text to the user and
                            // leaves the list as it was.
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(), msg, 1);
                        }

                    }
                } catch (JSONException e) {
                    // Both parse errors and decode errors end in the same toast; the list keeps
                    // whatever it showed before.
                    e.printStackTrace();
                    Base.showToast(getActivity(), "数据解析失败，请重试!", 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Base.showToast(getActivity(), "数据解析失败，请重试!", 1);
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

            // Only this failure overload shows a toast; the other failure overloads just defer to
            // the library.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                //刷新完成
                eval_list.onPullDownRefreshComplete();
            }
        });
    }

    //在UI线程运行Runnable
    private Thread mUiThread;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that built
     * the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs the action directly when called on mUiThread, otherwise queues it on mHandler to run
     * later on that handler's thread.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * Fetches the page after current_page and appends its evaluations to itemlist; its background
     * method does no network work itself and only hands a Runnable to runOnUiThread.
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // The Runnable is posted from the worker thread, so it runs on mHandler's thread after
            // doInBackground has already returned.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The page number is computed from current_page when the Runnable runs, e.g. 1
                    // gives a request for page 2.
                    final int next_page=current_page+1;
                    String URL = Base.url + "/goods/evaluation.html";
                    JSONObject jsonObj=new JSONObject();
                    try {
                        jsonObj.put("uid", MainActivity.uid);
                        jsonObj.put("token",MainActivity.token);
                        jsonObj.put("page",next_page);
                        jsonObj.put("id",GoodsInfoActivity.id);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    RequestParams params=new RequestParams();
                    // Same encoding as listdata: JSON bytes, DES-encrypted, Base64 text in the
                    // alldata field.
                    params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
                    AsyncHttpClient client=new AsyncHttpClient();
                    client.post(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                            super.onSuccess(statusCode, headers, datas);
                            try {
                                Log.i("5555555555555", "datas" + datas);
                                // As with page 1, a reply without alldata changes nothing and
                                // advances no page.
                                if (datas.has("alldata")) {
                                    String realData = datas.getString("alldata");
                                    Log.i("evaltag_more11", "" + realData);
                                    byte[] realDataBytes = Base64.decode(realData);
                                    realData = StringUtils.DES.decrypt(realDataBytes);
                                    object = new JSONObject(realData);
                                    Log.i("evaltag_more", "" + object);
                                    if (object.getInt("state") == 1)   //状态为1，显示正确的数据
                                    {
                                        // Unlike page 1, an empty evaluation array shows no hint;
                                        // the loop adds nothing and the page counter still moves
                                        // on.
                                        JSONArray missionlist = object.getJSONObject("data").getJSONArray("evaluation");
                                        for (int i = 0; i < missionlist.length(); i++) {

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            JSONObject ject = (JSONObject) missionlist.get(i);


                                            String cover = ject.getString("avatar");
                                            String name = ject.getString("username");
                                            String time = ject.getString("createymd");
                                            String content = ject.getString("content");

                                            map.put("cover", cover);
                                            map.put("name", name);
                                            map.put("time", time);
                                            map.put("content", content);

                                            itemlist.add(map);
                                        }

                                        // current_page moves forward only after a state-1 reply,
                                        // e.g. from 1 to 2; after any failure it stays put, so the
                                        // next pull up asks for the same page again.
                                        current_page=next_page;
                                        mListView = eval_list.getRefreshableView();
                                        // Relies on the adapter created by listdata; the new rows
                                        // were appended to the list it already wraps, so a notify
                                        // is enough to show them.
                                        adapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        String msg=object.getString("msg");
                                        Base.showToast(getActivity(), msg, 1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Base.showToast(getActivity(), "数据解析失败，请重试!", 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Base.showToast(getActivity(), "数据解析失败，请重试!", 1);
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.i("JSONArray response", "response=" + response + ",statusCode=" + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            Log.i("String responseString", "responseString=" + responseString + ",statusCode=" + statusCode);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i("JSONArray errorResponse", "errorResponse=" + errorResponse +",statusCode="+statusCode);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Like the page-1 request, only this failure overload tells the user
                            // the connection failed; the others are only logged.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
                            Log.i("JSONObject errorResponse", "errorResponse=" + errorResponse +",statusCode="+statusCode);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.i("String responseString", "responseString=" + responseString+",statusCode="+statusCode);
                        }

                        @Override
                        public void onFinish() {
                            //刷新完成
                            eval_list.onPullUpRefreshComplete();
                        }
                    });

                }

            });

            // Returns at once; completion of the load is signalled by onPullUpRefreshComplete in
            // the HTTP handler, not by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
