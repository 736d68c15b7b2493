/*
 * Shows a store's list of rows, each with an avatar, a name and a star rating, under a banner of
 * showcase images, and lets the user choose one row's person as their exclusive contact.
 * initSetting builds the list adapter, wires pull-to-refresh and each row's setting button, and
 * starts the first load. load posts an encrypted request with uid, token and storeId, then
 * replaces the rows and rebuilds the banner header from the reply. set posts the chosen
 * cp_user_id, saves the returned store and contact into the shared App config, and calls load
 * again so the rows show the new choice.
 */
package com.BravoZa.tdnt.activity.store;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.StoreShow;
import com.BravoZa.tdnt.entity.StoreShowBean;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.StateButton;
import com.BravoZa.tdnt.widget.pictureselector.adapter.GridSpacingItemDecoration;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 店铺形象
 */
public class StoreShowActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Its rows come from load's reply through setNewData, and the showcase banner, when the reply
     * has one, is its only header view.
     */
    BaseQuickAdapter<StoreShow, BaseViewHolder> mAdapter;
    /**
     * getBundleExtras fills this from the "storeId" extra, or 0 when the extra is absent, and
     * every load request sends it.
     */
    private int storeId;

    @Override
    public int getContentViewResId() {
        return R.layout.common_list_2;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("店铺形象");
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        // A pull-to-refresh simply reruns load, whose callbacks hide the spinner again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 2, false));
        mAdapter = new BaseQuickAdapter<StoreShow, BaseViewHolder>(R.layout.item_store_show, null) {

            @Override
            protected void convert(BaseViewHolder helper, StoreShow item) {
                // An empty avatar falls back to a fixed default image drawn as a circle. Otherwise
                // the avatar is cropped to 128 by 128 and drawn with rounded corners.
                if (TextUtils.isEmpty(item.getAvatar())) {
                    ImageLoader.loadCircle("https://cdn.example/assets/image/avatar.png", (ImageView) helper.getView(R.id.avatar));
                } else {
                    ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 0), (ImageView) helper.getView(R.id.avatar), 10, 0);
                }
                // The row shows server_name, or person_name when server_name is empty.
                helper.setText(R.id.nick_name, TextUtils.isEmpty(item.getServer_name()) ? item.getPerson_name() : item.getServer_name())
                        .addOnClickListener(R.id.avatar)
                        .addOnClickListener(R.id.setting);
                RatingBar ratingBar = (RatingBar) helper.getView(R.id.rating);
                ratingBar.setRating(item.getStar());
                StateButton sb = (StateButton) helper.getView(R.id.setting);
                // Both branches set the text and the enabled state, because reused holders would
                // otherwise keep the state of an earlier row. An is_check of 1 marks the current
                // choice, so its button is disabled and cannot be picked again.
                if (item.getIs_check() == 1) {
                    sb.setText("我的专属");
                    sb.setEnabled(false);
                } else {
                    sb.setText("设为专属");
                    sb.setEnabled(true);
                }
                // This runs after the is_check branch and decides the button's visibility. For
                // example, is_check 0 with is_full 1 shows the full description and hides the
                // button.
                if (item.getIs_full() == 1) {
                    helper.setText(R.id.description, "服务满员").setVisible(R.id.setting, false);
                } else {
                    helper.setText(R.id.description, "VIP服务预约中").setVisible(R.id.setting, true);
                }
            }
        };
        // The whole list arrives in one response, so there are no further pages to fetch.
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the setting button acts here. Avatar clicks are registered in convert, but
                // this listener does nothing with them.
                if (view.getId() == R.id.setting) {
                    set(mAdapter.getItem(position).getCp_user_id());
                }
            }
        });
        // The spinner is switched on by hand before the first load, because load only ever turns
        // it off.
        mRefreshLayout.setRefreshing(true);
        load();
    }

    /**
     * Asks the server to make cp_user_id this user's exclusive contact. Nothing changes locally
     * unless the reply code is 1.
     */
    private void set(int cp_user_id) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("cp_user_id", cp_user_id);
        HttpHelper.getInstance().getService(HomeApi.class).choose(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<JSONObject>>() {

            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                // A null body is ignored without a message.
                if (response.body() != null) {
                    // The body carries its real payload as a string in alldata, which is parsed a
                    // second time into a typed Result.
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        toast("设置成功!");
                        // The store id and name come from the reply, and the contact is the id
                        // that was sent. The reload then refreshes each row's is_check.
                        App.getConfig().setStoreId(result.getData().getIntValue("store_id"));
                        App.getConfig().setStoreName(result.getData().getString("store_name"));
                        App.getConfig().setCustomerService(cp_user_id);
                        load();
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
     * Fetches the rows and showcase images for storeId. The spinner is stopped once a response
     * arrives or on failure.
     */
    private void load() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("store_id", storeId);
        HttpHelper.getInstance().getService(HomeApi.class).getStoreShow(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<StoreShowBean>>() {
            @Override
            public void onResponse(Call<Result<StoreShowBean>> call, Response<Result<StoreShowBean>> response) {
                // The spinner is cleared before the body is checked, so it stops even when the
                // body is null or the code is not 1.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    Result<StoreShowBean> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<StoreShowBean>>() {
                    });
                    if (result.getCode() == 1) {
                        // The rows are replaced outright rather than appended, so a refresh never
                        // duplicates them.
                        mAdapter.setNewData(result.getData().getList());
                        if (result.getData().getShowlist().size() > 0) {
                            // An earlier banner is removed first, so repeated loads do not stack
                            // headers. When showlist is empty this whole block is skipped and any
                            // earlier banner stays in place.
                            if (mAdapter.getHeaderLayoutCount() > 0) {
                                mAdapter.removeAllHeaderView();
                            }
                            Banner mBanner = new Banner(StoreShowActivity.this);
                            mAdapter.addHeaderView(mBanner);
                            List<String> imageUrls = new ArrayList<>();
                            final ArrayList<String> pics = new ArrayList<>();
                            for (String cover : result.getData().getShowlist()) {
                                // Each cover yields two URLs. The banner URL is cropped to twice
                                // the screen width on both sides, for example 1440 by 1440 on a
                                // 720-wide screen. The zero-size URL goes to the full-screen
                                // preview.
                                imageUrls.add(ImageCrop.getImageUrl(cover, MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1));
                                pics.add(ImageCrop.getImageUrl(cover, 0, 0, 0));
                            }
                            // This is read only after addHeaderView, because a view built in code
                            // has no layout params until it is added to a parent. Setting the
                            // height to the screen width makes the banner square.
                            mBanner.getLayoutParams().height = MainActivity.screenWidth;
                            mBanner.setImages(imageUrls)
                                    .setImageLoader(new GlideImageLoader())
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                                    .setIsShowNumber(true)
                                                    .setPosition(position)
                                                    .setListData(pics).setPlaceholder(R.mipmap.default_pic).build();
                                            ImagePreviewActivity.startActivity(StoreShowActivity.this, pictureConfig);
                                        }
                                    });
                            // Captions are attached only when depictlist has entries.
                            if (result.getData().getDepictlist().size() > 0) {
                                mBanner.setBannerTitles(result.getData().getDepictlist()).setBannerStyle(3);
                            }
                            // start runs last, after the images, loader, listener and titles are
                            // all set.
                            mBanner.start();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<Result<StoreShowBean>> call, Throwable t) {
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        storeId = bundle.getInt("storeId", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the ImmersionBar that initSetting set up with this activity.
        ImmersionBar.with(this).destroy();
    }
}
