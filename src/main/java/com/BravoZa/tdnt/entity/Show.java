/*
 * Plain bean for one show entry: ids, type, author avatar and nickname, title and text, a picture,
 * a time string, a file list, like and follow flags, three counters and share fields. It is not
 * Parcelable and does nothing beyond getters and setters. Its file list holds fastjson JSONObject
 * entries, so the shape of each entry is not checked here and readers must fetch values by key.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 秀场动态. type 1 图片, 3 其他; file 为图片列表.
 */
public class Show {
    private int fashionshow_id;
    private int user_id;
    /**
     * Stored as a raw int; nothing here limits it to particular values.
     */
    private int type;
    private String avatar;
    private String nickname;
    private String title;
    private String content;
    private String pic;
    private String time;
    /**
     * Each element is a fastjson JSONObject, a Map of String to Object, so reading a value needs a
     * key plus a cast or typed getter; the list is null until set.
     */
    private List<JSONObject> file;
    /**
     * Keeps the spelling fashinshow_cont_url, unlike fashionshow_id; the accessors follow this
     * spelling, so renaming the field or them changes the property name.
     */
    private String fashinshow_cont_url;
    /**
     * is_like and is_follow are ints, not booleans, and nothing here restricts them to 0 or 1.
     */
    private int is_like;
    private int is_follow;
    /**
     * The counters are stored as given; setIs_like does not touch likes_num, so a caller toggling
     * a like must update the count itself.
     */
    private int likes_num;
    private int comments_num;
    private int share_num;
    private String shareurl;
    private String sharepic;
    private String sharetitle;
    private String sharedesc;

    public int getFashionshow_id() {
        return fashionshow_id;
    }

    public void setFashionshow_id(int fashionshow_id) {
        this.fashionshow_id = fashionshow_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this entry.
     */
    public List<JSONObject> getFile() {
        return file;
    }

    public void setFile(List<JSONObject> file) {
        this.file = file;
    }

    public String getFashinshow_cont_url() {
        return fashinshow_cont_url;
    }

    public void setFashinshow_cont_url(String fashinshow_cont_url) {
        this.fashinshow_cont_url = fashinshow_cont_url;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getLikes_num() {
        return likes_num;
    }

    public void setLikes_num(int likes_num) {
        this.likes_num = likes_num;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

}
