package com.BravoZa.tdnt.comon;

/**
 * 常量
 */
public class Constants {

    /**
     * 分页请求每页条数; 一页少于此数即为最后一页
     */
    public static final int PAGE_SIZE = 10;
}
