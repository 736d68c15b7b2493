/*
 * Binds coupon rows with a title, count and validity range, styled by one adapter-wide type. Type
 * 2 shows the use button and type 1 gets a gradient background; other values hide the button and
 * use a flat grey.
 */
package com.BravoZa.tdnt.adapter;

import android.graphics.Color;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.Redbag;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RedbagAdapter extends BaseQuickAdapter<Redbag, BaseViewHolder> {

    private int type;

    public RedbagAdapter(int layoutResId, int type) {
        // The adapter starts with no data; rows are supplied later through the base adapter.
        super(layoutResId, null);
        this.type = type;
    }

    /**
     * Only stores the type; rows already bound keep their style until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Redbag item) {
        helper.setText(R.id.name, item.getTitle())
                .setText(R.id.coupon_num, item.getNum() + "")
                .setText(R.id.time, "有效期:" +
                        item.getStart_time_ymd() + "至" + item.getEnd_time_ymd());
        if (type == 2) {
            helper.setVisible(R.id.use, true);
        } else {
            helper.setGone(R.id.use, false);
        }

        if (type == 1) {
            helper.getView(R.id.coupon_layout).setBackgroundResource(R.drawable.shape_redbag_gradient_bg);
        } else {
            helper.getView(R.id.coupon_layout).setBackgroundColor(Color.parseColor("#C2C2C2"));
        }
    }
}
