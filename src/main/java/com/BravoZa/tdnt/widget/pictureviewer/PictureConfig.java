package com.BravoZa.tdnt.widget.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What ImagePreviewActivity shows: the image URLs, the one to start at, whether to show "n/total"
 * and a save button, and the placeholder drawn while an image loads.
 */
public class PictureConfig implements Serializable {

    ArrayList<String> list;
    int position;
    boolean isShowNumber;
    boolean needDownload;
    int placeholder;

    public static class Builder {
        private PictureConfig config = new PictureConfig();

        public Builder setListData(ArrayList<String> list) {
            config.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            config.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            config.placeholder = placeholder;
            return this;
        }

        public PictureConfig build() {
            return config;
        }
    }
}
