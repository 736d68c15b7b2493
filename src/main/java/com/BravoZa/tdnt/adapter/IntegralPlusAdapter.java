/*
 * Binds points-shop goods cards with a cover, name, points cost and struck-through price. Clicks
 * on the cover and the info block are reported through the adapter's item-child click callback.
 * One adapter-wide type decides, for every row, whether the title block with the fare count is
 * shown.
 */
package com.BravoZa.tdnt.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.IntegralPlus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IntegralPlusAdapter extends BaseQuickAdapter<IntegralPlus, BaseViewHolder> {

    /**
     * A value of 0 hides title_layout on every row, and any other value shows it with the fare.
     * setType only stores the value, so rows already bound keep their look until they are bound
     * again.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public IntegralPlusAdapter(int layoutResId,
                               @Nullable List<IntegralPlus> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralPlus item) {
        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1),
                (ImageView) helper.getView(R.id.cover));
        if (type == 0) {
            helper.setGone(R.id.title_layout, false);
        } else {
            helper.setVisible(R.id.title_layout, true);
            helper.setText(R.id.buy_num, item.getFare() + "");
        }
        TextView view = helper.getView(R.id.vip_price);
        TextPaint paint = view.getPaint();
        // Strikes through vip_price, keeping the paint's other flags.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.name, item.getName()).setText(R.id.integral_num,
                item.getScore() + "").setText(R.id.vip_price, "价格：" + item.getVip_price()).addOnClickListener(R.id.goods_info_layout).
                addOnClickListener(R.id.cover);
    }
}
