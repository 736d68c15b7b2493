/*
 * Binds each search-result goods item into a recycled row with its name, member price,
 * struck-through list price and a grid of cover images. Tapping a cover image opens the goods
 * detail screen for the matching id. BaseQuickAdapter calls convert once for each visible row,
 * passing the item at that position.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.IndexCategoryGoods;
import com.BravoZa.tdnt.widget.MultiImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGoodsAdaptor extends BaseQuickAdapter<IndexCategoryGoods, BaseViewHolder> {


    public SearchGoodsAdaptor(int res) {
        super(res);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IndexCategoryGoods item) {

        // Both price lists must hold at least one entry, since only the first one is shown.
        helper.setText(R.id.name, item.getName())
                .setText(R.id.vip_price, "¥ " + item.getVip_price().get(0))
                .setText(R.id.price, "¥ " + item.getPrice().get(0))
                .addOnClickListener(R.id.cover);

        MultiImageView multiImageView = helper.getView(R.id.cover);
        List<String> list = new ArrayList<>();
        if (item.getCovers() == null) {
            multiImageView.setVisibility(View.GONE);
        } else {
            multiImageView.setVisibility(View.VISIBLE);
            for (String s : item.getCovers()) {
                // Each cover is requested at twice the screen width on both sides, so a 1080-pixel
                // screen asks for 2160×2160.
                list.add(ImageCrop.getImageUrl(s, MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1));
            }

            // MAX_WIDTH is static and shared by every MultiImageView, so each bind overwrites the
            // same value.
            MultiImageView.MAX_WIDTH = MainActivity.screenWidth - 24;

            multiImageView.setList(list);

            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent goodsdetial = new Intent(mContext, GoodsDetailActivity.class);
                    // The tapped image index is also used to index the goods id list, so the
                    // covers and ids must stay in the same order and have the same length.
                    goodsdetial.putExtra("goodsinfo_id", (Serializable) item.getGoodsinfo_id().get(position));
                    mContext.startActivity(goodsdetial);
                }
            });
        }
        ((TextView) helper.getView(R.id.price)).getPaint().setFlags(((TextView) helper.getView(R.id.price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


    }
}
