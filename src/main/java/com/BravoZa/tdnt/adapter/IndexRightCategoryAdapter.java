/*
 * Binds each top-level category to a row that shows its title and a wrapping grid of sub-category
 * tiles, built by hand inside a FlexboxLayout. The fixed iconWidth passed to the constructor sizes
 * every tile and icon. On each bind the holder's grid is emptied and refilled from item.getSub().
 * Tapping a tile or its icon opens GoodsCategoryActivity for that sub-category, passing its title
 * and cg_id.
 */
package com.BravoZa.tdnt.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.goods.GoodsCategoryActivity;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.IndexCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class IndexRightCategoryAdapter extends BaseQuickAdapter<IndexCategory, BaseViewHolder> {

    /**
     * Side length in pixels that every tile in every row is sized from. It is set once in the
     * constructor and never changed.
     */
    private int iconWidth;
    public IndexRightCategoryAdapter(int layoutResId, @Nullable List<IndexCategory> data, int iconWidth) {
        super(layoutResId, data);

        this.iconWidth = iconWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexCategory item) {
        // The recommend block is hidden and the title shown on every bind, so a recycled holder
        // never keeps another row's visibility.
        helper.setGone(R.id.category_recommend_layout,false);
        helper.setVisible(R.id.category_title,true);

        helper.setText(R.id.category_title,item.getTitle());
        FlexboxLayout gridView = helper.getView(R.id.category_sub);
        // Row direction with wrapping lets tiles flow left to right and start a new line when the
        // width runs out.
        gridView.setFlexDirection(FlexDirection.ROW);
        gridView.setFlexWrap(FlexWrap.WRAP);

        // Clears tiles left over from a previous bind of this recycled holder before adding
        // this item's tiles, even when it has none.
        gridView.removeAllViews();
        // A null or empty sub list leaves the grid empty.
        if(item.getSub() != null && item.getSub().size() > 0){
            for (IndexCategory ic : item.getSub()){
                // The tile is inflated with no parent, so it gets no layout params from the grid;
                // the next line supplies FlexboxLayout params.
                View view = mLayoutInflater.inflate(R.layout.item_index_category,null,false);
                // With iconWidth 180, a tile is 180 wide and 252 tall, the icon is 160 square, and
                // the image URL asks for 360 by 360.
                view.setLayoutParams(new FlexboxLayout.LayoutParams(iconWidth,iconWidth + 72));

                ImageView imageView = view.findViewById(R.id.icon);
                imageView.getLayoutParams().width = iconWidth - 20;
                imageView.getLayoutParams().height = iconWidth - 20;
                ImageLoader.load(ImageCrop.getImageUrl(ic.getIcon(),iconWidth*2,iconWidth*2, 1), imageView);
                TextView textView = view.findViewById(R.id.title);
                textView.setText(ic.getTitle());
                // The icon and the whole tile both open the same category screen with the same
                // title and cg_id extras.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            Intent intent = new Intent(mContext, GoodsCategoryActivity.class);
                            intent.putExtra("title",ic.getTitle());
                            intent.putExtra("cg_id",ic.getCg_id());
                            mContext.startActivity(intent);

                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GoodsCategoryActivity.class);
                        intent.putExtra("title",ic.getTitle());
                        intent.putExtra("cg_id",ic.getCg_id());
                        mContext.startActivity(intent);

                    }
                });
                gridView.addView(view);

            }

        }
    }
}
