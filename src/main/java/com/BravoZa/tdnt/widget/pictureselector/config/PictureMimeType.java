package com.BravoZa.tdnt.widget.pictureselector.config;

/**
 * Kinds of media the selector picks.
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
