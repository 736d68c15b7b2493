/*
 * Shows a paged, pull-to-refresh list of Show posts (request type 1) and lets the user like each
 * post, comment on it, follow its author or share it. load() is the one fetch path. A pull, the
 * first time the fragment becomes visible, or a ShowEvent of type 2 requests page 1 and replaces
 * the data, while the adapter's load-more callback requests the next page and appends it. The
 * shared page field holds the last page requested, and list callbacks whose page no longer matches
 * it are ignored. Like and follow post to the server and, on success, flip the item's flag and
 * then patch the visible row or rebind it. Sharing goes through a bottom sheet to ShareSDK, whose
 * outcome reaches the user as a toast through mHandler.
 */
package com.BravoZa.tdnt.activity.show.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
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

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClothingShowFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_top)
    ImageView mToTop;
    private ShowAdapter mAdapter;

    /**
     * Last page requested: 0 until the first load, reset to 1 by every refresh, and raised by one
     * for each load-more, whether in flight or done. setUserVisibleHint reads page < 1 to mean
     * nothing has been requested yet.
     */
    private int page = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1 and replaces the list rather than appending.
                load(false);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ShowAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy since the list last sat at the top, so it approximates how far the
            // content is scrolled down.
            private int offsetY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Accumulates the vertical scroll distance. A dy of 0 with the list back at the
                // top resets the total to 0.
                if (dy == 0 && !recyclerView.canScrollVertically(-1)) offsetY = 0;
                offsetY += dy;
                LogUtil.info("onScrolled", "dy:" + dy + "offsetY: " + offsetY);
                // With screenHeight 1920, scrolling 2000 px down shows the back-to-top button.
                // Scrolling back until the sum is 1920 or less hides it again.
                if (offsetY > MainActivity.screenHeight) {
                    mToTop.setVisibility(View.VISIBLE);
                } else {
                    mToTop.setVisibility(View.GONE);
                }
            }
        });
        // Called when the user reaches the end of the list; load(true) then asks for the next
        // page. Each refresh in load() re-enables this after loadMoreEnd has switched it off.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.comment_layout:
                        // Comment, like and follow all need a non-empty token; without one the
                        // user is sent to LoginActivity and the action is not performed. Sharing
                        // needs no login.
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            Intent intent = new Intent(_mActivity, CommentActivity.class);
                            // CommentActivity receives the post id under the key fashionshow_id.
                            intent.putExtra("fashionshow_id", mAdapter.getItem(position).getFashionshow_id());
                            startActivity(intent);
                        }
                        break;
                    case R.id.zan_image:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            zan(position);
                        }
                        break;
                    case R.id.share_line_layout:
                        share(mAdapter.getItem(position));
                        break;
                    case R.id.follow:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            follow(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    @Override
    protected void immersionInit() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible call with page still 0 starts a refresh 500 ms later on the main
        // looper. Because load(false) sets page to 1 at once, later visibility changes never
        // trigger this again.
        if (isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              mRefreshLayout.setRefreshing(true);
                                              load(false);
                                          }
                                      }
                    , 500);


        }
    }

    @Override
    protected boolean showToolBar() {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        // Only type 2 reloads this list. The type 0 event that follow() posts does not reload it
        // here.
        if (event.type == 2) {
            load(false);
        }
    }

    /**
     * The item is captured at tap time, and its current row is looked up again inside the
     * callback.
     */
    private void zan(final int position) {
        final Show item = mAdapter.getItem(position);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("fashionshow_id", item.getFashionshow_id());
        HttpHelper.getInstance().getService(ShowApi.class).likes(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                if (response.body() != null) {
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    // Code 1 is success; any other code shows the server's message and leaves the
                    // item unchanged.
                    if (result.getCode() == 1) {
                        // The row is found again by item identity because a refresh or append may
                        // have moved it since the tap; -1 means the item is no longer in the list.
                        int current = mAdapter.getData().indexOf(item);
                        ImageView zanImage = current < 0 ? null : (ImageView) mAdapter.getViewByPosition(current, R.id.zan_image);
                        TextView zanNum = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.zan_num);
                        // The local flag is toggled only after the server confirms. A liked item
                        // is turned grey and marked 0, an unliked one is turned red and marked 1.
                        if (item.getIs_like() == 1) {
                            if (zanImage != null) {
                                Util.setIconColor(zanImage, Color.parseColor("#878B94"));
                            }
                            item.setIs_like(0);
                        } else {
                            if (zanImage != null) {
                                Util.setIconColor(zanImage, Color.parseColor("#C41F2F"));
                            }
                            item.setIs_like(1);
                        }
                        // The new count comes from the server's num field. If the row view is not
                        // bound, for example after scrolling off screen, notifyItemChanged rebinds
                        // the row from the updated item instead.
                        if (zanNum != null) {
                            zanNum.setText(result.getData().getIntValue("num") + "");
                        } else if (current >= 0) {
                            mAdapter.notifyItemChanged(current);
                        }

                    } else {
                        toast(result.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

            }
        });
    }

    private void follow(final int position) {
        // As in zan, the item is captured at tap time and looked up again in the callback by
        // identity, not by the original position.
        final Show item = mAdapter.getItem(position);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("other_user_id", item.getUser_id());
        // Sends the author's user_id as other_user_id. On code 1 the request toggles the follow
        // state, and the local flag is flipped to match.
        HttpHelper.getInstance().getService(ShowApi.class).follow(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        int current = mAdapter.getData().indexOf(item);
                        TextView followView = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.follow);
                        if (item.getIs_follow() == 1) {
                            if (followView != null) {
                                followView.setText("+ 关注");
                            }
                            item.setIs_follow(0);
                        } else {
                            toast("关注成功!");
                            // Only a new follow posts ShowEvent(0) and shows a success toast; an
                            // unfollow only resets the button text.
                            EventBus.getDefault().post(new ShowEvent(0));
                            if (followView != null) {
                                followView.setText("取消关注");
                            }
                            item.setIs_follow(1);
                        }
                        // When no bound view was found but the item is still listed, the row is
                        // rebound so the button shows the new is_follow value.
                        if (followView == null && current >= 0) {
                            mAdapter.notifyItemChanged(current);
                        }
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }

    /**
     * isLoad false means a refresh: fetch page 1 and replace the data. isLoad true means a
     * load-more: fetch the next page and append it.
     */
    private void load(final boolean isLoad) {
        // A refresh resets to page 1 and re-enables load-more. A load-more advances page before
        // the request, and a failed load-more moves it back.
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Snapshot of the page this request is for, compared with page in both callbacks.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("type", 1);
        jsonObject.put("page", page);
        jsonObject.put("limit", Constants.PAGE_SIZE);
        // The JSON request is passed through EncryptUtil.encryptTdnt before it is sent.
        HttpHelper.getInstance().getService(ShowApi.class).list(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new Callback<Result<ShowBean>>() {
            @Override
            public void onResponse(Call<Result<ShowBean>> call, Response<Result<ShowBean>> response) {
                // A later load() has changed page since this request was sent, so this reply is
                // dropped without touching the list or the spinner. For example, a load-more for
                // page 3 is in flight when the user pulls; page becomes 1, and the late page-3
                // reply is ignored.
                if (requestPage != page) return;
                // The spinner is stopped whenever a response arrives or the call fails.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (response.body() != null) {
                    // The response body carries its payload in alldata, which is parsed a second
                    // time into the typed Result.
                    Result<ShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<ShowBean>>() {
                    });
                    if (result.getCode() == 1) {
                        // page still equals requestPage here, so page 1 means this reply belongs
                        // to a refresh.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            // An empty first page replaces the list area with an EmptyView
                            // carrying the no-posts text.
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(_mActivity, "未发布大家秀", null));
                            }
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A short page marks the end of the data. For example, a refresh that
                        // returns fewer than PAGE_SIZE items ends load-more at once, so no page 2
                        // is requested.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        toast(result.getMsg());
                        // Rolling page back lets the next load-more retry the same page: a failed
                        // page 3 leaves page at 2, so the retry asks for 3 again. A failed refresh
                        // keeps page at 1.
                        if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                } else if (isLoad) {
                    // A reply with no body is treated like a server error: a load-more rolls back
                    // and reports failure to the adapter.
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<ShowBean>> call, Throwable t) {
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (isLoad) {
                    // Same rollback on a network failure, so page never runs ahead of the last
                    // page actually loaded.
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * Turns share outcomes into toasts: 0 is cancel, 1 is success and -1 is failure. Created
     * without a looper argument, it runs on the looper of the thread that builds the fragment,
     * whatever thread the ShareSDK callbacks use.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    toast("取消分享!");
                    break;
                case 1:
                    toast("分享成功!");
                    break;
                case -1:
                    toast("分享失败!");
                    break;
            }
        }
    };

    private void share(final Show show) {
        // Builds a bottom sheet of share targets; every button acts on the captured post and then
        // dismisses the sheet.
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_share, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(Wechat.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(WechatMoments.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(SinaWeibo.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(QQ.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager mClipboardManager = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The post's share URL is put on the clipboard as a raw URI clip.
                ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(show.getShareurl()));
                mClipboardManager.setPrimaryClip(mClipData);
                toast("已复制");
                dialog.dismiss();
            }
        });
    }

    /**
     * pt picks one of the four platforms the dialog offers, by ShareSDK name; each choice gets a
     * fresh ShareParams.
     */
    private void shareMob(String pt, final Show show) {
        Platform platform = null;
        Platform.ShareParams sp = null;
        if (pt.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            sp = new Platform.ShareParams();

        } else if (pt.equals(WechatMoments.NAME)) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            sp = new Platform.ShareParams();

        } else if (pt.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            sp = new Platform.ShareParams();

        } else if (pt.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            sp = new Platform.ShareParams();

        }
        // Every platform gets the same web-page share built from the post's share title,
        // description, picture and URL.
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(show.getSharetitle());
        sp.setTitleUrl(show.getShareurl()); // 标题的超链接
        sp.setText(show.getSharedesc());
        sp.setImageUrl(show.getSharepic());
        sp.setUrl(show.getShareurl());
        sp.setSite("ExampleShop发现适装");
        sp.setSiteUrl("http://www.exampleshop.example");
        // The callbacks only send a message code to mHandler, so the user sees the result as a
        // toast from mHandler.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("-->");
                System.out.print(throwable);
                mHandler.obtainMessage(-1).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mHandler.obtainMessage(0).sendToTarget();
            }
        }); // 设置分享事件回调

        // 执行图文分享
        platform.share(sp);
    }
}
