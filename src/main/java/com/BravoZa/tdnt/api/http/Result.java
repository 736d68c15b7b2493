/*
 * Mutable bean with a getter and setter per field, which fastjson uses to fill it. Fields absent
 * from the JSON stay at 0 or null, so a missing code reads as failure.
 */
package com.BravoZa.tdnt.api.http;

/**
 * 服务器返回结果。Retrofit 解析出的外层只有 alldata（一段 JSON 文本），
 * 调用方再把 alldata 解析成带 code、msg、data 的 Result。code 为 1 表示成功。
 */
public class Result<T> {

    private int code;
    private String msg;
    private T data;
    private String alldata;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getAlldata() {
        return alldata;
    }

    public void setAlldata(String alldata) {
        this.alldata = alldata;
    }
}
