/*
 * Shows a paged list of show items requested through ShowApi.list with type 4, and lets the user
 * like, comment on, share, open, follow, shield or report each item. load() is the single entry
 * point for fetching: load(false) restarts at page 1 and load(true) fetches the next page. Both
 * share the page field, which also lets stale responses be dropped. The first load is triggered
 * when the fragment first becomes visible. A swipe refresh, a ShowEvent of type 0, or a successful
 * follow or shield reloads from page 1. Share results come back through mHandler, which turns them
 * into toasts.
 */
package com.BravoZa.tdnt.activity.show.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Views are bound by BindView, and initSetting wires every listener onto them, so the listeners
 * rely on those bindings already being in place.
 */
public class AttentionShowFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_top)
    ImageView mToTop;

    /**
     * Holds the Show items shown in the list. The like, follow, shield, report and share actions
     * all read their item from it by adapter position.
     */
    private ShowAdapter mAdapter;

    /**
     * Holds the last page requested. It stays 0 until the first load, which setUserVisibleHint
     * uses to fire that load. load(false) sets it to 1 and load(true) increments it. A failed
     * load-more steps it back, so the same page is asked for again on the next attempt.
     */
    private int page;

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                R.color.colorPrimaryDark);
        // A pull-to-refresh always restarts from page 1 instead of appending.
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
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // Tracks how far the list has scrolled from the top so the back-to-top button only appears
        // after more than one screen height.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the running sum of dy values since the list was last at the top.
            private int offsetY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports dy 0 after a layout pass rather than a user scroll, for
                // example when new data is set. The running offset restarts there when the list
                // is back at the top, so a stale distance is not carried over.
                if (dy == 0 && !recyclerView.canScrollVertically(-1)) offsetY = 0;
                offsetY = offsetY + dy;
                // For example, with screenHeight 1920, scrolling down by a total of 2000 shows the
                // button, and scrolling back up 200 (offset 1800) hides it again.
                if (offsetY > MainActivity.screenHeight) {
                    mToTop.setVisibility(View.VISIBLE);
                } else {
                    mToTop.setVisibility(View.GONE);
                }
            }
        });
        // The adapter calls this when the user nears the bottom of mRecyclerView. It asks for the
        // next page on top of what is already shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // Handles taps on views inside a row. The like and comment actions need a login token,
        // while share, open and the more-actions sheet do not.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.zan_image:
                        // An empty token means the user is not logged in, so the user is sent to
                        // LoginActivity instead of sending a request without credentials.
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            zan(position);
                        }
                        break;

                    case R.id.comment_layout:
                        if (TextUtils.isEmpty(App.getConfig().getToken())) {
                            toast("未登录");
                            startActivity(new Intent(_mActivity, LoginActivity.class));
                        } else {
                            Intent intent = new Intent(_mActivity, CommentActivity.class);
                            // CommentActivity receives only the item's fashionshow_id, so it must
                            // load the comments by that id itself.
                            intent.putExtra("fashionshow_id", mAdapter.getItem(position).getFashionshow_id());
                            startActivity(intent);
                        }
                        break;

                    case R.id.share_line_layout:
                        share(mAdapter.getItem(position));
                        break;

                    // Opens the item's content URL in WebViewActivity, using the item title as the
                    // page title.
                    case R.id.action_text:
                        Intent intent = new Intent(_mActivity, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.WEB_URL, mAdapter.getItem(position).getFashinshow_cont_url());
                        intent.putExtra(WebViewActivity.WEB_TITLE, mAdapter.getItem(position).getTitle());
                        startActivity(intent);
                        break;

                    // Opens a bottom sheet with follow, shield and report actions for the tapped
                    // row. Each action captures the position from when the sheet was opened.
                    case R.id.close_btn:
                        View view1 = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_bottom_action, null, false);
                        final BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
                        dialog.setContentView(view1);
                        dialog.show();
                        view1.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        view1.findViewById(R.id.order_action_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The sheet is dismissed only after the follow request is queued.
                                // The result arrives later in follow's callback.
                                follow(position);
                                dialog.dismiss();
                            }
                        });
                        view1.findViewById(R.id.order_action_2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shield(position);
                                dialog.dismiss();
                            }
                        });
                        view1.findViewById(R.id.order_action_3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The sheet is closed before the report dialog opens, so the two
                                // dialogs are never shown at the same time.
                                dialog.dismiss();
                                final InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The EditText is created in code and used as the whole dialog
                                // body. Its text is read when the confirm button is pressed.
                                final EditText editText = new EditText(_mActivity);
                                editText.setHint("请输入举报类容...");
                                editText.setHintTextColor(ContextCompat.getColor(_mActivity, R.color.hint_color));
                                editText.setTextColor(ContextCompat.getColor(_mActivity, R.color.dark_gray));
                                editText.setTextSize(14);
                                new AlertDialog.Builder(_mActivity)
                                        .setTitle("举报")
                                        .setView(editText)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // Hides the keyboard that the EditText may have
                                                // opened, since cancelling the dialog does not
                                                // always close it.
                                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                            }
                                        })
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // Sends the trimmed report text for the item at the
                                                // captured position. The text is sent even if it is
                                                // empty.
                                                report(mAdapter.getItem(position).getFashionshow_id(), editText.getText().toString().trim());
                                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load runs the first time the fragment is shown with page still 0. Later
        // visibility changes do nothing, because page is then at least 1. The 500 ms delay gives
        // the view time to be ready before the spinner is shown and the request is sent.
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
        // Only event type 0 triggers a reload from page 1. Other types are ignored here.
        if (event.type == 0) {
            load(false);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.common_list_2;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void immersionInit() {

    }

    @Override
    protected boolean showToolBar() {
        // Tells BaseFragment not to show a toolbar for this fragment.
        return false;
    }

    /**
     * Toggles the like state of one item. The request carries uid, token and the item's
     * fashionshow_id, encrypted as a JSON string. Nothing changes locally until the server replies
     * with code 1, and a network failure is ignored without a message.
     */
    private void zan(final int position) {
        final Show item = mAdapter.getItem(position);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("fashionshow_id", item.getFashionshow_id());
        HttpHelper.getInstance().getService(ShowApi.class)
                .likes(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            // The HTTP body wraps a second payload in getAlldata(), which is
                            // parsed again into a Result with a JSONObject data field.
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            if (result.getCode() == 1) {
                                // The row is looked up again by the item object instead of reusing
                                // position, because a refresh between tap and reply may have moved
                                // or removed it. If indexOf returns -1, only the model is flipped
                                // and no view is touched.
                                int current = mAdapter.getData().indexOf(item);
                                ImageView zanImage = current < 0 ? null : (ImageView) mAdapter.getViewByPosition(current, R.id.zan_image);
                                TextView zanNum = current < 0 ? null : (TextView) mAdapter.getViewByPosition(current, R.id.zan_num);
                                // The flip follows the local is_like value, not the server reply.
                                // A liked item (1) turns grey and becomes 0, and an unliked item
                                // turns red and becomes 1.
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
                                // The like count always comes from the server's "num" field. If
                                // the count view is not on screen but the item is still in the
                                // list, notifyItemChanged rebinds the row so it shows the new
                                // is_like.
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

    /**
     * Sends a follow request for the author (user_id) of the item at position. On success the list
     * is reloaded from page 1, because following can change which items belong in it.
     */
    private void follow(final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("other_user_id", mAdapter.getItem(position).getUser_id());
        HttpHelper.getInstance().getService(ShowApi.class)
                .follow(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                load(false);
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
     * Sends a shield request for the item's author. On success the list is reloaded from page 1,
     * so that author's items can drop out.
     */
    private void shield(final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("other_user_id", mAdapter.getItem(position).getUser_id());
        HttpHelper.getInstance().getService(ShowApi.class)
                .shield(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                load(false);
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
     * Reports a show by id with free text. Only a server code other than 1 shows the server
     * message. A success shows a fixed confirmation toast, and a network failure shows nothing.
     */
    public void report(int fashionshow_id, String content) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("fashionshow_id", fashionshow_id);
        object.put("content", content);
        HttpHelper.getInstance().getService(ShowApi.class)
                .report(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                toast("举报成功!我们会尽快处理");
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
     * Fetches one page. isLoad false resets to page 1 and re-enables load-more. isLoad true
     * advances page by one.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // The page this request is for is kept so replies to superseded requests can be spotted.
        // For example, if load(true) asks for page 3 and a swipe refresh then sets page back to 1,
        // the page 3 reply sees requestPage 3 != page 1 and is dropped.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("type", 4);
        HttpHelper.getInstance().getService(ShowApi.class)
                .list(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result<ShowBean>>() {
                    @Override
                    public void onResponse(Call<Result<ShowBean>> call, Response<Result<ShowBean>> response) {
                        // A stale reply returns before touching the spinner or the adapter, so it
                        // cannot overwrite newer data.
                        if (requestPage != page) return;
                        // This stops the spinner whether it came from a swipe or from the
                        // delayed first load, with or without a body.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<ShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<ShowBean>>() {
                            });
                            if (result.getCode() == 1) {
                                // A page-1 reply replaces the whole list. If the new list is
                                // empty, an EmptyView with the prompt text is shown instead.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(_mActivity, "没有特别关注,赶紧去关注吧.", null));
                                    }
                                } else {
                                    // Later pages are appended, and the load-more footer is reset
                                    // so another page can be requested.
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A short page means there is nothing more to fetch. For example,
                                // if PAGE_SIZE were 10 and 7 items came back, load-more is ended
                                // and no page+1 request is made.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE)
                                    mAdapter.loadMoreEnd();
                            } else {
                                toast(result.getMsg());
                                // Only a failed load-more steps page back and shows the retry
                                // footer. A failed refresh leaves page at 1 and the current list
                                // as it was.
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

                    // Failures stop the spinner or mark load-more as failed and step page back. No
                    // message is shown.
                    @Override
                    public void onFailure(Call<Result<ShowBean>> call, Throwable t) {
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

    /**
     * Shows a bottom sheet with four share targets plus copy-link. Each button dismisses the sheet
     * after acting.
     */
    private void share(final Show show) {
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
                // Puts the item's share URL on the clipboard as a raw URI and confirms with a
                // toast.
                ClipboardManager mClipboardManager = (ClipboardManager) _mActivity.getSystemService(_mActivity.CLIPBOARD_SERVICE);
                // 剪贴板数据
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(show.getShareurl()));  //分享链接
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                dialog.dismiss();
            }
        });
    }

    /**
     * 分享
     */
    private void shareMob(String platformName, final Show show) {
        // Shares one Show to the platform named by platformName, which share() always passes as
        // one of the four platform NAME constants. Every platform gets the same web-page share
        // parameters built from the Show's share fields. The listener posts message code 1, 0 or
        // -1 to mHandler, which shows a toast for success, cancel or failure.
        Platform platform = null;
        Platform.ShareParams shareParams = null;
        if (platformName.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(WechatMoments.NAME)) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            shareParams = new Platform.ShareParams();
        }
        // A web-page share type means the title, text, image and URL are sent together as a link
        // card.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(show.getSharetitle());
        shareParams.setTitleUrl(show.getShareurl()); // 标题的超链接
        shareParams.setText(show.getSharedesc());
        shareParams.setImageUrl(show.getSharepic());
        shareParams.setUrl(show.getShareurl());
        shareParams.setSite("Example发现适装");
        shareParams.setSiteUrl("http://www.site.example");
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Listener callbacks send a message instead of calling toast directly, so the
                // toast runs on mHandler's looper thread.
                mHandler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("-->");
                System.out.print(throwable);
                // An error is also printed to standard output before the failure message is sent.
                mHandler.obtainMessage(-1).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mHandler.obtainMessage(0).sendToTarget();
            }
        });
        // 分享操作
        platform.share(shareParams);
    }


    //分享结果处理
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // The Handler is built with no explicit Looper, so it uses the looper of the thread that
        // constructs the fragment. handleMessage maps the what values sent by shareMob's listener
        // to toasts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes are -1 for error, 0 for cancel and 1 for success. Any other value is
            // ignored.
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
