package com.BravoZa.tdnt.comon;

import android.text.TextUtils;

/**
 * 图片裁剪地址: 在图片地址后加上图片服务的缩放参数
 */
public class ImageCrop {

    /**
     * @param url    图片地址
     * @param width  宽 (px), 宽高都为 0 时返回原图
     * @param height 高 (px)
     * @param mode   1 按宽高裁剪填满, 0 等比缩放到宽高以内
     */
    public static String getImageUrl(String url, int width, int height, int mode) {
        if (TextUtils.isEmpty(url) || (width <= 0 && height <= 0)) return url;
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_"
                + (mode == 1 ? "fill" : "lfit") + ",w_" + width + ",h_" + height;
    }
}
