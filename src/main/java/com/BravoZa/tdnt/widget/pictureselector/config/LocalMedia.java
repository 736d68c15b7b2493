package com.BravoZa.tdnt.widget.pictureselector.config;

/**
 * A picked file: its path, and the path of the compressed (and cropped) copy when one was made.
 */
public class LocalMedia {

    private String path;

    private String compressPath;

    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
