/*
 * Binds coupons to rows. Each row shows the amount, a spending threshold and a validity range, and
 * its look reflects two flags. checked decides the background and which of the name or use views
 * shows, then nouse, when it is 1, greys the row and hides both views.
 */
package com.BravoZa.tdnt.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.Coupon;
import com.BravoZa.tdnt.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class CashCouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    public CashCouponAdapter(int layoutResId, @Nullable List<Coupon> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        // When bound is above 0, the limit text names that amount; for example, bound 100 puts 100
        // into the threshold sentence. A bound of 0 or less shows the no-limit text. Both dates
        // are reformatted as yyyy.MM.dd.
        helper.setText(R.id.coupon_num, "¥ " + item.getCoupon())
                .setText(R.id.sale_limit, item.getBound() > 0 ? "支付金额满" + item.getBound() + "元可使用" : "无限制使用,可叠加")
                .setText(R.id.time, "有效期" + TimeUtil.string2String(item.getStart_time(), new SimpleDateFormat("yyyy.MM.dd")) + "-" + TimeUtil.string2String(item.getEnd_time(), new SimpleDateFormat("yyyy.MM.dd")))
                .addOnClickListener(R.id.name);
        // A checked value of 1 greys the row, removes the name view from the layout and shows the
        // use view. Any other value restores the gradient and swaps the two views.
        if (item.getChecked() == 1) {
            helper.getView(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#c2c2c2"));
            helper.getView(R.id.operation_layout).setBackgroundColor(Color.parseColor("#c2c2c2"));
            helper.setGone(R.id.name, false)
                    .setVisible(R.id.use, true);
        } else {
            helper.getView(R.id.coupon_layout).setBackgroundResource(R.drawable.shape_cash_coupon_gradient_bg);
            helper.getView(R.id.operation_layout).setBackgroundResource(R.drawable.shape_cash_coupon_gradient_bg);
            helper.setVisible(R.id.name, true)
                    .setGone(R.id.use, false);
        }
        // This runs after the checked branch, so it overrides it. For example, checked 0 with
        // nouse 1 first gets the gradient, then ends up grey with both views gone.
        if (item.getNouse() == 1) {
            helper.getView(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#c2c2c2"));
            helper.getView(R.id.operation_layout).setBackgroundColor(Color.parseColor("#c2c2c2"));
            helper.setGone(R.id.name, false)
                    .setGone(R.id.use, false);
        }
    }
}
