/*
 * Plain bean for one staff entry: cp_user_id, avatar, server_name, person_name, a float star value
 * and the two int flags is_check and is_full. It holds values only, with no Parcelable support.
 */
package com.BravoZa.tdnt.entity;

/**
 * 门店人员.
 */
public class StoreShow {
    private int cp_user_id;
    private String avatar;
    private String server_name;
    private String person_name;
    /**
     * A float, unlike the doubles used elsewhere in these beans; it is stored unrounded, with no
     * range check.
     */
    private float star;
    private int is_check;
    private int is_full;

    public int getCp_user_id() {
        return cp_user_id;
    }

    public void setCp_user_id(int cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public int getIs_full() {
        return is_full;
    }

    public void setIs_full(int is_full) {
        this.is_full = is_full;
    }

}
