/*
 * A fragment that shows a paged list of appointments fetched from the server behind Base.url, with
 * pull-down to reload and pull-up to append. Pull-down resets current_page and calls listdata,
 * which asks for page 1, replaces itemlist and builds a new AppointmentAdapter. Pull-up starts
 * loadMoreListView, which posts a request for current_page + 1 to the main thread, appends the
 * rows to the same itemlist and notifies the existing adapter. Both paths encrypt a JSON body with
 * DES, Base64 it into the "alldata" form field, and decode the reply the same way. They share
 * itemlist, adapter, object and picliste, so a load-more only works after a successful pull-down
 * load has created the adapter.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.AppointmentAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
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

public class MyappointFragment extends Fragment {
    ListView mListView;
    PullToRefreshListView pullListview;
    AppointmentAdapter adapter;
    /**
     * Rows shown by the adapter; each map holds the keys id, content, piclist, time and status,
     * all as strings.
     */
    ArrayList<HashMap<String, String>> itemlist;
    View view;
    /**
     * Last decrypted server reply, overwritten by whichever of the two loaders answered most
     * recently.
     */
    JSONObject object;
    int current_page = 1;//分页加载当前请求降序第几页
    /**
     * Reset at the start of each item, so it only carries the current item's cover links while
     * that item's map is being built.
     */
    String picliste = "";//用于存放任务列表中图片链接拼接的字符串
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Created in listdata's onStart and dismissed in its onFinish; the load-more path never shows
     * it.
     */
    Dialog progressDialog;
    /**
     * Not assigned anywhere in this class, so it stays null.
     */
    private Thread mUiThread;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_myappoint_fragment,container,false);
        pullListview = (PullToRefreshListView) view.findViewById(R.id.pullListview);
        // Created before the listener is attached, because both refresh callbacks clear or append
        // to this list.
        itemlist = new ArrayList<>();
        pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                current_page=1;//分页加载当前请求降序第几页
                listdata();
                setLastUpdateTime();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("............");
                // A new task is built on every pull-up, since an AsyncTask instance can only be
                // executed once.
                new loadMoreListView().execute();
                setLastUpdateTime();
            }
        });
        // Starts a pull-down refresh with a 500 ms delay, so the first page loads without a user
        // gesture.
        pullListview.doPullRefreshing(false, 500);
        return view;
    }
    /**
     * Shows the time of the latest refresh, in the pull header or footer, as month-day
     * hour:minute.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullListview.setLastUpdatedLabel(text);
    }
    private String formatDateTime(long time) {
    // A time of 0 gives an empty label instead of a formatted date.
    if (0 == time) {
        return "";
    }
    return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
}
    public void listdata(){
        JSONObject jsonObj= new JSONObject();
        try {
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            // The page is fixed at 1 rather than taken from current_page; the pull-down callback
            // has already set current_page to 1, so the next load-more asks for page 2.
            jsonObj.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The request body is encoded as JSON text, then its bytes, then DES encrypted, then
        // Base64, and finally sent as the single form field "alldata".
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url + "/bespeak/list.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The dialog is rebuilt on every request, so each call to listdata dismisses its
                // own dialog in onFinish.
                progressDialog = new Dialog(getActivity(),
                        R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog
                        .setCanceledOnTouchOutside(false);
                progressDialog.getWindow()
                        .setBackgroundDrawableResource(
                                android.R.color.transparent);
                TextView msg = (TextView) progressDialog
                        .findViewById(R.id.id_tv_loadingmsg);
                msg.setText("拼命加载中...");
                progressDialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without "alldata" changes nothing; only onFinish runs, closing the
                    // dialog and the pull-down animation.
                    if (response.has("alldata")) {
                        String realContent = response.getString("alldata");
                        byte[] de = Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(de);
                        object = new JSONObject(realContent);
                        Log.i("ysnaho", "object=" + object);
                        // State 1 means success; any other state shows the server's "msg" text as
                        // a toast and leaves the current list on screen.
                        int status = object.getInt("state");
                        if (status == 1) {
                            System.out.println("itemlist.size()="+itemlist.size());
                            // The old rows are cleared only after a successful reply, so a failed
                            // refresh keeps what was already shown.
                            if(itemlist.size()>0){
                                itemlist.clear();
                                adapter.notifyDataSetChanged();
                            }
                            JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
                            for (int j = 0; j < missionlist.length(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();//新建一个键值对来存放请求过来的数据
                                JSONObject job_div = (JSONObject) missionlist.get(j);
                                String id = job_div.getString("appointmentbase_id");//任务id
                                String content = job_div.getString("content");//内容
                                String time = job_div.getString("end_time_ymd");//结束时间
                                String status_ = job_div.getString("statename");//任务状态
                                JSONArray piclist = job_div.getJSONArray("infos");//图片链接数组
                                HashMap<String, String> delmap = new HashMap<String, String>();
                                // Separator for the join: empty before the first link and a comma
                                // after it, so two covers "a.jpg" and "b.jpg" become "a.jpg,b.jpg"
                                // with no leading comma.
                                String b="";
                                if (piclist.length()>0){
                                    MyappointFragment.this.picliste="";//每条任务拼接前先初始化图片链接字符串“picliste”
                                    for (int k = 0; k < piclist.length(); k++) {//拼接该任务的图片连接，用逗号隔开
                                        JSONObject obj = (JSONObject) piclist.get(k);
                                        MyappointFragment.this.picliste = MyappointFragment.this.picliste + b + obj.getString("cover");
                                        b=",";
                                    }
                                }else{
                                    // Items with no pictures get two spaces, not an empty string,
                                    // in the piclist entry.
                                    MyappointFragment.this.picliste = "  ";//如果没图，那给个空
                                }
                                map.put("id", id);
                                map.put("content", content);
                                map.put("piclist", MyappointFragment.this.picliste);
                                map.put("time", time);
                                map.put("status", status_);
                                itemlist.add(map);//将该条任务的数据放到itemlist中
                            }
                            // A page of 20 or more entries turns off pull-up loading and turns on
                            // loading when the list is scrolled to the end; with 15 entries
                            // neither setting changes.
                            if(missionlist.length()>19){
                                pullListview.setPullLoadEnabled(false);
                                pullListview.setScrollLoadEnabled(true);
                            }
                            // A fresh adapter is set on every successful refresh; the load-more
                            // path depends on this instance existing and holding the same
                            // itemlist.
                            adapter = new AppointmentAdapter(getActivity(), itemlist);
                            mListView = pullListview.getRefreshableView();
                            mListView.setAdapter(adapter);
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
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(), "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
            }
            @Override
            public void onFinish() {//关闭等待弹框以及下拉刷新的动画，避免出现界面卡住的情况
                // Runs after both success and failure, so the dialog and pull-down animation
                // always close.
                progressDialog.dismiss();
                pullListview.onPullDownRefreshComplete();
            }
        });
    }
    /**
     * Because mUiThread stays null, the thread check is true for every caller and the action is
     * always posted to mHandler rather than run directly.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }
    /**
     * 滑动到底部时加载更多数据
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {
        /**
         * The background thread only hands the work to mHandler; the HTTP post itself runs
         * asynchronously through AsyncHttpClient, and all list changes happen in its callbacks on
         * the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page number is computed when the runnable runs; for example, with
                    // current_page at 1 this asks for page 2.
                    final int next_page = current_page+1;
                    String URL = Base.url + "/bespeak/list.html";
                    JSONObject jsonObj= new JSONObject();
                    try {
                        jsonObj.put("uid", MainActivity.uid);
                        jsonObj.put("token", MainActivity.token);
                        jsonObj.put("page", next_page);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(URL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
                            super.onSuccess(statusCode, headers, datas);
                        try {
                            Log.i("5555555555555","datas"+datas);
                            // A reply without "alldata" leaves current_page and the list
                            // unchanged, so the next pull-up asks for the same page again.
                            if (datas.has("alldata")) {
                                String realContent = datas.getString("alldata");
                                Log.i("ysnaho11", realContent+"");
                                byte[] de = Base64.decode(realContent);
                                realContent = StringUtils.DES.decrypt(de);
                                object = new JSONObject(realContent);
                                Log.i("ysnaho", object + "");
                            int status = object.getInt("state");
                            if (status == 1) {
                                // current_page moves forward only after state 1, so a rejected
                                // page is requested again on the next pull-up.
                                current_page = next_page;
                                JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
                                for (int j = 0; j < missionlist.length(); j++) {
                                    HashMap<String, String> map = new HashMap<String, String>();//新建一个键值对来存放请求过来的数据
                                    JSONObject job_div = (JSONObject) missionlist.get(j);
                                    String id = job_div.getString("appointmentbase_id");//任务id
                                    String content = job_div.getString("content");//内容
                                    String time = job_div.getString("end_time_ymd");//结束时间
                                    String status_ = job_div.getString("statename");//任务状态
                                    JSONArray piclist = job_div.getJSONArray("infos");//图片链接数组
                                    HashMap<String, String> delmap = new HashMap<String, String>();
                                    String b="";
                                    if (piclist.length()>0){
                                        picliste="";//因为是加载更多，所以每次加载前要初始化一下图片链接字符串“picliste”
                                        for (int k = 0; k < piclist.length(); k++) {//拼接该任务的图片连接，用逗号隔开
                                            JSONObject obj = (JSONObject) piclist.get(k);
                                            picliste = picliste + b + obj.getString("cover");
                                            b=",";
                                        }
                                    }else{
                                        picliste = "  ";//如果没图，那给个空
                                    }
                                    map.put("id", id);
                                    map.put("content", content);
                                    map.put("piclist", picliste);
                                    map.put("time", time);
                                    map.put("status", status_);
                                    // Rows are appended after the existing ones, so the list grows
                                    // page by page in the order the server sends them.
                                    itemlist.add( map);//将该条任务的数据放到itemlist中
                                }
                                mListView = pullListview.getRefreshableView();
                                // Because rows go into the list the adapter already holds,
                                // notifying it is enough to show them; this needs the adapter
                                // built by an earlier successful listdata.
                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = object.getString("msg");
                                // The server's "msg" is shown and the page counter stays as it
                                // was.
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
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.i("JSONArray response","response="+response+",statusCode="+statusCode);
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            Log.i("String responseString","responseString="+responseString+",statusCode="+statusCode);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i("JSONArray errorResponse","errorResponse="+errorResponse+",statusCode="+statusCode);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Base.showToast(getActivity(), "连接失败，请检查网络或重试!", Toast.LENGTH_LONG);
                            Log.i("JSONObject errorResponse","errorResponse="+errorResponse+",statusCode="+statusCode);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.i("String responseString","responseString="+responseString+",statusCode="+statusCode);

                        }
                        @Override
                        public void onFinish() {
                            pullListview.onPullUpRefreshComplete();
                        }
                    });
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(final Void result) {

        }
    }
}
