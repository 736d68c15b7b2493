/*
 * Holds one points history line: an int type, an int score, a description and a creation-time
 * string.
 */
package com.BravoZa.tdnt.entity;

/**
 * 积分明细. type 1 收入.
 */
public class Integral {
    private int type;
    /**
     * An int with no sign check here, and an unset score reads 0.
     */
    private int score;
    private String des;
    private String create_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
