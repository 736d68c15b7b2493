/*
 * Binds points-shop orders: a header with a composed order number, status, points and paid amount,
 * a nested list holding the order's single item, and up to three action buttons whose labels
 * depend on the order state. Button clicks and the order number are reported through the adapter's
 * item-child click callback, and tapping the item opens IntegralPlusDetailActivity. The texts for
 * buy_num and order_money are written first, and some states then overwrite them, so each bind
 * starts from the defaults before the state switch runs.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.gift.IntegralPlusDetailActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.IntegralPlusOrder;
import com.BravoZa.tdnt.entity.Order;
import com.BravoZa.tdnt.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IntegralPlusOrderAdapter extends
        BaseQuickAdapter<IntegralPlusOrder, BaseViewHolder> {

    public IntegralPlusOrderAdapter(int layoutResId,
                                    @Nullable List<IntegralPlusOrder> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IntegralPlusOrder item) {
        // The order number shown is the creation time rendered as yyyyMMddHHmmss, followed
        // directly by order_id and user_id with no separator; order_id 12 and user_id 7 append 127
        // after the fourteen time digits.
        helper.setText(
                R.id.order,
                TimeUtil.string2String(item.getCreate_time(),
                        new SimpleDateFormat("yyyyMMddHHmmss"))
                        + item.getOrder_id() + item.getUser_id())
                .setText(R.id.order_status, item.getState_msg())
                .setText(R.id.buy_num, "积分数量：" + item.getScore())
                .setText(R.id.order_money, "实付：" + item.getPay_amount())
                .addOnClickListener(R.id.order)
                .addOnClickListener(R.id.order_action_1)
                .addOnClickListener(R.id.order_action_2)
                .addOnClickListener(R.id.order_action_3);

        // The order carries one item, so it is wrapped as a one-element GoodsBean list to reuse
        // the item_order_goods_2 row layout that OrderAdapter also uses. The quantity is fixed at
        // 1, and the amount goes into vip_price.
        List<Order.InfoBean.GoodsBean> goods = new ArrayList<>();
        Order.InfoBean.GoodsBean goodsBean = new Order.InfoBean.GoodsBean();
        goodsBean.setCover(item.getCover());
        goodsBean.setGoods_name(item.getName());
        goodsBean.setSize_name(item.getSize_name());
        goodsBean.setNum(1);
        goodsBean.setVip_price(item.getAmount());
        goodsBean.setGoodsbase_id(item.getGoodsbase_id());
        goodsBean.setGoodsinfo_id(item.getGoodsinfo_id());
        goodsBean.setGoodssize_id(item.getGoodssize_id());
        // The child row's click hands this id to the detail screen as gs_id, so it must hold the
        // order's gs_id.
        goodsBean.setId(item.getGs_id());
        goods.add(goodsBean);

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and child adapter are created on every bind, replacing whatever a
        // recycled holder had.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter childAdapter = new BaseQuickAdapter<Order.InfoBean.GoodsBean,
                BaseViewHolder>(R.layout.item_order_goods_2, goods) {
            @Override
            protected void convert(BaseViewHolder helper, final Order.InfoBean.GoodsBean childItem) {
                ImageLoader.load(ImageCrop.getImageUrl(childItem.getCover(), 200, 200,
                        1), (ImageView) helper.getView(R.id.cover));
                // The list price is hidden; only the amount under the member-price label is shown.
                helper.setText(R.id.name, childItem.getGoods_name())
                        .setText(R.id.size_name, "尺码：" + childItem.getSize_name())
                        .setText(R.id.order_num, "数量：" + childItem.getNum())
                        .setGone(R.id.price, false)
                        .setText(R.id.vip_price, "会员价：¥" + childItem.getVip_price());
                helper.getView(R.id.goods_item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, IntegralPlusDetailActivity.class);
                        intent.putExtra("gs_id", childItem.getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        };

        recyclerView.setAdapter(childAdapter);

        // Every branch sets all three action buttons, so a recycled holder never keeps buttons
        // from a previous state; unknown states hide all three.
        switch (item.getState()) {
            // State 0: cancel order and pay now.
            case 0:
                helper.setGone(R.id.order_action_1, false)
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "取消订单")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "立即付款");
                break;
            // State 1: request return and confirm receipt.
            case 1:
                helper.setGone(R.id.order_action_1, false)
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "申请退货")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "确认收货");
                break;
            // State 2: view logistics and confirm receipt.
            case 2:
                helper.setGone(R.id.order_action_1, false)
                        .setVisible(R.id.order_action_2, true)
                        .setText(R.id.order_action_2, "查看物流")
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "确认收货");
                break;
            // State 3 offers only request return. The paid amount is redrawn as HTML with the
            // shipping fee in a #313131 span, so paying 20 with 5 shipping shows 20 followed by
            // (含运费:5).
            case 3:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "申请退货");
                helper.setText(R.id.order_money,
                        Html.fromHtml("实付：" + item.getPay_amount()
                                + "<span style=\"color: " +
                                "#313131;\">(含运费:" + item.getPost_amount()
                                + ")</span>"));
                break;
            // State 4: no actions.
            case 4:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                break;
            // State 5 hides all actions, replaces the points line with a notice that the return
            // request is being processed, and blanks the amount.
            case 5:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                helper.setText(R.id.buy_num, "退货申请处理中...")
                        .setText(R.id.order_money, "");
                break;
            // State 6 means the goods were returned and refunded: buy_num shows that notice, the
            // amount is blanked, and the only button reads cancel order.
            case 6:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setVisible(R.id.order_action_3, true)
                        .setText(R.id.order_action_3, "取消订单");
                helper.setText(R.id.buy_num,
                        "已退货,货款已退回到您支付的账号,请查收")
                        .setText(R.id.order_money, "");
                break;
            // State 51: the return request failed, and the notice points the user to customer
            // service.
            case 51:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                helper.setText(R.id.buy_num, "退货申请失败,您可以联系您的专属客服").
                        setText(R.id.order_money, "");
                break;
            // State 52: the return request succeeded, and the notice promises a refund within
            // three working days.
            case 52:
                helper.setGone(R.id.order_action_1, false)
                        .setGone(R.id.order_action_2, false)
                        .setGone(R.id.order_action_3, false);
                helper.setText(R.id.buy_num, "退货申请成功,货款会在3个工作日内退回到您支付的账号中")
                        .setText(R.id.order_money, "");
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
