/*
 * Shows the user's cart or basket as a paged, swipeable list, lets the user check rows, change
 * counts and delete rows, and then either creates a temporary order or opens the appointment
 * screen with the checked rows. The type field chooses which list load() fetches and what the
 * bottom button does. Tab switches, events and pull-refresh all call load(false), which fetches
 * page 1 with an encrypted JSON body carrying uid and token from App.getConfig(). On success
 * load() posts the badge count and ends in calculateTotalAndNum, which is the one place that
 * recomputes the checked count, the rounded money total, the select-all box and the button state.
 * Every path that changes rows or checks ends by calling it.
 */
package com.BravoZa.tdnt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.AddAppointActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.adapter.CartBasketAdapter;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseFragment;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.BravoZa.tdnt.entity.event.LoginEvent;
import com.BravoZa.tdnt.entity.event.TabBarMsgEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.SwipeItemLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 购物车和购物篮
 */

public class CartFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.segment_tab)
    SegmentTabLayout mSegmentTabLayout;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.cart_basket_check)
    CheckBox mCheckBox;
    @BindView(R.id.cart_basket_num)
    TextView mNum;
    @BindView(R.id.cart_basket_money)
    TextView mMoney;
    /**
     * Bottom action button; its label follows type, and its color, clickability and enabled state
     * follow the checked count set in calculateTotalAndNum.
     */
    @BindView(R.id.cart_basket_shop)
    Button mShopAction;

    /**
     * Holds the loaded CartBasket rows; its data list is the source for the totals, for buy() and
     * for the appointment list.
     */
    private CartBasketAdapter mAdapter;

    /**
     * One-based page number sent to the server. load(false) resets it to 1 and load(true) raises
     * it; a failed load-more lowers it again so a retry asks for the same page. For example, page
     * 2 is loaded, a scroll asks for page 3, that request fails, and page goes back to 2.
     */
    private int page;
    /**
     * 定义是购物车，还是购物篮  1 = 购物车 0 = 购物篮
     */
    private int type = 1;

    /**
     * 缓存图片路径
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Server total of the last loaded list, used for the tab badge.
     */
    private int cartTotal;

    /**
     * Builds the fragment with a title and index 2 in its arguments; the same 2 is the first
     * argument of every TabBarMsgEvent posted here.
     */
    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        args.putCharSequence("title", "Cart");
        args.putInt("index", 2);
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.setTitleBar(_mActivity, mToolbar);

        mSegmentTabLayout.setTabData(new String[]{getString(R.string.cart), getString(R.string.basket)});
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position and server type are reversed: tab 0 maps to type 1 (cart) and tab 1
                // to type 0 (basket).
                type = position == 0 ? 1 : 0;
                if (type == 1) {
                    mShopAction.setText("提交订单");
                } else {
                    mShopAction.setText("预约到店");
                }
                // The button is greyed and made unclickable until the new list arrives and
                // calculateTotalAndNum finds checked rows.
                mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.dark_gray));
                mShopAction.setClickable(false);
                mShopAction.setFocusable(false);
                page = 1;
                load(false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // A pull refresh always reloads from page 1; load() stops the spinner in both of
                // its callbacks.
                load(false);
            }
        });

        mAdapter = new CartBasketAdapter(R.layout.item_cart_basket);
        mAdapter.setEnableLoadMore(true);
        mAdapter.openLoadAnimation();

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Lets rows swipe open to show the delete button, whose click is handled as
        // R.id.deleteButton below.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(_mActivity));

        /**
         * item的长按事件
         */
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Deletion from a long press asks for confirmation first; the positive button sends
            // the row's cart id to delCartBasket.
            new AlertDialog.Builder(_mActivity)
                    .setMessage("您确认要删除吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> delCartBasket(((CartBasket) adapter.getItem(position)).getShopcart_id(), position))
                    .create().show();
            // Returning true consumes the long press so it does not also count as a plain click.
            return true;
        });

        /**
         * item的单击事件
         */
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(_mActivity, GoodsDetailActivity.class);
            intent.putExtra("goodsbase_id", ((CartBasket) adapter.getItem(position)).getGoodsbase_id());
            startActivity(intent);
        });

        /**
         * 按钮的点击事件
         */
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row is looked up by the position the adapter reports at click time.
            CartBasket cb = (CartBasket) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.id_front:
                case R.id.item_cart_basket_image:
                    Intent intent = new Intent(_mActivity, GoodsDetailActivity.class);
                    intent.putExtra("goodsbase_id", cb.getGoodsbase_id());
                    startActivity(intent);
                    break;
                case R.id.item_cart_basket_check:
                    // Toggling only changes the model; calculateTotalAndNum then redraws the
                    // count, money, select-all box and button.
                    cb.setChecked(!cb.isChecked());
                    calculateTotalAndNum(position);
                    break;
                case R.id.item_cart_basket_dec:
                    // The count does not go below 1. The local count changes before the request
                    // is sent; only the amount is copied back from the response.
                    if (cb.getNum() <= 1) break;
                    cb.setNum(cb.getNum() - 1);
                    // Passes the new count and the count before the change, so a failed request
                    // can put the old value back.
                    updateCartBasket(cb.getShopcart_id(), cb.getNum(), cb.getNum() + 1, position);
                    break;
                case R.id.item_cart_basket_add:
                    cb.setNum(cb.getNum() + 1);
                    // For example, a count of 3 becomes 4 locally, and the request is sent with
                    // num 4 and oldNum 3.
                    updateCartBasket(cb.getShopcart_id(), cb.getNum(), cb.getNum() - 1, position);
                    break;
                case R.id.deleteButton:
                    // A swipe-revealed delete runs at once, without the confirmation used for a
                    // long press.
                    delCartBasket(cb.getShopcart_id(), position);
                    break;
            }
        });

        /**
         * 更新上拉加载数据
         */
        mAdapter.setOnLoadMoreListener(() -> {
            // Load-more fetches and appends the next page.
            load(true);
        }, mRecyclerView);

        /**
         * 延迟3秒，列表第一次加载
         */
        new Handler().postDelayed(() -> {
            // The first list load runs 3000 ms after setup, through a Handler on the calling
            // thread's looper; until then the list stays empty.
            load(false);
        }, 3000);

        /**
         * 全选，底部的按钮状态变化
         */
        mCheckBox.setOnClickListener(view -> {
            // The state is read after the click has already toggled the box, so it is the new
            // select-all value.
            boolean ischeck = mCheckBox.isChecked();
            if (mAdapter == null) return;
            // Every row model is updated. Only rows that currently have a view get their checkbox
            // set directly; the others show the model state when bound.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                mAdapter.getItem(i).setChecked(ischeck);
                // 不在屏幕上的条目没有视图
                CheckBox itemCheck = (CheckBox) mAdapter.getViewByPosition(i, R.id.item_cart_basket_check);
                if (itemCheck != null) {
                    itemCheck.setChecked(ischeck);
                }
            }
            // Index 0 is passed because no single row changed.
            calculateTotalAndNum(0);
        });

        /**
         * 提交订单或预约到店
         */
        mShopAction.setOnClickListener(view -> {
            // The button is disabled before buy() so that a second tap cannot send another order
            // while the request is pending. It is re-enabled when the request ends.
            if (type == 1) {
                //临时订单
                mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.dark_gray));
                mShopAction.setClickable(false);
                mShopAction.setFocusable(false);
                mShopAction.setEnabled(false);
                buy();
            } else {
                //预约到店
                ArrayList<CartBasket> cbs = new ArrayList<>();
                // Only checked rows are passed on to the appointment screen.
                for (CartBasket cb : mAdapter.getData()) {
                    if (cb.isChecked()) {
                        cbs.add(cb);
                    }
                }
                if (cbs.size() < 1) {
                    toast("亲，未选择商品!");
                } else if (TextUtils.isEmpty(App.getConfig().getPhone())) {
                    new PromptDialog.Builder(_mActivity)
                            .title("个人信息不完整")
                            .content("请您在我的个人信息中完善电话后预约，我们需要通过电话为你提供VIP服务，请见谅")
                            .icon(ContextCompat.getDrawable(_mActivity, R.drawable.icon_info_96dp))
                            .build()
                            .show();
                } else {
                    Intent i = new Intent(_mActivity, AddAppointActivity.class);
                    // Passing the rows as a Parcelable list means CartBasket must be Parcelable.
                    i.putParcelableArrayListExtra("cbs", cbs);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Collects the cart ids of checked rows into a JSON array and, if there is at least one, asks
     * the server for a temporary order. The button is normally enabled only when something is
     * checked, so the empty branch is a guard.
     */
    private void buy() {
        final JSONArray cartIds = new JSONArray();
        for (CartBasket cb : mAdapter.getData()) {
            if (cb.isChecked()) {
                cartIds.add(cb.getShopcart_id());
            }
        }
        if (cartIds.size() < 1) {
            toast("亲，未选择商品!");
        } else {
            final JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            // Type is fixed at 1, the cart value, because only the cart tab submits orders.
            object.put("type", 1);
            object.put("cartid", cartIds);
            HttpHelper.getInstance().getService(OrderApi.class)
                    .tempOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result<JSONObject>>() {
                        @Override
                        public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                            // With no body, calculateTotalAndNum restores the button from the
                            // current checked rows, since it was disabled before the request.
                            if (response.body() == null) {
                                calculateTotalAndNum(0);
                                call.cancel();
                                return;
                            }
                            mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.md_red_A700));
                            mShopAction.setClickable(true);
                            mShopAction.setFocusable(true);
                            mShopAction.setEnabled(true);
                            // The real payload is the JSON string in getAlldata(), parsed into a
                            // second Result.
                            final Result<JSONObject> mResult = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            // Code 1 means success; the server's tempid is handed to OrderActivity
                            // as "tid".
                            if (mResult.getCode() == 1) {
                                Intent intent = new Intent(_mActivity, OrderActivity.class);
                                intent.putExtra("tid", mResult.getData().getIntValue("tempid"));
                                startActivity(intent);
                            } else {
                                toast(mResult.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                            // A network failure also restores the button through
                            // calculateTotalAndNum.
                            calculateTotalAndNum(0);
                        }
                    });
        }
    }

    /**
     * 计算金额和选中的个数
     *
     * @param index 当前选中的位置
     */
    private void calculateTotalAndNum(int index) {
        // Sums the server-provided amount of each checked row, so a count change affects the total
        // only after updateCartBasket copies the new amount back.
        Double total = 0.0;
        int checkedNum = 0;
        // The image list is rebuilt on every call and takes the cover of every row, checked or
        // not.
        images.clear();

        List<CartBasket> cbs = mAdapter.getData();
        for (CartBasket cb : cbs) {
            if (cb.isChecked()) {
                checkedNum++;
                total += cb.getAmount();
            }
            images.add(ImageCrop.getImageUrl(cb.getCover(), 0, 0, 0));
        }

        // Select-all is ticked only when every row is checked and there is at least one row; an
        // empty list leaves it unticked.
        if (cbs.size() == checkedNum && checkedNum > 0) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }

        mNum.setText("共" + checkedNum + "件");
        // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and shows as 12.35.
        // Whole amounts keep one decimal, so 10 shows as 10.0.
        mMoney.setText("¥ " + Math.round(total * 100) / 100.0);
        // The button is usable only while at least one row is checked.
        if (checkedNum > 0) {
            mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.md_red_A700));
            mShopAction.setClickable(true);
            mShopAction.setFocusable(true);
            mShopAction.setEnabled(true);
        } else {
            mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.dark_gray));
            mShopAction.setClickable(false);
            mShopAction.setFocusable(false);
            mShopAction.setEnabled(false);
        }

        if (index > 0 && mAdapter != null) {
        }
    }

    /**
     * 加载列表数据
     *
     * @param isLoad 是加载还是刷新
     */
    private void load(boolean isLoad) {
        // A uid below 1 is treated as logged out: the list is cleared, the spinner is stopped, the
        // badge is set to 0 and the button is disabled through calculateTotalAndNum.
        if (App.getConfig().getUid() < 1) {
            /**
             * 未登录就清空列表
             */
            mAdapter.setNewData(new ArrayList<CartBasket>());
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            EventBus.getDefault().post(new TabBarMsgEvent(2, 0));
            calculateTotalAndNum(0);
            return;
        }

        if (!isLoad) {
            page = 1;
            // A refresh turns load-more back on, because an earlier loadMoreEnd may have switched
            // it off.
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }

        final JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("type", type);
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class)
                .cartBasket(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<CartBasket>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<CartBasket>>> call, Response<Result<DataList<CartBasket>>> response) {
                        // The spinner is stopped on every response, whatever its content.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (response.body() == null) {
                            call.cancel();
                            // Only a load-more rolls the page back; a refresh keeps page 1.
                            if (isLoad) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                            return;
                        }
                        final Result<DataList<CartBasket>> mResult = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<CartBasket>>>() {
                        });
                        if (mResult.getCode() == 1) {
                            if (page == 1) {
                                // Page 1 replaces the whole list. An empty result gets the
                                // empty-state view.
                                mAdapter.setNewData(mResult.getData().getList());
                                if (mAdapter.getData().size() < 1) {
                                    mAdapter.setEmptyView(new EmptyView(_mActivity, "空空如也", null));
                                }
                            } else {
                                mAdapter.addData(mResult.getData().getList());
                            }

                            // A short page marks the end: with a page size of 10, a page of 7 rows
                            // calls loadMoreEnd(true), while a full page of 10 leaves load-more
                            // on.
                            if (mResult.getData().getList().size() < Constants.PAGE_SIZE) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // The badge shows the server's total, which delCartBasket() lowers by
                            // one for each deleted row.
                            cartTotal = mResult.getData().getTotal();
                            EventBus.getDefault().post(new TabBarMsgEvent(2, mResult.getData().getTotal()));
                            // Recalculates because the new rows may change the checked count and
                            // total.
                            calculateTotalAndNum(0);
                        } else {
                            toast(mResult.getMsg());
                            // A server error is handled like a network failure: the page number is
                            // rolled back and load-more is marked failed.
                            if (isLoad) {
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<CartBasket>>> call, Throwable t) {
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
     * 更新购物车的数量和金额
     */
    private void updateCartBasket(int shopcart_id, int num, int oldNum, int index) {
        // Sends the new count; the server answers with the row's updated amount.
        final JSONObject object = new JSONObject();
        object.put("id", shopcart_id);
        object.put("num", num);
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class)
                .cartBasketUpdateNum(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<CartBasket>>() {
                    @Override
                    public void onResponse(Call<Result<CartBasket>> call, Response<Result<CartBasket>> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        final Result<CartBasket> mResult = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<CartBasket>>() {
                        });
                        if (mResult.getCode() != 1) {
                            toast(mResult.getMsg());
                        } else {
                            // Index is the position at click time; the row there gets the server
                            // amount, and setData redraws it before the totals are recomputed.
                            final CartBasket cb = mAdapter.getItem(index);
                            cb.setAmount(mResult.getData().getAmount());
                            mAdapter.setData(index, cb);
                            calculateTotalAndNum(index);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<CartBasket>> call, Throwable t) {
                        toast("更新失败");
                        // The old count is put back only if the row at index still has the same
                        // cart id, so a list that shifted meanwhile does not get another row's
                        // count. The null check covers an index past the end of the list.
                        final CartBasket cb = mAdapter.getItem(index);
                        if (cb != null && cb.getShopcart_id() == shopcart_id) {
                            cb.setNum(oldNum);
                            mAdapter.setData(index, cb);
                        }
                    }
                });
    }

    /**
     * 删除购物车条目
     *
     * @param shopcart_id 购物车id
     * @param position    列表中的位置
     */
    public void delCartBasket(int shopcart_id, int position) {
        // Deletes a row on the server and, on success, removes it from the list by cart id, lowers
        // the badge count and recalculates.
        final JSONObject object = new JSONObject();
        object.put("id", shopcart_id);
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(HomeApi.class)
                .cartBasketDel(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() == null) {
                            call.cancel();
                            return;
                        }
                        // This response has no typed payload, so it is parsed as a plain Result.
                        final Result mResult = JSON.parseObject(response.body().getAlldata(), Result.class);
                        if (mResult.getCode() != 1) {
                            toast(mResult.getMsg());
                        } else {
                            // The row is removed by matching its cart id, since rows may have
                            // moved since the request was made.
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                if (mAdapter.getData().get(i).getShopcart_id() == shopcart_id) {
                                    mAdapter.remove(i);
                                    // The badge count drops only when a matching row was found.
                                    cartTotal--;
                                    break;
                                }
                            }
                            // Here the badge count is the server total less the deleted rows.
                            EventBus.getDefault().post(new TabBarMsgEvent(2, cartTotal));
                            // Removing a checked row changes the total, so the bottom bar is
                            // recomputed.
                            calculateTotalAndNum(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cart;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returning true lets immersionInit apply the status-bar settings below.
        return true;
    }

    @Override
    protected void immersionInit() {
        // Resizes for the keyboard, colors the navigation bar and uses dark status-bar text.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected boolean showToolBar() {
        // Returns false; the fragment uses its own mToolbar, padded as the title bar by
        // ImmersionBar.setTitleBar in initSetting.
        return false;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Runs on the main thread, so it can touch the views. Event type 2 selects the cart (type 1)
     * and any other value selects the basket (type 0). The matching tab is then shown, the button
     * greyed, and page 1 reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CartbasketEvent event) {
        type = event.type == 2 ? 1 : 0;
        if (type == 1) {
            mShopAction.setText("提交订单");
            mSegmentTabLayout.setCurrentTab(0);
        } else {
            mShopAction.setText("预约到店");
            mSegmentTabLayout.setCurrentTab(1);
        }
        mShopAction.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.dark_gray));
        mShopAction.setClickable(false);
        mShopAction.setFocusable(false);
        page = 1;
        load(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Reloads page 1; if the stored uid is below 1, load() clears the list instead.
        load(false);
    }

}
