/*
 * Shows one room coupon passed in by RoomCouponActivity. getBundleExtras reads the coupon and its
 * list position, then initSetting fills in the name, status line, amount, remark and validity
 * dates from it. The status is worked out on the device from is_use and the end time, not from the
 * list tab the coupon came from. The delete button is hidden, but it keeps a listener that asks
 * for confirmation.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.entity.RoomCoupon;
import com.BravoZa.tdnt.util.TimeUtil;
import com.gyf.barlibrary.ImmersionBar;

public class RoomCouponDetailActivity extends BaseActivity {


    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.coupon_num)
    TextView mNum;
    @BindView(R.id.start)
    TextView mStart;
    @BindView(R.id.end_padder)
    TextView mEnd;
    @BindView(R.id.deleteButton)
    TextView mDelete;

    private RoomCoupon roomCoupon;
    /**
     * List index of the coupon in the calling screen; 0 when the extra is absent.
     */
    private int position;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_redbag_detail;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initSetting uses this object directly, so the extras must carry a coupon under
        // roomCoupon.
        roomCoupon = extras.getParcelable("roomCoupon");
        position = extras.getInt("position", 0);
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar) // 解决状态栏和布局重叠问题
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle("专享券详情");

        mName.setText(roomCoupon.getName());
        // A used coupon is greyed and shows its use time. Otherwise TimeUtil converts the end time
        // to milliseconds and compares it with the current time: a coupon whose end has passed is
        // greyed and marked expired, and any other shows its validity range.
        if (roomCoupon.getIs_use() == 1) {
            findViewById(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
            mTime.setText("使用时间：" + roomCoupon.getUse_time());
        } else {
            if (TimeUtil.string2Milliseconds(roomCoupon.getEnd_time()) < TimeUtil.getCurTimeMills()) {
                findViewById(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
                mTime.setText("已过期");
            } else {
                mTime.setText("有效期：" + roomCoupon.getStart_time() + "至" + roomCoupon.getEnd_time());
            }
        }

        // Discount coupons hide largeLabel and show the discount with 折, so 8 gives "8折"; other
        // coupons show the coupon amount with largeLabel visible.
        if (roomCoupon.getDiscount() > 0) {
            findViewById(R.id.largeLabel).setVisibility(View.GONE);
            mNum.setText(roomCoupon.getDiscount() + "折");
        } else {
            findViewById(R.id.largeLabel).setVisibility(View.VISIBLE);
            mNum.setText("" + roomCoupon.getCoupon());
        }

        mContent.setText(roomCoupon.getRemark());
        mStart.setText(roomCoupon.getStart_time());
        mEnd.setText(roomCoupon.getEnd_time());
        mDelete.setVisibility(View.GONE);
        // The listener opens a confirmation dialog, and its cancel button only closes the dialog.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(RoomCouponDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("删除后将不再显示，确认吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });

    }
}
