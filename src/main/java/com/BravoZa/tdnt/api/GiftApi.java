/*
 * Describes the points-shop endpoints under scorev2: listing orders and goods, reading one goods
 * item, creating, paying, refunding, confirming receipt and deleting. Every call posts one
 * pre-built string as the form field alldata. Each gets back a Result whose payload type is fixed
 * per method.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IntegralGoodsDetail;
import com.BravoZa.tdnt.entity.IntegralPlus;
import com.BravoZa.tdnt.entity.IntegralPlusOrder;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GiftApi {

    @FormUrlEncoded
    @POST("/scorev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<IntegralPlusOrder>>> list(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/goodslist.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<IntegralPlus>>> goodsList(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/info.html")
    Call<com.BravoZa.tdnt.api.http.Result<IntegralGoodsDetail>> info(@Field("alldata") String alldata);

    /**
     * Result is used raw here, so the converter is given no payload type and the caller gets no
     * typed data, only the wrapper; refund, receipt and del behave the same way.
     */
    @FormUrlEncoded
    @POST("/scorev2/create.html")
    Call<com.BravoZa.tdnt.api.http.Result> create(@Field("alldata") String alldata);

    /**
     * create and createDo are separate paths, and only createDo returns a payload, as an untyped
     * fastjson JSONObject read by key.
     */
    @FormUrlEncoded
    @POST("/scorev2/createdo.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> createDo(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/detail.html")
    Call<com.BravoZa.tdnt.api.http.Result<IntegralPlusOrder>> detail(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/refund.html")
    Call<com.BravoZa.tdnt.api.http.Result> refund(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/receipt.html")
    Call<com.BravoZa.tdnt.api.http.Result> receipt(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> del(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/scorev2/pay.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> pay(@Field("alldata") String alldata);

}
