/*
 * Binds each cart basket item to its row. A row shows a cropped image, the name, the color, the
 * size, the price and the quantity, plus a check box that mirrors the item's checked flag. Taps on
 * the row, the check box, the image, the delete button and the decrease and increase buttons are
 * all reported through the adapter's child click listener.
 */
package com.BravoZa.tdnt.adapter;

import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.CartBasket;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CartBasketAdapter extends BaseQuickAdapter<CartBasket, BaseViewHolder> {
    /**
     * This constructor creates an adapter with no data; rows can be supplied later.
     */
    public CartBasketAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CartBasketAdapter(int layoutResId, @Nullable List<CartBasket> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartBasket item) {
        // The cover is cropped to 300 by 280 before it is drawn with rounded corners.
        ImageLoader.loadRoundCorner(ImageCrop.getImageUrl(item.getCover(), 300, 280, 1), (ImageView) helper.getView(R.id.item_cart_basket_image), 8, 0);
        helper.setText(R.id.item_cart_basket_name, item.getGoods_name())
                .setText(R.id.item_cart_basket_color, "颜色:" + item.getColor_name())
                .setText(R.id.item_cart_basket_size, "尺码:" + item.getSize_name())
                .setText(R.id.item_cart_basket_money, "¥ " + item.getPrice())
                .setText(R.id.item_cart_basket_num, item.getNum() + "");
        CheckBox checkBox = helper.getView(R.id.item_cart_basket_check);
        // The box is set from the item on every bind, so reused rows never show another item's
        // choice.
        checkBox.setChecked(item.isChecked());
        // The delete and decrease and increase views share one listener and are told apart by view
        // id.
        helper.addOnClickListener(R.id.id_front)
                .addOnClickListener(R.id.item_cart_basket_check)
                .addOnClickListener(R.id.item_cart_basket_image)
                .addOnClickListener(R.id.deleteButton)
                .addOnClickListener(R.id.item_cart_basket_dec)
                .addOnClickListener(R.id.item_cart_basket_add);
    }
}
