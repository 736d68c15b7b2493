/*
 * Pairs a title with a contents string. Both are plain fields with no checks and stay null until
 * their setters run.
 */
package com.BravoZa.tdnt.entity;

/**
 * 加盟资讯. contents 为网页地址.
 */
public class Comeon {
    private String title;
    private String contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

}
