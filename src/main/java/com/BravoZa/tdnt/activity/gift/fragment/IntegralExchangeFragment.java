/*
 * Lists goods that can be exchanged for points, page by page, with a header button that opens a
 * bottom-sheet wheel of five point ranges. initSetting builds the list, the header and the range
 * list. Confirming a range on the wheel stores its index in currentIndex and reloads page 1, and
 * load() then sends that range's bounds as score_start and score_end. pendingIndex holds the wheel
 * position only while the dialog is open. Tapping an item's info block opens its detail screen,
 * and tapping its cover opens a one-image preview. Paging follows the same rules as the points
 * record: page 1 replaces the rows and later pages are appended.
 */
package com.BravoZa.tdnt.activity.gift.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.gift.IntegralPlusDetailActivity;
import com.BravoZa.tdnt.adapter.IntegralPlusAdapter;
import com.BravoZa.tdnt.api.GiftApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IntegralPlus;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.filterView.model.FilterEntity;
import com.BravoZa.tdnt.widget.pickerview.wheel.OnWheelChangedListener;
import com.BravoZa.tdnt.widget.pickerview.wheel.WheelView;
import com.BravoZa.tdnt.widget.pickerview.wheel.adapters.ListWheelAdapter;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntegralExchangeFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    private IntegralPlusAdapter mAdapter;
    private int page;
    /**
     * Index into filter of the range applied to requests; -1 means no range, and load() then
     * leaves out the score fields. A refresh sets it back to -1.
     */
    private int currentIndex = -1;
    /**
     * Wheel position chosen in the open dialog. -1 means the wheel has not been turned.
     */
    private int pendingIndex = -1;
    private List<FilterEntity> filter;

    @Override
    protected void immersionInit() {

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
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the range filter before loading page 1. The header label is not
                // changed.
                currentIndex = -1;
                load(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new IntegralPlusAdapter(R.layout.item_integral_plus, null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        // Two child views react to taps: goods_info_layout opens the detail screen with the item's
        // gs_id, and cover opens a preview holding one image URL built by ImageCrop.getImageUrl.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.goods_info_layout) {
                    Intent intent = new Intent(_mActivity, IntegralPlusDetailActivity.class);
                    intent.putExtra("gs_id", mAdapter.getItem(position).getGs_id());
                    startActivity(intent);
                } else if (view.getId() == R.id.cover) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setIsShowNumber(true)
                            .setPosition(0)
                            .setListData(pics)
                            .setPlaceholder(R.mipmap.default_pic)
                            .build();
                    ImagePreviewActivity.startActivity(_mActivity, pictureConfig);
                }
            }
        });
        // This clears the views inside the existing header container before the new header is
        // added.
        if (mAdapter.getHeaderLayoutCount() > 0) {
            mAdapter.getHeaderLayout().removeAllViews();
        }
        mAdapter.addHeaderView(genHeaderView());
        // Five ranges, each with an id, a label shown on the wheel, and a "low-high" value string
        // that load() splits on "-".
        filter = new ArrayList<>();
        filter.add(new FilterEntity(1, "小于1000", "0-1000"));
        filter.add(new FilterEntity(2, "1000 至 10000", "1000-10000"));
        filter.add(new FilterEntity(3, "10000 至 50000", "10000-50000"));
        filter.add(new FilterEntity(4, "50000 至 100000", "50000-100000"));
        // For example, confirming the second entry (index 1) sends score_start "1000" and
        // score_end "10000". This last entry sends "100000" and "0".
        filter.add(new FilterEntity(5, "大于100000", "100000-0"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && page < 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    load(false);
                }
            }, 300);
        }
    }

    /**
     * Builds a white vertical header with the right-aligned range button followed by a 1 px
     * divider.
     */
    private View genHeaderView() {
        final LinearLayout layout = new LinearLayout(_mActivity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView tvd = new TextView(_mActivity);
        tvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting on every open keeps a wheel position from an earlier dialog from being
                // applied.
                pendingIndex = -1;
                // A new sheet is built on each tap. A dark 80 px bar holds cancel on the left,
                // which takes the free width through weight 1, and confirm on the right. The wheel
                // sits below the bar.
                final BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
                LinearLayout bottom = new LinearLayout(_mActivity);
                bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bottom.setBackgroundColor(Color.parseColor("#ffffff"));
                bottom.setOrientation(LinearLayout.VERTICAL);

                LinearLayout top = new LinearLayout(_mActivity);
                top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
                top.setBackgroundColor(Color.parseColor("#37474F"));
                top.setOrientation(LinearLayout.HORIZONTAL);
                bottom.addView(top);

                TextView cancel = new TextView(_mActivity);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the sheet without changing currentIndex, so the applied
                        // range stays as it was.
                        dialog.dismiss();
                    }
                });
                cancel.setText("取消");
                cancel.setTextColor(Color.parseColor("#c41f2f"));
                cancel.setTextSize(16);
                cancel.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = 8;
                lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp1.weight = 1;
                top.addView(cancel, lp1);

                TextView confirm = new TextView(_mActivity);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 means the wheel was never turned, so the first range, at index 0, is
                        // applied.
                        if (pendingIndex == -1) {
                            pendingIndex = 0;
                        }
                        // load reads currentIndex while it builds the request, so it is set
                        // before this call and kept for later pages.
                        currentIndex = pendingIndex;
                        load(false);
                        dialog.dismiss();
                    }
                });
                confirm.setText("确认");
                confirm.setTextColor(Color.parseColor("#c41f2f"));
                confirm.setTextSize(16);
                confirm.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.rightMargin = 8;
                lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                confirm.setLayoutParams(lp2);
                top.addView(confirm, lp2);

                WheelView wheel = new WheelView(_mActivity);
                wheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // The wheel's current item is stored, not newValue. Because the wheel is
                        // cyclic, turning past the last range wraps back to the first.
                        pendingIndex = wheel.getCurrentItem();
                    }
                });
                wheel.setCyclic(true);
                wheel.setViewAdapter(new ListWheelAdapter<>(_mActivity, filter));
                bottom.addView(wheel);
                dialog.setContentView(bottom);
                dialog.show();
            }
        });
        tvd.setText("积分筛选");
        tvd.setTextColor(Color.parseColor("#616264"));
        Drawable rightDrawable = ContextCompat.getDrawable(_mActivity, R.drawable.arrow_down);
        DrawableCompat.setTint(rightDrawable, Color.parseColor("#616264"));
        // Without these bounds setCompoundDrawables would draw the arrow at zero size.
        rightDrawable.setBounds(0, 0, 32, 32);
        tvd.setCompoundDrawables(null, null, rightDrawable, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = 10;
        tvd.setLayoutParams(lp);
        tvd.setPadding(10, 10, 10, 10);
        layout.addView(tvd);

        View divide = new View(_mActivity);
        divide.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.divider_1));
        divide.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        layout.addView(divide);
        return layout;
    }

    /**
     * Page handling matches the points record: isLoad false resets page to 1 and re-enables
     * load-more, and isLoad true moves to the next page. The callbacks read page as it stands when
     * the reply arrives, and both the adapter and the request get type 0.
     */
    private void load(final boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        mAdapter.setType(0);
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("type", 0);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        // The range is sent only after one has been confirmed. Its value is split on "-", so
        // "10000-50000" becomes score_start "10000" and score_end "50000".
        if (currentIndex != -1) {
            object.put("score_start", filter.get(currentIndex).getValue().split("-")[0]);
            object.put("score_end", filter.get(currentIndex).getValue().split("-")[1]);
        }
        HttpHelper.getInstance().getService(GiftApi.class)
                .goodsList(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<IntegralPlus>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<IntegralPlus>>> call, Response<Result<DataList<IntegralPlus>>> response) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null) {
                            Result<DataList<IntegralPlus>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<IntegralPlus>>>() {
                                    });
                            if (result.getCode() == 1) {
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    // A page-1 reply with no rows shows the empty view with its
                                    // message.
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(_mActivity, "没有可兑换的商品", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A reply shorter than PAGE_SIZE ends paging.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad) {
                                // A non-1 code on a load-more steps page back, so the next attempt
                                // asks for the same page. On page 1 the current rows are kept.
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad) {
                            // A null body is handled the same way: only a load-more is rolled back
                            // and marked failed.
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<IntegralPlus>>> call, Throwable t) {
                        // Failure stops the spinner and marks a failed load-more. The rows already
                        // shown are kept.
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
