/*
 * Binds category entries for a side list. Each entry's selected flag drives both the row's
 * selected view state and the visibility of its marker line. The icon is loaded when present and
 * removed from the layout otherwise.
 */
package com.BravoZa.tdnt.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.IndexCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexLeftCategoryAdapter extends BaseQuickAdapter<IndexCategory, BaseViewHolder> {

    public IndexLeftCategoryAdapter(int layoutResId, @Nullable List<IndexCategory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexCategory item) {
        // Setting the selected state on itemView lets state-dependent backgrounds in the layout
        // follow the item.
        helper.itemView.setSelected(item.isSelected());
        helper.setText(R.id.category_title, item.getTitle());
        // setVisible keeps the line's space when it is hidden, so the row does not shift when the
        // selection changes.
        helper.setVisible(R.id.category_line, item.isSelected());
        ImageView icon = helper.getView(R.id.category_icon);
        // An empty icon string hides the icon with GONE, so it takes no space. Otherwise the icon
        // is shown and loaded, cropped to 64 by 64.
        if (!TextUtils.isEmpty(item.getIcon())) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.load(ImageCrop.getImageUrl(item.getIcon(), 64, 64, 0), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
