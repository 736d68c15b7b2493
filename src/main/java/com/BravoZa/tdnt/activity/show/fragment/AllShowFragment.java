/*
 * Shows a paged, pull-to-refresh feed of show posts and lets the user like, follow, comment on,
 * open and share each post. Pages come from load(), which encrypts a JSON request, sends it
 * through the ShowApi service, and then either replaces the adapter's data for page 1 or appends
 * to it. The shared page counter decides which of the two happens and is rolled back when a
 * load-more fails. Likes and follows flip the item's flag after a successful reply and then patch
 * the row on screen or ask the adapter to rebind it. Sharing goes through a bottom-sheet dialog
 * and ShareSDK, whose callbacks report back through mHandler. The first load starts when the
 * fragment becomes visible, and ShowEvent deliveries of type 2 or 3 reload the list.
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
import retrofit2.Response;

public class AllShowFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_top)
    ImageView mToTop;

    /**
     * The page last asked for, counting from 1. It is 0 only before the first load, and
     * setUserVisibleHint uses that to start loading. A load-more raises it before sending and
     * lowers it again if the request fails, so it always names the page in flight or last loaded.
     */
    private int page = 0;
    private ShowAdapter mAdapter;

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1 and replaces the whole list.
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
            // Running sum of vertical scroll deltas, which approximates how far below the top the
            // list has scrolled.
            private int offsetY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A zero dy with the list back at the top clears the running offset, so the
                // distance is counted again from there.
                if (dy == 0 && !recyclerView.canScrollVertically(-1)) offsetY = 0;
                offsetY += dy;
                // The back-to-top button shows only once the scrolled distance passes one screen
                // height. For example, with screenHeight 1920, an offset of 2000 shows it, and
                // scrolling back up to 1800 hides it again.
                if (offsetY > MainActivity.screenHeight)
                    mToTop.setVisibility(View.VISIBLE);
                else mToTop.setVisibility(View.GONE);
            }
        });
        // The adapter calls this when the user nears the end of the list. Passing mRecyclerView
        // lets the adapter watch that list for the trigger.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Follow, like and comment need a token, and an empty token sends the user to the
                // login screen instead. Sharing and opening the content link work without a login.
                switch (view.getId()) {
                    case R.id.follow:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else follow(position);
                        break;
                    case R.id.zan_image:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else zan(position);
                        break;
                    case R.id.comment_layout:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            Intent intent = new Intent(_mActivity, CommentActivity.class);
                            // The comment screen gets the post's id under the key
                            // "fashionshow_id".
                            intent.putExtra("fashionshow_id", mAdapter.getItem(position).getFashionshow_id());
                            startActivity(intent);
                        }
                        break;
                    case R.id.share_line_layout:
                        share(mAdapter.getItem(position));
                        break;
                    case R.id.action_text:
                        Intent intent = new Intent(_mActivity, WebViewActivity.class);
                        // Opens the post's content URL in the in-app web view, with the post title
                        // as the page title.
                        intent.putExtra(WebViewActivity.WEB_URL, mAdapter.getItem(position).getFashinshow_cont_url());
                        intent.putExtra(WebViewActivity.WEB_TITLE, mAdapter.getItem(position).getTitle());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the fragment becomes visible with nothing loaded (page 0) does this
        // start a load, after 500 ms and with the spinner shown. load() sets page to 1, so later
        // visibility changes do not reload.
        if (isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 500);
        }
    }

    /**
     * Runs on the main thread because it touches the adapter and the refresh layout. Types 2 and 3
     * reload from page 1. Other types are ignored here, including the type 0 that follow() posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        if (event.type == 3 || event.type == 2) {
            load(false);
        }
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected void immersionInit() {

    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    /**
     * Sends a like-toggle request for the post at this position, as encrypted JSON holding uid,
     * token and the post id. A failed request changes nothing and shows nothing.
     */
    private void zan(final int position) {
        final Show item = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("fashionshow_id", item.getFashionshow_id());
        HttpHelper.getInstance().getService(ShowApi.class).likes(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new retrofit2.Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                // The body's alldata field carries a JSON string, which is parsed a second time
                // into Result<JSONObject>.
                if (response.body() != null) {
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        // The item is looked up again in the current data because the list may
                        // have been refreshed or shifted while the request was out. A result of -1
                        // means it is no longer listed, so only the Show object's flag is flipped.
                        int current = mAdapter.getData().indexOf(item);
                        // A null view is treated as a row that has no bound view right now. The
                        // code then falls back to rebinding the row.
                        ImageView zanImage = current < 0 ? null : (ImageView) mAdapter.getViewByPosition(current, R.id.zan_image);
                        TextView zanNum = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.zan_num);
                        // Toggles is_like: a value of 1 becomes 0 with a grey icon, and any other
                        // value becomes 1 with a red icon.
                        if (item.getIs_like() == 1) {
                            if (zanImage != null) Util.setIconColor(zanImage, Color.parseColor("#878B94"));
                            item.setIs_like(0);
                        } else {
                            if (zanImage != null) Util.setIconColor(zanImage, Color.parseColor("#C41F2F"));
                            item.setIs_like(1);
                        }
                        // The shown count is the server's "num" field. When the row view can't be
                        // reached but the item is still listed, the row is rebound so the adapter
                        // redraws it from the updated item.
                        if (zanNum != null) zanNum.setText("" + result.getData().getIntValue("num"));
                        else if (current >= 0) mAdapter.notifyItemChanged(current);

                    } else toast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
            }
        });
    }

    /**
     * Sends a follow-toggle request for the post's author, keyed by the item's user id, and
     * updates the button text and the is_follow flag on success.
     */
    private void follow(final int position) {
        final Show item = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("other_user_id", item.getUser_id());
        HttpHelper.getInstance().getService(ShowApi.class).follow(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        int current = mAdapter.getData().indexOf(item);
                        TextView followView = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.follow);
                        // A value of 1 means already following, so success here means unfollowing
                        // and the button goes back to "+ 关注". Any other value becomes a new
                        // follow.
                        if (item.getIs_follow() == 1) {
                            if (followView != null) followView.setText("+ 关注");
                            item.setIs_follow(0);
                        } else {
                            toast("关注成功!");
                            // Only a new follow posts ShowEvent(0), and an unfollow posts nothing.
                            EventBus.getDefault().post(new ShowEvent(0));
                            if (followView != null) followView.setText("取消关注");
                            item.setIs_follow(1);
                        }
                        // Falls back to rebinding the row when its follow button can't be reached
                        // but the item is still in the list.
                        if (followView == null && current >= 0) mAdapter.notifyItemChanged(current);
                    } else toast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }

    /**
     * With isLoad false this refreshes from page 1 and re-enables load-more, which a short last
     * page may have switched off. With isLoad true it moves on to the next page.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else page++;
        // The page number is captured so stale replies are dropped. For example, if a load-more
        // for page 3 is in flight and the user pulls to refresh, page becomes 1. The later page-3
        // reply then sees 3 != 1 and returns without touching the list or the counter.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        // Every request asks for list type 0 with Constants.PAGE_SIZE items per page.
        object.put("type", 0);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(ShowApi.class).list(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new retrofit2.Callback<Result<ShowBean>>() {
            @Override
            public void onResponse(Call<Result<ShowBean>> call, Response<Result<ShowBean>> response) {
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    Result<ShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<ShowBean>>() {
                    });
                    if (result.getCode() == 1) {
                        // Page 1 replaces the data, and an empty first page shows the empty view.
                        // Later pages are appended, and the load-more footer is reset.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1)
                                mAdapter.setEmptyView(new EmptyView(_mActivity, "未发布大家秀", null));
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A short page marks the end of the list. If PAGE_SIZE were 10 and 7 items
                        // came back, loadMoreEnd stops further load-more calls until the next
                        // refresh re-enables them.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE)
                            mAdapter.loadMoreEnd();
                    } else {
                        toast(result.getMsg());
                        if (isLoad) {
                            // A failed load-more, whether from a non-1 code or an empty body,
                            // rolls page back so the retry asks for the same page. For example, a
                            // failed page 3 sets page to 2, and the next attempt asks for 3 again.
                            // A failed refresh keeps page 1 and the existing items.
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
                // A failed request stops the refresh spinner or marks load-more as failed, and no
                // message is shown.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Opens a bottom sheet of share targets. Each of the four platform buttons hands the post to
     * shareMob and closes the sheet, while the copy button puts the post's share URL on the
     * clipboard.
     */
    private void share(final Show show) {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_share, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
        dialog.setContentView(view);
        dialog.show();

        view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(Wechat.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(WechatMoments.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(SinaWeibo.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(QQ.NAME, show);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The share URL is stored as a raw URI clip, so pasting yields the link itself.
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(show.getShareurl()));
                //将ClipData内容放到系统剪贴板里。
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds webpage share parameters from the post's share fields and hands them to the platform
     * matching the given name. The four names the dialog passes are the ones handled.
     */
    private void shareMob(String platform, final Show show) {
        Platform weixin = null;
        Platform.ShareParams sp = null;
        if (platform.equals(Wechat.NAME)) {
            weixin = ShareSDK.getPlatform(Wechat.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(WechatMoments.NAME)) {
            weixin = ShareSDK.getPlatform(WechatMoments.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(SinaWeibo.NAME)) {
            weixin = ShareSDK.getPlatform(SinaWeibo.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(QQ.NAME)) {
            weixin = ShareSDK.getPlatform(QQ.NAME);
            sp = new Platform.ShareParams();
        }
        // Shares as a webpage card, with the post's share URL as both the title link and the
        // target link, plus its share title, description and picture.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(show.getSharetitle());
        sp.setTitleUrl(show.getShareurl());
        sp.setText(show.getSharedesc());
        sp.setImageUrl(show.getSharepic());
        sp.setUrl(show.getShareurl());
        sp.setSite("ShowShop发现适装");
        sp.setSiteUrl("http://www.showshop.example");
        // The callbacks don't toast directly but send a code to mHandler, so the toast runs on the
        // handler's thread. The codes are 1 for success, -1 for error and 0 for cancel.
        weixin.setPlatformActionListener(new PlatformActionListener() {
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
        });
        weixin.share(sp);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    toast("分享失败!");
                    break;
                case 0:
                    toast("取消分享!");
                    break;
                case 1:
                    toast("分享成功!");
                    break;
            }
        }
    };
}
