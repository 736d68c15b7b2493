/*
 * Binds product reviews to rows, showing the avatar, name, text, date, color, size and like count.
 * The like icon is tinted by the like flag. When a review has photos, they are shown as
 * thumbnails, and tapping one opens a full-screen preview of all of them at that position. Taps on
 * the like icon reach the adapter's child click listener.
 */
package com.BravoZa.tdnt.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.GoodsEvaluation;
import com.BravoZa.tdnt.widget.MultiImageView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluationAdapter extends BaseQuickAdapter<GoodsEvaluation, BaseViewHolder> {

    public GoodsEvaluationAdapter(int layoutResId, @Nullable List<GoodsEvaluation> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsEvaluation item) {
        // The avatar is cropped to 128 by 128 and drawn as a circle, with a bundled drawable used
        // as the placeholder.
        ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1), (ImageView) helper.getView(R.id.avatar), ContextCompat.getDrawable(mContext, R.mipmap.icon_avatar_2x));
        helper.setText(R.id.nick_name, item.getUsername())
                .setText(R.id.content, item.getContent())
                .setText(R.id.time, item.getCreateymd())
                .setText(R.id.color_name, "颜色：" + item.getColor_name())
                .setText(R.id.size_name, "尺码：" + item.getSize_name())
                .setText(R.id.zan_num, item.getLikes() + "")
                .addOnClickListener(R.id.zan_image);
        // A like value of 1 tints the icon red, and anything else tints it grey.
        if (item.getLike() == 1) {
            Util.setIconColor(helper.<ImageView>getView(R.id.zan_image), Color.parseColor("#C41F2F"));
        } else {
            Util.setIconColor(helper.<ImageView>getView(R.id.zan_image), Color.parseColor("#878B94"));
        }
        // Photos are shown only when flist is non-null and non-empty. The view is made visible
        // explicitly, because a reused row may have hidden it.
        if (item.getFlist() != null && item.getFlist().size() > 0) {
            MultiImageView multiImageView = helper.getView(R.id.cover_layout);
            multiImageView.setVisibility(View.VISIBLE);
            // This is a static field, so each bind resets it for every MultiImageView. It is a
            // third of the screen width minus 32, for example (1080 - 32) / 3 = 349.
            MultiImageView.MAX_WIDTH = (MainActivity.screenWidth - 32) / 3;
            List<String> files = new ArrayList<>();
            for (JSONObject object : item.getFlist()) {
                // Each photo's filepath is cropped to a 200 by 200 thumbnail.
                files.add(ImageCrop.getImageUrl(object.getString("filepath"), 200, 200, 1));
            }
            multiImageView.setList(files);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The click handler rebuilds the list from the item it captured, which is why
                    // item is final. The list uses zero sizes, and its order matches the
                    // thumbnails, so position picks the tapped photo.
                    final ArrayList<String> pics = new ArrayList<>();
                    for (JSONObject object : item.getFlist()) {
                        pics.add(ImageCrop.getImageUrl(object.getString("filepath"), 0, 0, 0));
                    }
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setIsShowNumber(true)
                            .setPosition(position)
                            .setListData(pics).setPlaceholder(R.mipmap.default_pic).build();
                    ImagePreviewActivity.startActivity(mContext, pictureConfig);
                }
            });
        } else {
            // A review without photos removes the image grid from the layout entirely.
            helper.setGone(R.id.cover_layout, false);
        }
    }
}
