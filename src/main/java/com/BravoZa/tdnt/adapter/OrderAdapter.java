/*
 * Binds shop orders: a header with order number, status, item count and paid amount, a nested list
 * of every goods line across the order's info entries, and up to three action buttons chosen by
 * ostate. The buttons and the order number report clicks through the adapter's item-child click
 * callback. Tapping a goods line opens GoodsDetailActivity with its goodsinfo_id. The default
 * texts for buy_num and order_money are written before the state switch, which overwrites them for
 * some states.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Order;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public OrderAdapter(int layoutResId,
                        @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Order item) {
        // The item count uses item.getNum() only while ostate is 1 and shows 1 otherwise: ostate 1
        // with num 3 reads 共3件, while ostate 3 reads 共1件 whatever num holds.
        helper.setText(R.id.order, item.getOrdernum())
                .setText(R.id.order_status, item.getOstate_msg())
                //{TODO}系列商品数量怎么处理？
                .setText(R.id.buy_num, "共" + (item.getOstate() == 1 ?
                        item.getNum() : 1) + "件")
                .setText(R.id.order_money, "实付：" + item.getPay_amount())
                .addOnClickListener(R.id.order)
                .addOnClickListener(R.id.order_action_1)
                .addOnClickListener(R.id.order_action_2)
                .addOnClickListener(R.id.order_action_3);

        // Goods from all info entries are flattened into one list, and entries with a null or
        // empty goods list are skipped. getInfo() itself must not be null, or the loop throws a
        // NullPointerException.
        List<Order.InfoBean.GoodsBean> goods = new ArrayList<>();
        for (Order.InfoBean ib : item.getInfo()) {
            if (ib.getGoods() != null && ib.getGoods().size() > 0) {
                goods.addAll(ib.getGoods());
            }
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and child adapter are built on every bind, so a recycled holder
        // never shows another order's goods.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter childAdapter = new BaseQuickAdapter<Order.InfoBean.GoodsBean,
                BaseViewHolder>(R.layout.item_order_goods_2, goods) {
            @Override
            protected void convert(BaseViewHolder helper, final Order.InfoBean.GoodsBean childItem) {
                ImageLoader.load(ImageCrop.getImageUrl(childItem.getCover(), 200, 200,
                        1), (ImageView) helper.getView(R.id.cover));
                // Each line shows both the list price and the member price, each prefixed with ¥.
                helper.setText(R.id.name, childItem.getGoods_name())
                        .setText(R.id.size_name, "尺码：" + childItem.getSize_name())
                        .setText(R.id.order_num, "数量：" + childItem.getNum())
                        .setText(R.id.price, "¥ " + childItem.getPrice())
                        .setText(R.id.vip_price, "¥ " + childItem.getVip_price());
                helper.getView(R.id.goods_item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen is keyed by goodsinfo_id, not by the line's id.
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsinfo_id", childItem.getGoodsinfo_id());
                        mContext.startActivity(intent);
                    }
                });
                // Strikes through price so it reads against vip_price. The paint's other flags
                // are kept.
                TextView price = helper.getView(R.id.price);
                TextPaint paint = price.getPaint();
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };

        recyclerView.setAdapter(childAdapter);

        // Every branch sets all three buttons, so nothing from a previous bind of the holder
        // survives; unknown states hide them all.
        switch (item.getOstate()) {
            // Ostate 1: cancel order and pay now; this is also the only state in which the header
            // shows the real item count.
            case 1:
                helper.setGone(R.id.order_action_1, false)
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "取消订单")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "立即付款");
                break;
            // Ostate 2: buy again, request return and urge shipping.
            case 2:
                helper.setVisible(R.id.order_action_1, true)
                        .setText(R.id.order_action_1, "再次购买")
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "申请退货")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "催发货");
                break;
            // Ostate 3: buy again, view logistics and confirm receipt.
            case 3:
                helper.setVisible(R.id.order_action_1, true)
                        .setText(R.id.order_action_1, "再次购买")
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "查看物流")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "确认收货");
                break;
            // Ostate 4: buy again, request return and review. The paid amount is redrawn as HTML,
            // with the shipping fee appended in a #313131 span.
            case 4:
                helper.setVisible(R.id.order_action_1, true)
                        .setText(R.id.order_action_1, "再次购买")
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "申请退货")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "立即评价");
                helper.setText(R.id.order_money,
                        Html.fromHtml("实付：" + item.getPay_amount()
                                + "<span style=\"color: " +
                                "#313131;\">(含运费:" + item.getPost_amount()
                                + ")</span>"));
                break;
            // Ostate 5: buy again moves to the second button, and the third button deletes the
            // order.
            case 5:
                helper.setGone(R.id.order_action_1, false)
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "再次购买")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "删除订单");
                break;
            case 6:
                //单纯退款 等待退款中
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                // The refund notice replaces the item count, and the amount is blanked.
                helper.setText(R.id.buy_num, "仅退款，退款正在处理中")
                        .setText(R.id.order_money, "");
                break;
            // Ostate 7: delete order is the only action.
            case 7:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "删除订单");
                break;
            default:
                //其他状态不显示按钮
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                break;
        }
    }
}
