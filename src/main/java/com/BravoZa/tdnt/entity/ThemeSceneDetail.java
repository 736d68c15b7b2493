/*
 * Bundles what a theme scene's detail view needs: the scene content in ListBean, its comments,
 * related templates, and a share link and picture. ListBean and Comment are nested static beans,
 * so they can be built without an outer instance. Setters assign the given objects directly, so
 * the lists passed in are the same objects the getters return.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 主题场景详情: list 为场景本身, comment 为评论, template 为相关模板.
 */
public class ThemeSceneDetail {
    /**
     * Despite its name, list holds one ListBean, the scene itself, not a collection.
     */
    private ListBean list;
    /**
     * Null until set, so callers iterating it need a null check first.
     */
    private List<Comment> comment;
    private List<Template> template;
    private String shareurl;
    private String sharepic;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    public List<Template> getTemplate() {
        return template;
    }

    public void setTemplate(List<Template> template) {
        this.template = template;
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


    /**
     * 场景内容. detail 为 HTML.
     */
    public static class ListBean {
        /**
         * Carries the same ts_id key as ThemeScene.
         */
        private int ts_id;
        private String title;
        private String cover;
        private String des;
        private String detail;
        private int view_num;
        /**
         * A separate count, not derived from the comment list's size, so the two can differ.
         */
        private int comment_num;
        /**
         * is_fav and is_praise are plain ints; the setters accept any value unchecked.
         */
        private int is_fav;
        private int is_praise;

        public int getTs_id() {
            return ts_id;
        }

        public void setTs_id(int ts_id) {
            this.ts_id = ts_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(int is_fav) {
            this.is_fav = is_fav;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

    }

    /**
     * 场景评论.
     */
    public static class Comment {
        /**
         * Per-comment id, distinct from the scene's ts_id.
         */
        private int tsc_id;
        private String avatar;
        private String nick_name;
        private String content;
        /**
         * Kept as the raw server string; TimeUtil.string2Milliseconds or string2String can turn it
         * into milliseconds or another format.
         */
        private String create_time;
        /**
         * praise_num and is_praise belong to this comment alone and are independent of the scene's
         * is_praise.
         */
        private int praise_num;
        private int is_praise;

        public int getTsc_id() {
            return tsc_id;
        }

        public void setTsc_id(int tsc_id) {
            this.tsc_id = tsc_id;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

    }
}
