/*
 * Shows the signed-in user's favourite goods as a paged, pull-to-refresh list. Each row can open
 * the goods page, preview its cover, add the item to the cart, share it or drop it from
 * favourites. initSetting wires the adapter and listeners, then starts the first load. load asks
 * for pages with the stored uid and token, and the shared page counter decides whether a reply
 * replaces or extends the list; failLoadMore rolls the counter back when a later page fails. Row
 * actions call addCart, share (a bottom sheet that hands off to shareMob) and collection, and
 * share outcomes come back through mHandler as toasts.
 */
package com.BravoZa.tdnt.activity.me;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Collection;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.SwipeItemLayout;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the rows. load replaces or appends to its data list, and collection searches that list
     * by ids to remove a row.
     */
    private BaseQuickAdapter<Collection, BaseViewHolder> mAdapter;
    /**
     * Last page requested, counted from 1. load sets it to 1 on refresh and adds one for
     * load-more, and failLoadMore lowers it again when that page fails.
     */
    private int page;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("我的收藏");
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        // Pull-to-refresh reloads from page 1 instead of appending.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Installs touch handling on the list so a row can slide sideways, which is how its
        // deleteButton is reached.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        // The adapter starts with no data and load fills it. Each cover is requested cropped to
        // 200 by 200. Every clickable child is registered here so the single child-click listener
        // below can switch on the view id.
        mAdapter = new BaseQuickAdapter<Collection, BaseViewHolder>(R.layout.item_collection, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Collection item) {
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 200, 200, 1), (ImageView) helper.getView(R.id.cover));
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price())
                        .addOnClickListener(R.id.goods_item_layout)
                        .addOnClickListener(R.id.cover)
                        .addOnClickListener(R.id.action_image)
                        .addOnClickListener(R.id.view_overlay)
                        .addOnClickListener(R.id.cart_basket_layout)
                        .addOnClickListener(R.id.share_line_layout).addOnClickListener(R.id.deleteButton);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Reaching the end of the list asks for the next page; load(true) raises page before
        // sending.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // position is the adapter position of the row whose child was tapped. getItem reads the
        // current data, so it reflects rows removed earlier.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                Collection item;
                switch (view.getId()) {
                    case R.id.goods_item_layout:
                        Intent intent = new Intent(CollectionActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsinfo_id", mAdapter.getItem(position).getGoodsinfo_id());
                        intent.putExtra("goodsbase_id", mAdapter.getItem(position).getGoodsbase_id());
                        startActivity(intent);
                        break;
                    case R.id.cover:
                        ArrayList<String> pics = new ArrayList<>();
                        // The preview gets a one-image list holding the cover URL built with size
                        // 0 by 0 and mode 0, instead of the 200 by 200 crop used in the row.
                        pics.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                        PictureConfig pictureConfig = new PictureConfig.Builder()
                                .setIsShowNumber(true)
                                .setPosition(position)
                                .setListData(pics)
                                .setPlaceholder(R.mipmap.default_pic)
                                .build();
                        ImagePreviewActivity.startActivity(CollectionActivity.this, pictureConfig);
                        break;
                    case R.id.action_image: // 切换购物按钮
                        // Shows the row's overlay. The cart and share branches below hide it again
                        // after acting.
                        mAdapter.getViewByPosition(position, R.id.view_overlay).setVisibility(View.VISIBLE);
                        break;
                    case R.id.view_overlay: // 取消购
                        mAdapter.getViewByPosition(position, R.id.view_overlay).setVisibility(View.GONE);
                        break;
                    case R.id.cart_basket_layout:
                        // Adds one unit with size 0. The overlay is hidden right away, before the
                        // server replies.
                        addCart(mAdapter.getItem(position).getGoodsinfo_id(), 0);
                        mAdapter.getViewByPosition(position, R.id.view_overlay).setVisibility(View.GONE);
                        break;
                    case R.id.share_line_layout: // 分享
                        share(mAdapter.getItem(position));
                        mAdapter.getViewByPosition(position, R.id.view_overlay).setVisibility(View.GONE);
                        break;
                    case R.id.deleteButton:
                        // Sends the favourite toggle for this row's goods base and info ids;
                        // collection then finds the row again by those ids.
                        item = mAdapter.getItem(position);
                        collection(item.getGoodsbase_id(), item.getGoodsinfo_id(), position);
                        break;
                }
            }
        });
        // setRefreshing(true) only shows the spinner and does not call onRefresh, so the first
        // page is requested explicitly on the next line.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }


    /**
     * Opens a bottom sheet of share targets for one item. The four platform buttons each pass
     * their platform name to shareMob, and copy-link puts the item's shareurl on the clipboard as
     * a raw URI. Every button closes the sheet after acting.
     */
    private void share(final Collection collection) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(Wechat.NAME, collection);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(WechatMoments.NAME, collection);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(SinaWeibo.NAME, collection);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(QQ.NAME, collection);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(collection.getShareurl()));
// 将ClipData内容放到系统剪贴板里。
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds webpage share parameters from the item's share fields and sends them to the named
     * ShareSDK platform. The four names offered by share are matched, and those branches differ
     * only in which platform is fetched. The listener reports the outcome by posting 1, 0 or -1 to
     * mHandler instead of toasting directly.
     */
    private void shareMob(String platform, Collection collection) {
        Platform plat = null;
        Platform.ShareParams sp = null;
        if (platform.equals(Wechat.NAME)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(WechatMoments.NAME)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(SinaWeibo.NAME)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            sp = new Platform.ShareParams();
        } else if (platform.equals(QQ.NAME)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
            sp = new Platform.ShareParams();
        }
        // As a webpage share, url (the item's shareurl) is the link sent, while title, text and
        // imageUrl describe it.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // 设置分享文本
        String title = collection.getSharetitle();
        String titleUrl = collection.getShareurl();
        String text = collection.getSharedesc();
        // 分享图片
        String imgUrl = collection.getSharepic();
        // 微信分享路径
        String url = collection.getShareurl();
// site是分享此内容的网站名称
        String siteName = "示例商城";
// siteUrl是分享此内容的网站地址
        String siteUrl = "http://www.shop.example";
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        sp.setImageUrl(imgUrl);
        sp.setUrl(url);
        sp.setSite(siteName);
        sp.setSiteUrl(siteUrl);
        // Posting through mHandler runs the toast on the main thread, where the handler was
        // created together with the activity.
        plat.setPlatformActionListener(new PlatformActionListener() {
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
// 执行图文分享
        plat.share(sp);
    }

    /**
     * Turns the codes posted by shareMob's listener into toasts: 1 success, 0 cancelled, -1
     * failed. Any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toast("分享成功!");
                    break;
                case 0:
                    toast("取消分享!");
                    break;
                case -1:
                    toast("分享失败!");
                    break;
            }
        }
    };

    /**
     * 添加购物车
     */
    private void addCart(Integer infoId, Integer size) {
        // Sends one unit of the given goods info id with the given size, plus the stored uid and
        // token, as an encrypted JSON string. Code 1 shows a confirmation dialog and any other
        // code toasts the server message. A null body or a network failure shows nothing.
        JSONObject obj = new JSONObject();
        obj.put("infoid", infoId);
        obj.put("size", size);
        obj.put("num", 1);
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class).addCart(EncryptUtil.encryptTdnt(obj.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // The body's alldata field holds a JSON string, which is parsed again into a
                    // Result to read code and msg.
                    Result obj = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (obj.getCode() == 1) {
                        final PromptDialog promptDialog;
                        if (obj.getCode() == 1) {
                            promptDialog = new PromptDialog.Builder(CollectionActivity.this)
                                    .title("已添加到购物车!")
                                    .content("可在购物篮中刷新查看")
                                    .build();
                            promptDialog.show();
                        }
                    } else {
                        toast(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }

    /**
     * 收藏
     */
    private void collection(final Integer baseId, final Integer infoId, final Integer position) {
        // Posts the goods base and info ids with the stored uid and token to the favourite
        // endpoint. The server's message is toasted for every reply that has a body, whatever its
        // code.
        JSONObject obj = new JSONObject();
        obj.put("goodsbase_id", baseId);
        obj.put("goodsinfo_id", infoId);
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(GoodsApi.class).favorite(EncryptUtil.encryptTdnt(obj.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result obj = JSON.parseObject(response.body().getAlldata(), Result.class);
                    toast(obj.getMsg());
                    // The row is removed only when the server confirms (code 1 or 2, as
                    // GoodsDetailActivity reads this toggle). It is looked up again by its ids,
                    // because earlier removals may have shifted the positions.
                    if (obj.getCode() == 1 || obj.getCode() == 2) {
                        // Ids are compared with equals on the boxed Integers, and only the first
                        // matching row is removed.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            Collection c = mAdapter.getData().get(i);
                            if (baseId.equals(c.getGoodsbase_id()) && infoId.equals(c.getGoodsinfo_id())) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }

    /**
     * 加载收藏列表
     */
    private void load(boolean loadMore) {
        // A refresh starts again at page 1 and turns load-more back on, because loadMoreEnd may
        // have switched it off after an earlier short page.
        if (!loadMore) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page += 1;
        }
        // requestPage freezes the page this call asked for, so the reply can tell a first page
        // from a later one even if page changes before it arrives. Example: a refresh sets page to
        // 1 and its reply replaces the data; a load-more then moves page to 2 and its reply is
        // appended.
        final int requestPage = page;
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        obj.put("page", page);
        // limit is Constants.PAGE_SIZE; a later page shorter than that is taken as the end.
        obj.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(GoodsApi.class).listFavorite(EncryptUtil.encryptTdnt(obj.toJSONString())).enqueue(new Callback<Result<DataList<Collection>>>() {
            @Override
            public void onResponse(Call<Result<DataList<Collection>>> call, Response<Result<DataList<Collection>>> response) {
                // The refresh indicator is cleared on any reply, with or without a body.
                // onFailure clears it as well, so a failed request does not leave it spinning.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (response.body() != null) {
                    Result<DataList<Collection>> dataListResult = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Collection>>>() {
                    });
                    if (dataListResult.getCode() == 1) {
                        // Page 1 replaces the whole list. If the result is empty, the empty view
                        // with its message is installed.
                        if (requestPage == 1) {
                            mAdapter.setNewData(dataListResult.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(CollectionActivity.this, "未收藏过商品", null));
                            }
                        } else {
                            mAdapter.addData(dataListResult.getData().getList());
                            mAdapter.loadMoreComplete();
                            // A later page with fewer than PAGE_SIZE items is the last one, so
                            // loadMoreEnd stops further requests until the next refresh.
                            if (dataListResult.getData().getList().size() < Constants.PAGE_SIZE) {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    } else {
                        // A code other than 1 toasts the server message and, for a later page,
                        // rolls the counter back.
                        toast(dataListResult.getMsg());
                        failLoadMore(requestPage);
                    }
                } else {
                    failLoadMore(requestPage);
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<Collection>>> call, Throwable t) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                failLoadMore(requestPage);
            }
        });
    }

    /**
     * Undoes a failed later page and shows the adapter's load-failed footer, so the next load-more
     * asks for the same page again. page is lowered only if no newer load has moved it since. A
     * failed first page changes nothing here. Example: page 3 fails while page is still 3, so page
     * becomes 2 and the next load-more requests 3 again.
     */
    private void failLoadMore(int requestPage) {
        if (requestPage > 1) {
            if (page == requestPage) {
                page = requestPage - 1;
            }
            mAdapter.loadMoreFail();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
