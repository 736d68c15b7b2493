/*
 * Shows the signed-in user's appointments as a paged list with pull-to-refresh and load-more, and
 * keeps that list in step with changes made on the detail screen. initSetting wires the refresh
 * layout and the row adapter, then starts the first load. load builds a JSON request from the
 * stored uid, token and the page counter, passes it through EncryptUtil.encryptTdnt and sends it
 * with the MeApi bespeakList call. The alldata string in the response is parsed again into a
 * Result of DataList, which either replaces the rows (page 1) or is appended to them. Tapping a
 * row's detail area opens AppointDetailActivity with the item and its position, and that screen
 * reports back through an AppointEvent that onEvent applies to the same position on the main
 * thread.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Appoint;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.ZoomOutPageTransformer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AppointActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Starts with null data and is filled only by load; each row shows its appointment's infos as
     * a swipeable image pager with the name of the current image.
     */
    private BaseQuickAdapter<Appoint, BaseViewHolder> mAdapter;
    /**
     * 1-based number of the last page requested. load resets it to 1 on refresh and increments it
     * before a load-more, and the callbacks step it back by one when a later page fails, so the
     * next load-more asks for the same page again.
     */
    private int page;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();

        setTitle("我的预约");

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull always reloads from page 1 through load(false), which also re-enables load-more.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<Appoint, BaseViewHolder>(R.layout.item_appoint, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Appoint item) {
                ViewPager viewPager = helper.getView(R.id.viewpager);
                // The limit equals the number of infos, so every image page of the row stays
                // created while the row is shown.
                viewPager.setOffscreenPageLimit(item.getInfos().size());
                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                // A new PagerAdapter is made on each bind because rows are recycled and the
                // adapter must read the infos of the item now bound.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return item.getInfos().size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        // Each page's key object is the ImageView itself, as returned by
                        // instantiateItem.
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        ImageView imageView = new ImageView(AppointActivity.this);
                        // The cover is requested as a square crop at screen width on both sides.
                        ImageLoader.load(ImageCrop.getImageUrl(item.getInfos().get(position).getCover(),
                                MainActivity.screenWidth, MainActivity.screenWidth, 1), imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        container.addView(imageView);
                        return imageView;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        // Removes the same ImageView that instantiateItem added and returned as
                        // the key.
                        container.removeView((ImageView) object);
                    }
                });
                final TextView name = helper.getView(R.id.name);
                // The label starts with the first info's name to match page 0 set below, and the
                // listener then follows each page selection.
                name.setText(item.getInfos().get(0).getName());
                viewPager.setCurrentItem(0);
                // setOnPageChangeListener keeps a single listener, so a recycled row drops the
                // listener from its earlier item and only reads names from the current one.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        name.setText(item.getInfos().get(i).getName());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // addOnClickListener routes taps on detail_layout to the adapter's child-click
                // listener set below.
                helper.setText(R.id.order_status, item.getStatename())
                        .setText(R.id.time, item.getStart_time_ymd())
                        .setText(R.id.order_money, "¥" + item.getAmount())
                        .addOnClickListener(R.id.detail_layout);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.detail_layout:
                        Intent intent = new Intent(AppointActivity.this, AppointDetailActivity.class);
                        // The item must be Parcelable for this cast. The position is passed so the
                        // detail screen's AppointEvent can address this same row.
                        intent.putExtra("appoint", (Parcelable) mAdapter.getItem(position));
                        intent.putExtra("position", position);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Called when the list is scrolled to its end while load-more is enabled, and fetches the
        // next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        // Setting refreshing from code does not call onRefresh, so the spinner is shown here and
        // the first load is started directly.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    /**
     * An is_apply of -1 is the value set by AppointEvent's one-argument constructor and marks a
     * deletion, so the row is removed. Any other value is stored as the item's new is_apply.
     * event.position is the adapter index captured when the detail screen was opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppointEvent event) {
        if (event.is_apply == -1) {
            mAdapter.remove(event.position);
        } else {
            mAdapter.getItem(event.position).setIs_apply(event.is_apply);
        }
    }

    /**
     * isLoad false is a refresh: page goes back to 1 and load-more is enabled again, so a list
     * that earlier reached its end can page once more. isLoad true moves on to the next page.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(MeApi.class)
                .bespeakList(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result<DataList<Appoint>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Appoint>>> call, Response<Result<DataList<Appoint>>> response) {
                        // The spinner is stopped in both callbacks, whatever the outcome.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            // The body's alldata field is itself a JSON string. The TypeReference
                            // keeps the generic types, so getData().getList() yields Appoint
                            // objects.
                            Result<DataList<Appoint>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Appoint>>>() {
                                    });
                            if (result.getCode() == 1) {
                                // Page 1 replaces all rows, and an empty first page shows the
                                // empty view instead of a blank list.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(AppointActivity.this, "没有预约", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A page holding fewer items than PAGE_SIZE is the last one. For
                                // example, asking for PAGE_SIZE items and getting one fewer marks
                                // the list as ended, and no further load-more is requested.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (page > 1) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Appoint>>> call, Throwable t) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // Network failure follows the same rule: a later page is rolled back so a
                        // retry fetches the same page.
                        if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Message posted from AppointDetailActivity to this list. position is the adapter index, and
     * is_apply is either -1 for a deletion or the apply value that onEvent stores on the item.
     */
    public static class AppointEvent {
        public int position;
        public int is_apply;

        /**
         * The one-argument form marks the appointment at position as deleted.
         */
        public AppointEvent(int position) {
            this.position = position;
            this.is_apply = -1;
        }

        public AppointEvent(int position, int is_apply) {
            this.position = position;
            this.is_apply = is_apply;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up for this activity in initSetting.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        // The layout must contain the refreshLayout and recyclerView ids bound above.
        return R.layout.common_list_2;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
