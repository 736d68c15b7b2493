/*
 * Fills each group-buy goods row with the cover, name, group price, struck-through list price, the
 * saving between the two prices and a sales line. Taps on the cover and on the whole row are
 * passed to the hosting screen as child clicks.
 */
package com.BravoZa.tdnt.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.GoodsBase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class TeamAdapter extends BaseQuickAdapter<GoodsBase, BaseViewHolder> {

    public TeamAdapter(int layoutResId, @Nullable List<GoodsBase> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsBase item) {

        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), (ImageView) helper.getView(R.id.cover));

        // The saving is the first list price minus the group price, formatted to two decimals; for
        // example, 120 and 100 give 优惠 ¥20.00. The price list must hold at least one entry.
        helper.setText(R.id.name, item.getName())
                .setText(R.id.team_price, "拼单 ¥" + item.getTeam_price())
                .setText(R.id.price, "¥" + item.getPrice().get(0))
                .setText(R.id.tag, "优惠 ¥" + new DecimalFormat("0.00").format(item.getPrice().get(0) - item.getTeam_price()))
                .setText(R.id.description, "已拼购" + item.getSale_allnum() + "件•" + item.getTeam_num_limit() + "人可拼单")
                .addOnClickListener(R.id.cover)
                .addOnClickListener(R.id.goods_item_layout);

        ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

}
