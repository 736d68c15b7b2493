/*
 * Plain bean for one comment: its id, the commenter's avatar and nick_name, an other_nick_name,
 * the text and a creation date kept as an unparsed string. It only stores values through getters
 * and setters and is not Parcelable.
 */
package com.BravoZa.tdnt.entity;

/**
 * 秀场评论.
 */
public class ShowComment {
    private int fashionshow_comment_id;
    private String avatar;
    private String nick_name;
    /**
     * Null unless set; nothing in this class fills it in or derives it from nick_name.
     */
    private String other_nick_name;
    private String content;
    private String create_ymd;

    public int getFashionshow_comment_id() {
        return fashionshow_comment_id;
    }

    public void setFashionshow_comment_id(int fashionshow_comment_id) {
        this.fashionshow_comment_id = fashionshow_comment_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getOther_nick_name() {
        return other_nick_name;
    }

    public void setOther_nick_name(String other_nick_name) {
        this.other_nick_name = other_nick_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_ymd() {
        return create_ymd;
    }

    public void setCreate_ymd(String create_ymd) {
        this.create_ymd = create_ymd;
    }

}
