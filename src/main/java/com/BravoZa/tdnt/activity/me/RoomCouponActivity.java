/*
 * Shows the user's room coupons in a paged list with three tabs, fetching each page from
 * MeApi.roomCoupon with an encrypted JSON request. initSetting builds the adapter and the tab
 * listeners, then loads the first tab. A tab click calls load(false) to restart at page 1, and
 * scrolling to the end calls load(true) for the next page. The fields page and type are shared by
 * load, its callbacks and the row binder, so a response is applied only if both still match the
 * values it was requested with. Tapping a row opens RoomCouponDetailActivity with that coupon and
 * its position.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.RoomCoupon;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomCouponActivity extends BaseActivity {


    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.order_type_1)
    RadioButton mType_1;
    @BindView(R.id.order_type_2)
    RadioButton mType_2;
    @BindView(R.id.order_type_3)
    RadioButton mType_3;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Starts with null data and is filled only by setNewData for page 1 and addData for later
     * pages in load.
     */
    private BaseQuickAdapter<RoomCoupon, BaseViewHolder> mAdapter;
    /**
     * Page number of the latest request, counted from 1; load increments it before a load-more
     * request and rolls it back when that request fails.
     */
    private int page;
    /**
     * Shown once before the first load; both callbacks dismiss it if it is still showing.
     */
    private ProgressHudDialog mDialog;

    /**
     * 0:未使用 1：已使用 2：已过期
     */
    private int type = 1;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_redbag;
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
                .titleBar(toolbar) // 解决状态栏和布局重叠问题
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        setTitle("专属券");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new BaseQuickAdapter<RoomCoupon, BaseViewHolder>(R.layout.item_redbag, null) {
            @Override
            protected void convert(BaseViewHolder helper, RoomCoupon item) {
                // The amount column shows the coupon value when it is positive, otherwise the
                // discount with the 折 suffix; for example coupon 0 and discount 8 gives "8折".
                helper.setText(R.id.name, item.getName()).
                        setText(R.id.coupon_num, "" + (item.getCoupon() > 0 ? item.getCoupon() : item.getDiscount() + "折")).
                        setText(R.id.time, "有效期:" + item.getStart_time() + "至" + item.getEnd_time());
                // The largeLabel view is hidden for discount coupons and shown for all others.
                if (item.getDiscount() > 0) {
                    helper.setGone(R.id.largeLabel, false);
                } else {
                    helper.setVisible(R.id.largeLabel, true);
                }
                // These checks read the activity's current type when the row is bound, not the
                // type the row was loaded under. Only type 1 rows show the use view, and only type
                // 0 rows get the gradient background; every other row is grey.
                if (type == 1) {
                    helper.setVisible(R.id.use, true);
                } else {
                    helper.setGone(R.id.use, false);
                }
                if (type == 0) {
                    helper.getView(R.id.coupon_layout).setBackgroundResource(R.drawable.shape_redbag_gradient_bg);
                } else {
                    helper.getView(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Fires when the list scrolls to its end while load-more is enabled, and asks for the next
        // page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RoomCouponActivity.this, RoomCouponDetailActivity.class);
                // getItem returns the RoomCoupon bound at that adapter index, which
                // RoomCouponDetailActivity reads back with getParcelable.
                intent.putExtra("roomCoupon", mAdapter.getItem(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });


        // Each tab sets type, unchecks the other two buttons by hand and reloads from page 1. type
        // must be set before load, because load copies it into the request.
        mType_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                mType_2.setChecked(false);
                mType_3.setChecked(false);
                load(false);
            }
        });
        mType_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                mType_1.setChecked(false);
                mType_3.setChecked(false);
                load(false);
            }
        });
        mType_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                mType_2.setChecked(false);
                mType_1.setChecked(false);
                load(false);
            }
        });

        // The first load uses type 0, replacing the field's initial value, and the progress dialog
        // stays up until the first callback runs.
        mDialog = new ProgressHudDialog(this);
        mDialog.show();
        type = 0;
        load(false);
    }


    /**
     * isLoad false restarts at page 1 and re-enables load-more, which an earlier loadMoreEnd may
     * have turned off; true requests the following page.
     */
    private void load(boolean isLoad) {

        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }

        // Request fields are the session uid and token, the tab type, the page and the page size;
        // the JSON text is encrypted with EncryptUtil.encryptTdnt before sending.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("type", type);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);


        // Snapshot of type and page at request time. If a tab switch or another load changes
        // either value before the reply arrives, the callbacks drop the result, so coupons from an
        // older request never mix into the current list.
        final int reqType = type;
        final int reqPage = page;
        HttpHelper.getInstance().getService(MeApi.class).roomCoupon(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<RoomCoupon>>>() {
            @Override
            public void onResponse(Call<Result<DataList<RoomCoupon>>> call, Response<Result<DataList<RoomCoupon>>> response) {
                // The dialog is dismissed before the staleness check, so a dropped response still
                // closes it.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (reqType != type || reqPage != page) return;
                // With no body, a load-more page is rolled back and marked failed so the retry
                // asks for the same page. For example, page 3 fails, page becomes 2, and the retry
                // increments it to 3 again. A failed first page leaves the list unchanged.
                if (response.body() == null) {
                    if (page > 1) {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                    return;
                }
                // getAlldata holds the payload as a JSON string, which is parsed here into the
                // typed Result; code 1 means success.
                Result<DataList<RoomCoupon>> result = JSON.parseObject(response.body().getAlldata(),
                        new TypeReference<Result<DataList<RoomCoupon>>>() {
                        });
                if (result.getCode() == 1) {
                    // Page 1 replaces the list and shows an empty view when nothing came back;
                    // later pages append and end the loading state.
                    if (page == 1) {
                        mAdapter.setNewData(result.getData().getList());
                        if (mAdapter.getData().size() < 1) {
                            mAdapter.setEmptyView(new EmptyView(RoomCouponActivity.this, "暂无专属推荐券", null));
                        }
                    } else {
                        mAdapter.addData(result.getData().getList());
                        mAdapter.loadMoreComplete();
                    }
                    // A page shorter than Constants.PAGE_SIZE means no more data, so load-more is
                    // ended; a full page leaves it enabled for another request.
                    if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                        mAdapter.loadMoreEnd();
                    }
                    // Only the current tab's label is updated, with the server's total count
                    // appended in parentheses.
                    switch (type) {
                        case 0:
                            mType_1.setText("未使用(" + result.getData().getTotal() + ")");
                            break;
                        case 1:
                            mType_2.setText("已使用(" + result.getData().getTotal() + ")");
                            break;
                        case 2:
                            mType_3.setText("已过期(" + result.getData().getTotal() + ")");
                            break;
                    }
                } else if (page > 1) {
                    // A non-success code on a later page is rolled back and marked failed, the
                    // same as a missing body.
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<RoomCoupon>>> call, Throwable t) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Network failures get the same staleness check and the same rollback of later
                // pages as a missing body.
                if (reqType != type || reqPage != page) return;
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });

    }


}
