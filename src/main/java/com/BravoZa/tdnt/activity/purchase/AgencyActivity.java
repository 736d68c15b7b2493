/*
 * Shows a paged, sortable list of goods fetched from the goods list API with a goods type of 3.
 * Swipe-to-refresh, the sort buttons and the first load all call load(false), which restarts at
 * page 1. The adapter's load-more callback calls load(true), which asks for the next page. The
 * shared fields page, sort and order hold the request state between those calls. Each response is
 * kept only if page still equals the page it asked for. It then replaces the list (page 1) or is
 * appended (later pages), and a failed later page is rolled back so that the next load-more asks
 * for it again.
 */
package com.BravoZa.tdnt.activity.purchase;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.api.GoodsApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsBase;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帮你买
 */
public class AgencyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.order_type_0)
    RadioButton mRadioButton0;
    @BindView(R.id.order_type_1)
    RadioButton mRadioButton1;
    @BindView(R.id.order_type_2)
    RadioButton mRadioButton2;
    @BindView(R.id.order_type_3)
    RadioButton mRadioButton3;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.sweep_arrow)
    ImageView mArrow;
    /**
     * Built in initSetting with no data, so load must not run before initSetting has assigned it.
     */
    private BaseQuickAdapter<GoodsBase, BaseViewHolder> mAdapter;
    /**
     * A single toggle shared by the sales and price sort buttons. After a descending sales sort,
     * the first tap on price sorts ascending, not descending.
     */
    private String arrowState = "asc";
    /**
     * The page last requested, starting at 1. load(true) raises it before the request is sent, and
     * a failed later page lowers it again.
     */
    private int page;

    /**
     * The name of the request field that carries the sort. Null leaves the request unsorted;
     * otherwise it is one of "sale_num_sort", "vip_price_sort" or "is_new_sort".
     */
    private String sort;
    /**
     * The value sent under the sort key: 2 when the arrow state has just become "desc" (and always
     * for "is_new_sort"), and 1 when it has become "asc". It is not sent while sort is null.
     */
    private int order;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_agency;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("帮你买");
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        // A pull-to-refresh keeps the current sort and reloads from page 1.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; rows arrive through setNewData and addData in load. The cover and the
        // whole row are registered as child click targets, so taps on either reach the child click
        // listener below.
        mAdapter = new BaseQuickAdapter<GoodsBase, BaseViewHolder>(R.layout.item_goods_7, null) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBase item) {
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), (ImageView) helper.getView(R.id.cover));
                helper.setText(R.id.name, item.getName())
                        .addOnClickListener(R.id.cover)
                        .addOnClickListener(R.id.goods_item_layout);
                // A positive ratio is divided by 100 and added on top of the first listed price.
                // "0.00" always gives two decimals and keeps the leading zero, so 0.5 prints as
                // "0.50".
                if (item.getRatio() > 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // With a ratio of 100 and a first VIP price of 50, the tax is 50 and the VIP
                    // price shows as "¥100.00". Every branch reads get(0), so both price lists
                    // need at least one entry.
                    double tax = (item.getRatio() / 100) * item.getVip_price().get(0);
                    helper.setText(R.id.vip_price, "¥" + df.format((1 + item.getRatio() / 100) * item.getVip_price().get(0)))
                            .setText(R.id.price, "¥" + df.format((1 + item.getRatio() / 100) * item.getPrice().get(0)))
                            .setText(R.id.tag, "含税金¥" + df.format(tax));
                } else {
                    // With no positive ratio, the prices are printed as stored, without the
                    // two-decimal format used above.
                    helper.setText(R.id.vip_price, "¥" + String.valueOf(item.getVip_price().get(0)))
                            .setText(R.id.price, "¥" + String.valueOf(item.getPrice().get(0)))
                            .setText(R.id.tag, "免 税");
                }

                TextView priceText = helper.getView(R.id.price);
                // The flag is OR-ed in on every bind, so recycled rows keep any other paint flags
                // and the original price is always struck through.
                priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加中划线
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls this when the list scrolls to its end while load-more is enabled; load
        // then advances the page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the goods detail screen for that item's goodsbase_id.
                if (view.getId() == R.id.goods_item_layout) {
                    Intent intent = new Intent(AgencyActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsbase_id", mAdapter.getItem(position).getGoodsbase_id());
                    startActivity(intent);
                } else if (view.getId() == R.id.cover) {
                    // The preview gets a one-picture list holding only this row's cover.
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setIsShowNumber(true)
                            .setPosition(position)
                            .setListData(pics)
                            .setPlaceholder(R.mipmap.default_pic)
                            .build();
                    ImagePreviewActivity.startActivity(AgencyActivity.this, pictureConfig);
                }
            }
        });
        // Setting the spinner by code does not fire onRefresh, so the first page is requested
        // directly on the next line.
        mRefreshLayout.setRefreshing(true);
        load(false);
    }

    @OnClick({R.id.order_type_0, R.id.order_type_1, R.id.order_type_2, R.id.order_type_3})
    public void onClick(View view) {
        // Each button sets sort and order and then reloads from page 1. Buttons 0 and 3 hide the
        // arrow, while buttons 1 and 2 flip the shared arrow state and move and rotate the arrow
        // under themselves.
        switch (view.getId()) {
            case R.id.order_type_0:
                mArrow.setVisibility(View.GONE);
                // Clearing sort drops the sort field from the request; order keeps its old value
                // but is not sent.
                sort = null;
                load(false);
                break;

            case R.id.order_type_1:
                // Toggle trace: starting from "asc", a first tap on sales sets "desc", rotates the
                // arrow to 180 and sends order 2. A second tap sets "asc", rotates it to 0 and
                // sends order 1.
                if ("asc".equals(arrowState)) {
                    arrowState = "desc";
                    // Slot 3 places the arrow under the sales button.
                    translation(3, 180);
                    sort = "sale_num_sort";
                    order = 2;
                } else {
                    arrowState = "asc";
                    translation(3, 0);
                    sort = "sale_num_sort";
                    order = 1;
                }
                mArrow.setVisibility(View.VISIBLE);
                load(false);
                break;

            case R.id.order_type_2:
                if ("asc".equals(arrowState)) {
                    arrowState = "desc";
                    // Slot 5 places the arrow under the price button.
                    translation(5, 180);
                    sort = "vip_price_sort";
                    order = 2;
                } else {
                    arrowState = "asc";
                    translation(5, 0);
                    sort = "vip_price_sort";
                    order = 1;
                }
                mArrow.setVisibility(View.VISIBLE);
                load(false);
                break;

            case R.id.order_type_3:
                mArrow.setVisibility(View.GONE);
                // A fixed value with no toggle, and arrowState is left unchanged.
                sort = "is_new_sort";
                order = 2;
                load(false);
                break;
        }
    }

    private void load(boolean isLoad) {
        // A fresh load re-enables load-more, because an earlier short page may have ended it
        // through loadMoreEnd.
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page += 1;
        }

        // Fields for the list request, serialized to a JSON string and passed through
        // EncryptUtil.encryptTdnt before sending.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);

        object.put("goodstype", 3);  //goodstype：3为帮你买，1为联友购
        object.put("isApp", 1);  //isApp：1为app请求
        // The sort is sent as its own key, for example {"vip_price_sort": 1}, not as a separate
        // sort-name field.
        if (sort != null) object.put(sort, order);
        // Captures the page number this request asked for, because the page field may change
        // before the reply arrives.
        final int requestPage = page;
        HttpHelper.getInstance().getService(GoodsApi.class).list(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<GoodsBase>>>() {
            @Override
            public void onResponse(Call<Result<DataList<GoodsBase>>> call, Response<Result<DataList<GoodsBase>>> response) {
                // Drops a reply whose page is no longer current. For example, a page 3 request is
                // ignored if a refresh has since reset page to 1.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // The body carries its payload as a JSON string in alldata, which is parsed
                    // again here into the typed result.
                    Result<DataList<GoodsBase>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<GoodsBase>>>() {
                    });
                    if (result.getCode() == 1) {
                        // Page 1 replaces all rows, so a refresh or a new sort starts the list
                        // over. The empty view is set only when that first page has no items.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1)
                                mAdapter.setEmptyView(new EmptyView(AgencyActivity.this, "没有代购商品", null));
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A page with fewer items than PAGE_SIZE is taken as the last one, and no
                        // further load-more is triggered.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }
                    } else if (page > 1) {
                        page -= 1;
                        mAdapter.loadMoreFail();
                    }
                } else if (page > 1) {
                    page -= 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<GoodsBase>>> call, Throwable t) {
                // A failed request hides the spinner and leaves the list as it is; a failed next
                // page steps the page number back and marks the load-more as failed.
                if (requestPage != page) return;
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page -= 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting for this activity.
        ImmersionBar.with(this).destroy();
    }

    /**
     * The width of one eighth of the screen, computed once and then reused.
     */
    int width = 0;

    /**
     * 动画
     *
     * @param position
     */
    private void translation(int position, float degree) {
        // If MainActivity.screenWidth is still 0, width stays 0 and is computed again on the next
        // call.
        if (width == 0) width = MainActivity.screenWidth / 8;
        // The arrow's x offset is 32 plus a number of eighths of the screen. With a screen width
        // of 1080, width is 135, so slot 3 gives 437 and slot 5 gives 707.
        ObjectAnimator tranAnim = ViewPropertyObjectAnimator
                .animate(mArrow)
                .translationX(32 + width * position)
                .get();
        ObjectAnimator rotateAnim = ViewPropertyObjectAnimator
                .animate(mArrow)
                .rotation(degree)
                .get();
        AnimatorSet animSet = new AnimatorSet();
        // A zero duration makes the move and the rotation take effect at once, with no visible
        // motion.
        animSet.setDuration(0);
        animSet.playTogether(tranAnim, rotateAnim);
        animSet.start();
    }

    /**
     * Turns the view from 0 to 180 degrees about its centre with no duration. Because fillAfter is
     * true, the turned state stays after the animation ends.
     */
    private void rotateArrowUpAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    /**
     * The reverse turn, from 180 back to 0 about the centre, kept after it ends by fillAfter.
     */
    private void rotateArrowDownAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

}
