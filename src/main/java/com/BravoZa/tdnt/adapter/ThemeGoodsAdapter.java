/*
 * Binds theme goods rows in one of four styles fixed by the type given to the constructor, each
 * style reading different fields of the same goods record. Every style reports taps on the row
 * layout as a child click. Style 2 also opens the goods detail page itself when the cover is
 * tapped, and style 3 reports cover taps as child clicks. Any other type gets only the row click
 * and no data.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ThemeGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * Holds the screen width captured on the first bind and reused afterwards; 0 means it has not
     * been read yet.
     */
    private int width;
    /**
     * Holds the style code chosen at construction; it never changes, so every row in one adapter
     * uses the same style.
     */
    private int type;

    public int getType() {
        return type;
    }

    public ThemeGoodsAdapter(int layoutResId, @Nullable List<GoodsInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsInfo item) {
        // The width is copied lazily, so it is whatever MainActivity.screenWidth holds when the
        // first row binds.
        if (width == 0) {
            width = MainActivity.screenWidth;
        }


        helper.addOnClickListener(R.id.goods_item_layout);

        ImageView cover = helper.getView(R.id.cover);

        switch (type) {
            case 1:
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), cover);
                // Half the screen width minus 48; for example, a 1080-pixel width gives 492
                // pixels.
                cover.getLayoutParams().height = width / 2 - 48;
                helper.setText(R.id.brand, item.getBrandname())
                        .setText(R.id.name, item.getName())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price());
                break;
            case 2:
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), cover);
                // Half the screen width minus 24; for example, a 1080-pixel width gives 516
                // pixels.
                cover.getLayoutParams().height = width/2 - 24;
                // A new listener is set on every bind and replaces the previous item's listener,
                // so a recycled cover opens the goods now shown in that row.
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent goodsdetial = new Intent(mContext, GoodsDetailActivity.class);
                        goodsdetial.putExtra("goodsinfo_id", item.getGoodsinfo_id());
                        mContext.startActivity(goodsdetial);
                    }
                });
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price())
                        .setText(R.id.price, "¥ " + item.getPrice());
                ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 3:
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), cover);
                if (item.getGoodstype() > 0) {
                    // Builds a mipmap name from the goods type, e.g. type 2 looks up
                    // icon_good_type_2; getIdentifier returns 0 when no such resource exists.
                    int id = mContext.getResources().getIdentifier("icon_good_type_" + item.getGoodstype(), "mipmap", mContext.getPackageName());
                    helper.setImageResource(R.id.goods_type, id);
                } else {
                    // A transparent drawable clears any icon left behind by a recycled row whose
                    // goods had a type.
                    helper.setImageDrawable(R.id.goods_type, new ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)));
                }
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price())
                        .addOnClickListener(R.id.cover);
                break;
            case 4:
                ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1), cover);

                // In this style the group price fills the vip price field, and the discount,
                // purchase limit, hours and end day all come from the group-buy fields.
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.brand, item.getBrandname())
                        .setText(R.id.price, "¥ " + item.getPrice())
                        .setText(R.id.vip_price, "¥ " + item.getTeam_price())
                        .setText(R.id.discount, "今日折扣" + item.getTeam_discount() + "折")
                        .setText(R.id.sale_limit, "每人每款限购" + item.getTeam_num_limit() + "件")
                        .setText(R.id.time, "限时" + item.getTeam_h() + "小时")
                        .setText(R.id.timer, item.getTeam_end_md() + "号恢复原价");

                ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
        }

    }
}
