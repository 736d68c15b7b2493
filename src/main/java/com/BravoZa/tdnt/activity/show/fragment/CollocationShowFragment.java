/*
 * Shows a paged, pull-to-refresh list of show entries requested with type 2 from ShowApi. From the
 * list the user can like an entry, open its comments or open its content in a web view, and a
 * back-to-top button appears after scrolling past one screen height. initSetting wires the refresh
 * layout, adapter load-more, scroll listener and child clicks; load drives paging through the
 * shared page field, and zan toggles a like. Every request is a JSON object carrying uid and
 * token, encrypted with EncryptUtil, and each reply is parsed from the body's alldata string.
 */
package com.BravoZa.tdnt.activity.show.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.show.CommentActivity;
import com.BravoZa.tdnt.adapter.ShowAdapter;
import com.BravoZa.tdnt.api.ShowApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.Show;
import com.BravoZa.tdnt.entity.ShowBean;
import com.BravoZa.tdnt.entity.event.ShowEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.LogUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollocationShowFragment extends BaseFragment {

    @BindView(R.id.rl_top)
    ImageView mToTop;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    private ShowAdapter mAdapter;
    /**
     * Page number of the latest list request: 0 until the first load, set to 1 by every refresh,
     * raised by load-more and lowered again when a load-more fails; callbacks also compare against
     * it to drop stale replies.
     */
    private int page;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    @Override
    protected void immersionInit() {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        // Pull-to-refresh always restarts from page one through load(false).
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ShowAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept in the listener instance, so the sum of vertical deltas survives between scroll
            // events.
            private int offsetY = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also reports dy 0 after a layout pass, such as when new data
                // arrives, so the running offset is restarted there when the list is back at the
                // top instead of carrying stale distance.
                if (dy == 0 && !recyclerView.canScrollVertically(-1)) {
                    offsetY = 0;
                }
                offsetY += dy;
                LogUtil.info("onScrolled", "dy:"+dy+"offsetY: "+offsetY);
                // show the back-to-top button once scrolled past one screen height
                if (offsetY > MainActivity.screenHeight) {
                    mToTop.setVisibility(View.VISIBLE);
                } else {
                    mToTop.setVisibility(View.GONE);
                }
            }
        });
        // Bound to mRecyclerView so the adapter can ask for the next page when the end is reached;
        // load(true) raises page before requesting.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.zan_image:
                        // Liking and commenting need a token; with an empty one the user sees a
                        // toast and LoginActivity opens, and the click does nothing else. The web
                        // view action below has no such check.
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                            return;
                        }
                        zan(position);
                        break;
                    case R.id.comment_layout:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                            return;
                        }
                        Intent intent = new Intent(_mActivity, CommentActivity.class);
                        // CommentActivity receives only the fashionshow_id of the clicked entry.
                        intent.putExtra("fashionshow_id", mAdapter.getItem(position).getFashionshow_id());
                        startActivity(intent);
                        break;
                    case R.id.action_text:
                        Intent intent1 = new Intent(_mActivity, WebViewActivity.class);
                        intent1.putExtra(WebViewActivity.WEB_URL, mAdapter.getItem(position).getFashinshow_cont_url());
                        intent1.putExtra(WebViewActivity.WEB_TITLE, mAdapter.getItem(position).getTitle());
                        startActivity(intent1);
                        break;

                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while page is still below 1, that is before any load has run; because load
        // sets page to 1, later visibility changes do not reload. The spinner and request start
        // 500 ms later on a Handler created on the calling thread.
        if (isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        // Only events of type 3 refresh the list from page one; all other types are ignored.
        if (event.type == 3) {
            load(false);
        }
    }

    private void zan(final int position) {
        // The entry itself is kept rather than the position, because the list may be refreshed or
        // extended before the reply arrives.
        final Show item = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("fashionshow_id", item.getFashionshow_id());
        // Request body: uid, token and the entry's fashionshow_id, encrypted as one JSON string.
        HttpHelper.getInstance().getService(ShowApi.class).likes(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                if (response.body() != null) {

                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        // The entry's index is looked up again at reply time; -1 means it is no
                        // longer in the adapter, and then only its is_like flag changes.
                        int current = mAdapter.getData().indexOf(item);
                        // getViewByPosition gives null when the row is not currently bound on
                        // screen, so each view is checked before use.
                        ImageView zanImage = current < 0 ? null : (ImageView) mAdapter.getViewByPosition(current, R.id.zan_image);
                        TextView zanNum = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.zan_num);
                        // Toggles from the previous state: is_like 1 becomes 0 and gets the first
                        // tint, any other value becomes 1 and gets the second tint.
                        if (item.getIs_like() == 1) {
                            if (zanImage != null) {
                                Util.setIconColor(zanImage, (Color.parseColor("#878B94")));
                            }
                            item.setIs_like(0);
                        } else {
                            if (zanImage != null) {
                                Util.setIconColor(zanImage, (Color.parseColor("#C41F2F")));
                            }
                            item.setIs_like(1);
                        }
                        // The count comes from the reply's num field and is written straight into
                        // the visible row; when that view is not available but the entry is still
                        // listed, the row is rebound instead so it redraws from the entry.
                        if (zanNum != null) {
                            zanNum.setText("" + result.getData().getIntValue("num"));
                        } else if (current >= 0) {
                            mAdapter.notifyItemChanged(current);
                        }
                    } else {
                        toast(result.getMsg());
                    }

                }
            }

            // A failed like request leaves the flag, icon and count unchanged and shows nothing.
            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

            }
        });
    }

    private void load(boolean isLoad) {
        // A refresh re-enables load-more, which loadMoreEnd may have switched off after a short
        // page.
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Snapshot of the page this request asks for. Example: a load-more for page 3 is in flight
        // and the user refreshes, setting page to 1; the page-3 reply then sees 3 != 1 and is
        // dropped.
        final int requestPage = page;

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        // PAGE_SIZE is also the threshold that decides below whether more pages exist.
        object.put("limit", Constants.PAGE_SIZE);
        object.put("type", 2);
        HttpHelper.getInstance().getService(ShowApi.class).list(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<ShowBean>>() {
            @Override
            public void onResponse(Call<Result<ShowBean>> call, Response<Result<ShowBean>> response) {
                if (requestPage != page) return;
                // Any response stops the refresh spinner, even with no body or a result code
                // other than 1; onFailure stops it too.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (response.body() != null) {
                    Result<ShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<ShowBean>>() {
                    });
                    if (result.getCode() == 1) {
                        // Page one replaces the whole list and shows the empty view when nothing
                        // came back; later pages are appended and end the load-more state.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(_mActivity, "没有搭配,去发布吧.",null));
                            }
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A short page ends paging: with a PAGE_SIZE of 10, a reply of 7 entries
                        // calls loadMoreEnd. A full page leaves load-more on, so a total that is
                        // an exact multiple needs one more empty request before paging stops.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        toast(result.getMsg());
                        // A failed load-more moves page back, so the next attempt asks for the
                        // same page again; a failed refresh keeps page at 1.
                        if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                } else if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<ShowBean>> call, Throwable t) {
                // Same staleness check as in onResponse; then the spinner stops and a failed
                // load-more is rolled back the same way.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
}
