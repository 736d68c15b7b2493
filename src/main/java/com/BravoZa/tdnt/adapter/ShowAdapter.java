/*
 * Shows feed posts in one of three row layouts. A personal-post card is used when the screen's
 * current tab is 4, a single-picture card for posts of type 3, and a full post card with author,
 * counters and an image grid otherwise. The type delegate picks the layout code, the library
 * inflates the registered layout, and convert fills it by checking the same code. Buttons are
 * registered as child clicks for the hosting screen to handle, while taps on grid images are
 * handled here and open either goods details or a full-screen picture preview.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.activity.show.ShowActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Show;
import com.BravoZa.tdnt.widget.MultiImageView;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

public class ShowAdapter extends BaseQuickAdapter<Show, BaseViewHolder> {
    public ShowAdapter() {
        // The adapter starts with an empty list of posts.
        super(new ArrayList<Show>());

        setMultiTypeDelegate(new MultiTypeDelegate<Show>() {
            @Override
            protected int getItemType(Show entity) {
                //根据你的实体类来判断布局类型
                int my_type = 3;
                // The tab check comes first, so on tab 4 every post gets layout 103 whatever its
                // type. On other tabs, type 3 gives 102 and any other type, such as 1, gives 101.
                // currentTab is static and is read each time a row's type is asked for.
                if (ShowActivity.currentTab == 4) {
                    return 103;
                } else if (entity.getType() == my_type) {
                    return 102;
                } else {
                    return 101;
                }
            }
        });

        //绑定 layout 对应的type
        getMultiTypeDelegate()
                .registerItemType(101, R.layout.item_show)
                .registerItemType(102, R.layout.item_show_col)
                .registerItemType(103, R.layout.item_show_my);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Show item) {

        // The branches key on the view type already chosen by the delegate, so each one matches a
        // registered layout.
        if (helper.getItemViewType() == 103) {
            ImageView cover = ((ImageView) helper.getView(R.id.cover));
            ImageLoader.load(ImageCrop.getImageUrl(item.getPic(), MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1), cover);
            // The cover height is set to the screen width, e.g. 1080 pixels on a 1080-wide screen,
            // whatever the image's own size.
            cover.getLayoutParams().height = MainActivity.screenWidth;
            // Type 1 posts show their content text; every other type shows the title instead.
            helper.setText(R.id.content, item.getType() == 1 ? item.getContent() : item.getTitle())
                    .setText(R.id.time, item.getTime())
                    .addOnClickListener(R.id.cover)
                    .addOnClickListener(R.id.share_text)
                    .addOnClickListener(R.id.deleteButton);

        } else if (helper.getItemViewType() == 102) {
            ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1),
                    (ImageView) helper.getView(R.id.avatar),
                    ContextCompat.getDrawable(mContext, R.mipmap.icon_avatar_2x));

            ImageView cover = ((ImageView) helper.getView(R.id.cover));
            ImageLoader.load(ImageCrop.getImageUrl(item.getPic(), MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1), cover);
            cover.getLayoutParams().height = MainActivity.screenWidth;
            helper.setText(R.id.nick_name, item.getNickname())
                    .setText(R.id.title, item.getTitle())
                    .setText(R.id.zan_num, item.getLikes_num() + "")
                    .setText(R.id.comment_num, item.getComments_num() + "")
                    .addOnClickListener(R.id.action_text)
                    .addOnClickListener(R.id.zan_image)
                    .addOnClickListener(R.id.comment_layout);
            // A liked post tints the heart icon red and any other post tints it grey. Both
            // branches set a color, so a recycled row never keeps the previous post's tint.
            if (item.getIs_like() == 1)
                Util.setIconColor(((ImageView) helper.getView(R.id.zan_image)), Color.parseColor("#C41F2F"));
            else
                Util.setIconColor(((ImageView) helper.getView(R.id.zan_image)), Color.parseColor("#878B94"));

            // setGone with false hides the view entirely, so the favorite mark only appears on tab
            // 0.
            if (ShowActivity.currentTab == 0) {
                helper.setVisible(R.id.favorite, true);
            } else {
                helper.setGone(R.id.favorite, false);
            }
        } else {
            ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1),
                    (ImageView) helper.getView(R.id.avatar),
                    ContextCompat.getDrawable(mContext, R.mipmap.icon_avatar_2x));

            helper.setText(R.id.nick_name, item.getNickname())
                    .setText(R.id.time, item.getTime())
                    .setText(R.id.content, item.getContent())
                    .setText(R.id.share_num, item.getShare_num() + "")
                    .setText(R.id.zan_num, item.getLikes_num() + "")
                    .setText(R.id.comment_num, item.getComments_num() + "")
                    .addOnClickListener(R.id.follow)
                    .addOnClickListener(R.id.close_btn)
                    .addOnClickListener(R.id.zan_image)
                    .addOnClickListener(R.id.action_text)
                    .addOnClickListener(R.id.comment_layout)
                    .addOnClickListener(R.id.share_line_layout);

            // Tab 0 shows the favorite mark and the close button and hides follow. Other tabs do
            // the reverse and label the follow button by the post's follow state.
            if (ShowActivity.currentTab == 0) {
                helper.setVisible(R.id.favorite, true);
                helper.setGone(R.id.follow, false);
                helper.setVisible(R.id.close_btn, true);
            } else {
                helper.setGone(R.id.favorite, false);
                helper.setVisible(R.id.follow, true);
                helper.setGone(R.id.close_btn, false);
                if (item.getIs_follow() == 1)
                    helper.setText(R.id.follow, "取消关注");
                else
                    helper.setText(R.id.follow, "+ 关注");
            }
            if (item.getIs_like() == 1)
                Util.setIconColor(((ImageView) helper.getView(R.id.zan_image)), Color.parseColor("#C41F2F"));
            else
                Util.setIconColor(((ImageView) helper.getView(R.id.zan_image)), Color.parseColor("#878B94"));

            // A non-null but empty file list gets one entry built from the post's main picture,
            // with goods id 0. The entry is added to the item's own list, so later binds find the
            // list non-empty and skip this step.
            if (item.getFile() != null && item.getFile().size() < 1) {
                JSONObject file = new JSONObject();
                file.put("filepath", item.getPic());
                file.put("goodsinfo_id", 0);
                item.getFile().add(file);
            }

            if (item.getFile() != null && item.getFile().size() > 0) {
                MultiImageView multiImageView = (MultiImageView) helper.getView(R.id.cover_layout);
                multiImageView.setVisibility(View.VISIBLE);
                // 计算多张图片的宽度，并将该宽度赋值给MultiImageView
                MultiImageView.MAX_WIDTH = MainActivity.screenWidth - 24;

                final List<String> list = new ArrayList<>();
                // Grid images are requested at twice the screen width on both sides.
                for (JSONObject url : item.getFile()) {
                    list.add(ImageCrop.getImageUrl(url.getString("filepath"), MainActivity.screenWidth * 2, MainActivity.screenWidth * 2, 1));
                }

                multiImageView.setList(list);

                // A tapped image with a positive goods id opens that goods' detail page. An id of
                // 0 or a missing id, which fastjson's getIntValue reads as 0, opens a preview of
                // all images starting at the tapped one, so the filler entry built from the main
                // picture always opens the preview.
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // 处理图文动态图片九宫格点击事件
                        if (item.getFile().get(position).getIntValue("goodsinfo_id") > 0) {
                            Intent goodsdetial = new Intent(mContext, GoodsDetailActivity.class);
                            goodsdetial.putExtra("goodsinfo_id", item.getFile().get(position).getIntValue("goodsinfo_id"));
                            mContext.startActivity(goodsdetial);
                        } else {
                            // 1、构建普通数据类型
                            ArrayList<String> images = new ArrayList<>();
                            for (JSONObject url : item.getFile()) {
                                // The preview list is rebuilt from the same file entries, so
                                // position points to the same image in both lists; it is requested
                                // with zero sizes and mode 0 instead of the grid's crop.
                                images.add(ImageCrop.getImageUrl(url.getString("filepath"), 0, 0, 0));
                            }

// 2、 构造PictureConfig
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setIsShowNumber(true)   // 是否显示图片序号
                                    .setPosition(position)   // 当前Position
                                    .setListData(images)   // 数据
                                    .setPlaceholder(R.mipmap.default_pic)   // 设置占位图
                                    .build();

// 3、启动图片预览页
                            ImagePreviewActivity.startActivity(mContext, pictureConfig);
                        }
                    }
                });
            } else {
                // This is reached only when the file list is null, because an empty list was
                // filled above.
                helper.setGone(R.id.cover_layout,false);

            }
        }
    }
}
