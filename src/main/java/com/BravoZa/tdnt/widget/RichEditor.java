package com.BravoZa.tdnt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图文编辑框: 文字之间可插入图片 (商品图片带上指向该商品的链接), getHtml() 给出整段内容的 HTML,
 * 图片为 &lt;img src&gt;, 商品为 &lt;a href="goods://goodsinfo_id"&gt;&lt;img&gt;&lt;/a&gt;.
 */
public class RichEditor extends AppCompatEditText {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    /** The content as HTML; empty when there is nothing in the editor. */
    public String getHtml() {
        Editable text = getText();
        if (text == null || text.length() == 0) {
            return "";
        }
        return Html.toHtml(text);
    }

    public void insertImage(String url, String alt) {
        // A plain image gets no link span, so only an img tag is written for it.
        insert(url, null);
    }

    public void insertGoods(String url, int goodsinfo_id, String alt) {
        insert(url, "goods://" + goodsinfo_id);
    }

    /**
     * Puts the image on its own line at the cursor, showing a grey block until it has loaded.
     */
    private void insert(String url, String link) {
        Editable text = getText();
        // getSelectionStart is -1 when there is no cursor; clamping inserts at the start of the
        // text.
        int start = Math.max(getSelectionStart(), 0);
        String mark = "\uFFFC";
        // Newlines on both sides put the image on its own line; with the cursor at 5 the marker
        // occupies 6..7.
        text.insert(start, "\n" + mark + "\n");
        final int imageStart = start + 1;
        final int imageEnd = imageStart + mark.length();
        // Uses the text area width, at least 200px; the placeholder is half as tall as it is wide.
        int width = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 200);
        Drawable placeholder = new ColorDrawable(Color.parseColor("#EEEEEE"));
        placeholder.setBounds(0, 0, width, width / 2);
        final ImageSpan span = new ImageSpan(placeholder, url);
        // Exclusive on both ends, so text typed at either edge is not pulled into the span.
        text.setSpan(span, imageStart, imageEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (link != null) {
            text.setSpan(new URLSpan(link), imageStart, imageEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The cursor moves past the trailing newline: with start 5, imageEnd is 7 and the cursor
        // lands at 8.
        setSelection(imageEnd + 1);
        // The width is fixed at insert time, and the loaded image is drawn at the same width as
        // its placeholder.
        final int maxWidth = width;
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Editable current = getText();
                // The span position is looked up again because the text may have been edited while
                // loading; -1 means the span was deleted, so nothing is replaced.
                int s = current.getSpanStart(span);
                int e = current.getSpanEnd(span);
                if (s < 0 || resource.getWidth() == 0) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(getResources(), resource);
                // The height keeps the bitmap's ratio: maxWidth 600 with a 300x400 bitmap gives
                // 600x800.
                drawable.setBounds(0, 0, maxWidth, maxWidth * resource.getHeight() / resource.getWidth());
                current.removeSpan(span);
                // Only the ImageSpan is swapped, and it keeps the same source, so any URLSpan over
                // the range and the img src are left as they were.
                current.setSpan(new ImageSpan(drawable, span.getSource()), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }
}
