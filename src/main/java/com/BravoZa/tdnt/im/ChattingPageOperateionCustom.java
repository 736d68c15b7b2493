/*
 * Customizes the IM kit's chat page so that messages of sub type 66 appear as goods cards and open
 * a goods detail screen when tapped. All other messages go to the superclass for clicks and for
 * custom views. getCustomViewType maps sub type 66 to TYPE_GOODS, and getCustomView then builds
 * the card for that value. The card and the click handler each parse the same JSON body into
 * GoodsInfo on their own. Tapping a phone number in a message opens a three-item menu to dial, add
 * the number to contacts or copy it.
 */
package com.BravoZa.tdnt.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class ChattingPageOperateionCustom extends IMChattingPageOperateion {
    /**
     * View type given to goods messages; 0 fits the single custom type that getCustomViewTypeCount
     * reports.
     */
    private int TYPE_GOODS = 0;

    public ChattingPageOperateionCustom(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        boolean handled;
        // Sub type 66 carries a goods card as JSON
        if (message.getSubType() == 66) {
            String json = message.getMessageBody().getContent();
            GoodsInfo goodsinfo = JSON.parseObject(json, GoodsInfo.class);
            Intent intent = new Intent(fragment.getActivity(), GoodsDetailActivity.class);
            // A positive goodsinfo_id wins; otherwise only goodsbase_id is passed, so the detail
            // screen receives exactly one of the two extras, e.g. goodsinfo_id 0 with goodsbase_id
            // 12 sends only goodsbase_id=12.
            if (goodsinfo.getGoodsinfo_id() > 0) {
                intent.putExtra("goodsinfo_id", goodsinfo.getGoodsinfo_id());
            } else {
                intent.putExtra("goodsbase_id", goodsinfo.getGoodsbase_id());
            }
            fragment.startActivity(intent);
            // Goods clicks report true, while other sub types return whatever the superclass
            // decides.
            handled = true;
        } else {
            handled = super.onMessageClick(fragment, message);
        }
        return handled;
    }

    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation ywConversation) {
        return null;
    }

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation ywConversation, boolean isFirstCreateTribeConversation) {
        return super.ywMessageToSendWhenOpenChatting(fragment, ywConversation, isFirstCreateTribeConversation);
    }

    @Override
    public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation ywConversation, boolean isFirstCreateTribeConversation, long lastQuitTribeTime) {
        return super.messageToSendWhenOpenChatting(fragment, ywConversation, isFirstCreateTribeConversation, lastQuitTribeTime);
    }

    @Override
    public int getCustomViewTypeCount() {
        return 1;
    }

    @Override
    public int getCustomViewType(YWMessage ywMessage) {
        return 66 == ywMessage.getSubType() ? TYPE_GOODS : super.getCustomViewType(ywMessage);
    }

    @Override
    public View getCustomView(Fragment fragment, YWMessage ywMessage, View convertView, int viewType, YWContactHeadLoadHelper ywContactHeadLoadHelper) {
        View convertView_new = null;
        // Only TYPE_GOODS builds a card here, and convertView is not reused, so each call inflates
        // a fresh custom_chatting_goods layout and fills the name, price and cover.
        if (viewType == TYPE_GOODS) {
            String json = ywMessage.getMessageBody().getContent();
            GoodsInfo goodsinfo = JSON.parseObject(json, GoodsInfo.class);
            convertView_new = View.inflate(fragment.getActivity(), R.layout.custom_chatting_goods, null);
            ((TextView) convertView_new.findViewById(R.id.name)).setText(goodsinfo.getName());
            ((TextView) convertView_new.findViewById(R.id.price)).setText("" + goodsinfo.getVip_price());
            ImageView cover = (ImageView) convertView_new.findViewById(R.id.cover);
            // The cover URL goes through ImageCrop with a 400 by 400 size before ImageLoader loads
            // it into the card's ImageView.
            ImageLoader.load(ImageCrop.getImageUrl(goodsinfo.getCover(), 400, 400, 0), cover);
        } else {
            convertView_new = super.getCustomView(fragment, ywMessage, convertView, viewType, ywContactHeadLoadHelper);
        }
        return convertView_new;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return super.enableDoubleClickEnlargeMessageText(fragment);
    }

    @Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget) {
        // The labels read call, add to phone contacts and copy to clipboard; the click listener
        // matches on these exact strings, so any label changed here must be changed in the
        // comparisons below too.
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add("呼叫");
        menuList.add("添加到手机通讯录");
        menuList.add("复制到剪贴板");

        final String[] items = new String[menuList.size()];
        menuList.toArray(items);
        Dialog alertDialog = new WxAlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen row is recognised by its label text, not by its index.
                if (TextUtils.equals(items[which], "呼叫")) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills the dialer with the tapped number; the user still has
                    // to place the call.
                    dialIntent.setData(Uri.parse("tel:" + clickString));
                    activity.startActivity(dialIntent);
                } else if (TextUtils.equals(items[which], "添加到手机通讯录")) {
                    // Each setType replaces the type set before it, so the intent is sent with the
                    // raw_contact type and the number in the phone extra.
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");
                    intent.putExtra("phone", clickString);
                    activity.startActivity(intent);
                } else if (TextUtils.equals(items[which], "复制到剪贴板")) {
                    // This is the older android.text.ClipboardManager, whose setText stores the
                    // number as plain text.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(clickString);
                }
            }
        }).create();
        // Tapping outside the menu or pressing back closes it without running any action.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Redraws the tapped text widget once the menu closes, whichever way it was
                // closed.
                widget.invalidate();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Returns true for every number click, after the menu has been shown.
        return true;
    }


}
