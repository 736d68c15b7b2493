/*
 * Retrofit interface for group-buy order calls. Each method POSTs a form-encoded body holding a
 * single "alldata" string and returns a Call for the server's Result. Creation, listing and
 * payment carry typed data; the other calls use the raw Result.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.TeamOrder;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 拼购订单 calls under /teamv2, each sending one "alldata" form field, named like OrderApi's.
 */
public interface TeamApi {

    /**
     * The leading slash makes Retrofit resolve each path from the host root, ignoring any path in
     * the base URL.
     */
    @FormUrlEncoded
    @POST("/teamv2/createdo.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> createDo(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<TeamOrder>>> list(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/pay.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> pay(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/cancel.html")
    Call<com.BravoZa.tdnt.api.http.Result> cancel(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/receipt.html")
    Call<com.BravoZa.tdnt.api.http.Result> receipt(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/refund.html")
    Call<com.BravoZa.tdnt.api.http.Result> refund(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/teamv2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> del(@Field("alldata") String alldata);
}
