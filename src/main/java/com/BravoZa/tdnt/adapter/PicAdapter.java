/*
 * Drives a grid of chosen bitmaps owned by a ShowPublicActivity, adding a trailing cell that opens
 * the activity's picture dialog while fewer than nine are held. Each cell is a freshly inflated
 * donate_item_pic, sized to a third of the activity's width less 40 pixels. Tapping a picture's
 * delete label asks the activity to remove that index. Cells report themselves disabled, so all
 * interaction goes through the child listeners, and a static helper decodes a bitmap from a local
 * file path.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.ShowPublicActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class PicAdapter extends BaseAdapter {
    HashMap<String, String> postdata;
    private ShowPublicActivity publicActivity;
    List<Bitmap> drr;
    private LayoutInflater inflater;
    ImageView img;
    TextView delete_item;
    public ImageLoader imageLoader;
    private Context context;
    private String[] pic_url;

    public PicAdapter(ShowPublicActivity activity, List<Bitmap> drr2) {

        this.publicActivity = activity;
        this.drr = drr2;
        this.context = activity;
        inflater = LayoutInflater.from(context);

        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        // get item amount
        int count;
        // Nine or more bitmaps show only themselves, while fewer get one extra add cell; for
        // example 3 bitmaps give 4 cells, with the add cell at position 3.
        if (drr.size() >= 9) {
            count = drr.size();
        } else {
            count = drr.size() + 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // get item by it's position
        return drr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // get item's id by it's position
        return position;
    }

    /**
     * Returning false here and from isEnabled keeps the grid from sending item clicks, so only the
     * image and delete listeners respond.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {

        final View itemView = inflater.inflate(R.layout.donate_item_pic, null);
        img = (ImageView) itemView.findViewById(R.id.image);
        delete_item = (TextView) itemView.findViewById(R.id.delete_item);

        System.out.println("drrrr=" + drr.size());

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img
                .getLayoutParams(); // 取控件当前的布局参数
        // width is read from the activity; for example 1080 gives (1080 - 40) / 3 = 346 by integer
        // division.
        linearParams.height = (publicActivity.width - 40) / 3;// 控件的高设成(屏幕宽度-40)/3
        linearParams.width = (publicActivity.width - 40) / 3;// 控件的宽设成(屏幕宽度-40)/3

        img.setLayoutParams(linearParams);

        if (drr.size() < 10) {
            // The position equal to drr.size() is the add cell: it gets no bitmap and its delete
            // label is hidden.
            if (postion == drr.size()) {
                // 最后一格是添加图片按钮，不显示删除
                delete_item.setVisibility(View.GONE);
            } else {
                System.out.println("drdata=" + String.valueOf(drr.get(postion)));
                img.setImageBitmap(drr.get(postion));
            }
        }

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the add cell reacts to image taps; picture cells ignore them.
                if (postion == drr.size()) {
                    publicActivity.showiconDialog();
                }

            }
        });
        delete_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured when the cell is bound, so the activity receives the
                // index this cell had at that time.
                publicActivity.deletepic(postion);
            }

        });
        return itemView;
    }

    /**
     * Returns null when the file is missing, and BitmapFactory also returns null for data it
     * cannot decode. The stream is closed in finally whether decoding succeeds or not, and a
     * failing close is only printed.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
