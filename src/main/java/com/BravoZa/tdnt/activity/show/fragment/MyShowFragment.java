/*
 * Shows the signed-in user's own show posts as a paged, pull-to-refresh list, with a header of
 * counts, per-post delete and share actions, and a back-to-top button. Each page comes from
 * ShowApi.list: load(false) resets to page 1 and replaces the rows and header, while load(true)
 * appends the next page when the adapter asks for more. The field page is shared by the refresh
 * path, the load-more path and their callbacks, so a response is applied only if page still equals
 * the page it asked for. Share results from ShareSDK reach the user as toasts through mHandler.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.adapter.ShowAdapter;
import com.BravoZa.tdnt.api.ShowApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.Show;
import com.BravoZa.tdnt.entity.ShowBean;
import com.BravoZa.tdnt.entity.event.ShowEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 我的晒单
 *
 */
public class MyShowFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Back-to-top button, hidden or shown by the scroll listener in initSetting according to how
     * far the list has moved down.
     */
    @BindView(R.id.rl_top)
    ImageView mToTop;

    /**
     * Created in initSetting, so load, del and the click handlers need initSetting to have run
     * first.
     */
    private ShowAdapter mAdapter;
    /**
     * Last page requested: 0 before any load, set to 1 by a refresh, raised by each load-more and
     * lowered again when a load-more fails.
     */
    private int page;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        // msg.what is the code sent by shareMob's listener: -1 for an error, 0 for a cancel, 1 for
        // success; any other code shows nothing.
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

    @Override
    protected void immersionInit() {

    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        // The layout must hold the recyclerView, refreshLayout and rl_top views that the @BindView
        // fields expect.
        return R.layout.common_list_2;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected boolean showToolBar() {
        return false;
    }

    /**
     * Wires every list behaviour: a pull refreshes, reaching the end loads more, scrolling toggles
     * the top button, and child views of a row open delete, share or the post's content.
     */
    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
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

        // Tapping the top button scrolls back to the first row; that row is the header once a
        // first page has loaded.
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Running sum of vertical scroll deltas, which stands in for the distance from
                    // the top of the list.
                    private int offsetY = 0;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // RecyclerView also calls onScrolled with dy 0 after a layout pass, such
                        // as new data, so that case resets the running offset when the list is
                        // back at the top.
                        if (dy == 0 && !recyclerView.canScrollVertically(-1)) {
                            offsetY = 0;
                        }
                        offsetY += dy;
                        // Scrolling down more than one screen height in total shows the button;
                        // scrolling back under it hides the button again.
                        if (offsetY > MainActivity.screenHeight) {
                            //回到顶部的按钮出现
                            mToTop.setVisibility(View.VISIBLE);
                        } else {
                            //回到顶部的按钮消失
                            mToTop.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // The adapter calls this when the user reaches the last row, which adds one to page and
        // asks for the next page.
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
                    case R.id.deleteButton:// 删除
                        // The post is captured when the dialog opens; del() deletes that post and
                        // removes its row wherever the row is once the server confirms.
                        final Show item = mAdapter.getItem(position);
                        new AlertDialog.Builder(_mActivity).setMessage("确认要删除吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                del(item);
                            }
                        }).create().show();
                        break;
                    case R.id.share_text:// 分享
                        // Opens the bottom-sheet share picker for the post in the tapped row.
                        share(mAdapter.getItem(position));
                        break;
                    case R.id.cover:
                        Show show = mAdapter.getItem(position);
                        // Type 1 posts are pictures; type 3 posts open a web page; taps on covers
                        // of any other type do nothing.
                        if (show.getType() == 1) {//图片
                            // A picture post with no file entries gets one built from its cover
                            // picture with goodsinfo_id 0; it is added to the post's own list, so
                            // later taps find it already there.
                            if (show.getFile().size()<1){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("filepath", show.getPic());
                                jsonObject.put("goodsinfo_id",0);
                                show.getFile().add(jsonObject);
                            }
                            // Only the first file decides the action: if it is tied to a product
                            // (goodsinfo_id above 0), the product detail opens instead of the
                            // preview.
                            if (show.getFile().get(0).getIntValue("goodsinfo_id") > 0) {//图片对应的商品详情
                                Intent intent = new Intent(_mActivity, GoodsDetailActivity.class);
                                intent.putExtra("goodsinfo_id", show.getFile().get(0).getIntValue("goodsinfo_id"));
                                startActivity(intent);
                            } else {//单纯的图片
                                // Every file path is turned into a full image URL so the viewer
                                // can page through all of the post's pictures.
                                ArrayList<String> pics = new ArrayList<>();
                                for (JSONObject object : show.getFile()) {
                                    pics.add(ImageCrop.getImageUrl(object.getString("filepath"), 0, 0, 0));
                                }
                                PictureConfig pictureConfig = new PictureConfig.Builder()
                                        .setIsShowNumber(true)
                                        .setListData(pics)
                                        .setPlaceholder(R.mipmap.default_pic)
                                        .build();
                                ImagePreviewActivity.startActivity(_mActivity, pictureConfig);

                            }

                        } else if (show.getType() == 3) {
                            // Shows the post's content page in the app's web view, with the post
                            // title as the page title.
                            Intent intent = new Intent(_mActivity, WebViewActivity.class);
                            intent.putExtra(WebViewActivity.WEB_URL, show.getFashinshow_cont_url());
                            intent.putExtra(WebViewActivity.WEB_TITLE, show.getTitle());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the list header in code: one horizontal row of three equal-weight cells, each a
     * number followed by its label, with the arguments matched in order to the labels.
     */
    private View genHeaderView(int fashionshow_num, int follow_num, int like_num) {
        LinearLayout linearLayout = new LinearLayout(_mActivity);
        // Both the header height of 80 and the padding below are raw pixel values, not
        // density-scaled.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(100, 8, 100, 8);
        String[] headers = new String[]{"晒单", "粉丝", "关注"};
        // Numbers are paired to labels by index, so the argument order decides which count sits
        // beside which label.
        String[] num = new String[]{fashionshow_num + "", follow_num + "", like_num + ""};
        for (int i = 0; i < headers.length; i++) {
            LinearLayout linearLayout1 = new LinearLayout(_mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv = new TextView(_mActivity);
            tv.setText(num[i]);
            tv.setTextSize(16);
            tv.setTextColor(Color.BLACK);
            linearLayout1.addView(tv);
            TextView tv1 = new TextView(_mActivity);
            tv1.setText(headers[i]);
            tv1.setTextSize(14);
            tv1.setTextColor(Color.parseColor("#878787"));
            linearLayout1.addView(tv1);
            linearLayout.addView(linearLayout1);
        }
        return linearLayout;
    }

    /**
     * Starts the first load after a 500 ms delay the first time the fragment becomes visible; once
     * load has set page to 1, later visibility changes do not reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && page < 1) {// 只有第一次可见的时候才刷新数据
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 500);
        }
    }

    /**
     * When delivered on the main thread, ShowEvent type 2 or 3 reloads page 1; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        if (event.type == 2 || event.type == 3)// 刷新
            load(false);
    }

    /**
     * Sends the delete request for the post's id together with the user's uid and token; the row
     * disappears only after the server answers with code 1.
     */
    private void del(final Show show) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("fashionshow_id", show.getFashionshow_id());

        HttpHelper.getInstance().getService(ShowApi.class).del(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // The response body carries its real payload as a JSON string in alldata,
                    // which is parsed again into a Result to read the code and message.
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        // Looks the row up by id rather than by the tapped position, so a list
                        // that changed meanwhile still loses the right row; if no row matches,
                        // nothing is removed.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getItem(i).getFashionshow_id() == show.getFashionshow_id()) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    } else {
                        // Any code other than 1 shows the server's message and keeps the row.
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable throwable) {
            }
        });
    }

    /**
     * Refresh (isLoad false) resets page to 1 and turns load-more back on; load-more (isLoad true)
     * asks for page + 1. The request holds uid, token, page, page size and type, and is encrypted
     * with EncryptUtil before sending.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // Snapshot of the page this call asked for, compared with page in both callbacks to spot
        // superseded requests.
        final int requestPage = page;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", App.getConfig().getUid());
        jsonObject.put("token", App.getConfig().getToken());
        jsonObject.put("page", page);
        jsonObject.put("limit", Constants.PAGE_SIZE);
        jsonObject.put("type", 3);

        HttpHelper.getInstance().getService(ShowApi.class).list(EncryptUtil.encryptTdnt(jsonObject.toJSONString())).enqueue(new retrofit2.Callback<Result<ShowBean>>() {
            @Override
            public void onResponse(Call<Result<ShowBean>> call, Response<Result<ShowBean>> response) {
                // If page 2 is loading and the user refreshes, page goes back to 1, so the late
                // page-2 answer (2 != 1) is dropped before it touches the rows or the spinner.
                if (requestPage != page) return;
                // The refresh spinner is stopped whenever a response arrives or the request fails.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    Result<ShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<ShowBean>>() {
                    });
                    if (result.getCode() == 1) {
                        // Page 1 replaces all rows and the header; later pages are appended and
                        // the load-more footer is marked done.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(_mActivity, "没有特别关注,赶紧去关注吧.", null));
                            }

                            // The old header's views are cleared before a new one is added, so
                            // repeated refreshes keep a single row of counts rather than stacking
                            // them.
                            if (mAdapter.getHeaderLayoutCount() > 0) {
                                mAdapter.getHeaderLayout().removeAllViews();
                            }
                            mAdapter.addHeaderView(genHeaderView(result.getData().getFashionshow_num(), result.getData().getFollow_num(), result.getData().getLike_num()));
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }

                        // A page with fewer than Constants.PAGE_SIZE items is taken as the last,
                        // so load-more is switched off until the next refresh turns it back on.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }

                    } else {
                        toast(result.getMsg());
                        // A failed load-more steps page back so the retry asks for the same page
                        // again; a failed refresh leaves page at 1.
                        if (isLoad) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                } else if (isLoad) {
                    // An empty response body is handled like a failed load-more: page steps back
                    // and the footer offers a retry.
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<ShowBean>> call, Throwable throwable) {
                // Same staleness check as in onResponse, so a superseded request cannot lower page
                // or mark the footer failed.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (isLoad) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Shows a bottom sheet with four platform buttons and a copy-link button; each button acts on
     * the given post and then closes the sheet.
     */
    private void share(final Show show) {// 自定义弹窗 分享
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
                // Puts the post's share URL on the clipboard as a raw URI rather than plain text.
                android.content.ClipboardManager mClipboardManager = (android.content.ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clipData = android.content.ClipData.newRawUri("Label", Uri.parse(show.getShareurl()));
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the ShareSDK platform whose NAME matches platform_name, fills in a web-page share from
     * the post's share fields, and starts the share.
     */
    private void shareMob(String platform_name, Show show) {// ShareSDK 分享
        Platform platform = null;
        Platform.ShareParams shareParams = null;
        if (platform_name.equals(Wechat.NAME)) {// 微信
            platform = ShareSDK.getPlatform(Wechat.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platform_name.equals(WechatMoments.NAME)) {// 朋友圈
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platform_name.equals(SinaWeibo.NAME)) {// 新浪微博
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platform_name.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            shareParams = new Platform.ShareParams();
        }

        // Title, text, image and both URLs come from the post's share fields; the link is set both
        // as the title URL and as the page URL.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(show.getSharetitle());  //分享标题
        shareParams.setTitleUrl(show.getShareurl());
        shareParams.setText(show.getSharedesc());
        shareParams.setImageUrl(show.getSharepic());
        shareParams.setUrl(show.getShareurl());
        shareParams.setSite("示例商城");
        shareParams.setSiteUrl("http://www.shop.example");
        // Each outcome only sends a code to mHandler, which turns it into a toast.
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
        });
        // Sharing then runs in ShareSDK, and its outcome comes back through the listener set just
        // above.
        platform.share(shareParams);
    }
}
