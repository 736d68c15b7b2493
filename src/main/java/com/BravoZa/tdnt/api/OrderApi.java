/*
 * Declares the order endpoints: listing, confirming, creating, paying, closing, receipt, refund
 * and refund status, deletion, evaluation and reminders. Every method posts the form field
 * alldata. The generic on Result fixes how the converter maps each reply.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsOrder;
import com.BravoZa.tdnt.entity.Order;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderApi {


    /**
     * listOrder and infoOrder post to the same path, orderv2/list.html. One parses the payload as
     * DataList<Order> and the other as a single Order, so the shape the server returns for a given
     * alldata must match the method chosen.
     */
    @FormUrlEncoded
    @POST("/orderv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Order>>> listOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<Order>> infoOrder(@Field("alldata") String alldata);

    /**
     * Three paths come before payment. confirm.html replies with a JSONObject, create.html with a
     * GoodsOrder, and createdo.html with a JSONObject. The method names tempOrder, confirmOrder
     * and createOrder do not match those path names one for one.
     */
    @FormUrlEncoded
    @POST("/orderv2/confirm.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> tempOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/create.html")
    Call<com.BravoZa.tdnt.api.http.Result<GoodsOrder>> confirmOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/createdo.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> createOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/pay.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> payOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/close.html")
    Call<com.BravoZa.tdnt.api.http.Result> closeOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/receipt.html")
    Call<com.BravoZa.tdnt.api.http.Result> receiptOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/refund.html")
    Call<com.BravoZa.tdnt.api.http.Result> refundOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/refundStatus.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> refundStatusOrder(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> delOrderGoods(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/orderv2/evaluation.html")
    Call<com.BravoZa.tdnt.api.http.Result> evaluationOrder(@Field("alldata") String alldata);


    @FormUrlEncoded
    @POST("/orderv2/remind.html")
    Call<com.BravoZa.tdnt.api.http.Result> remindOrder(@Field("alldata") String alldata);
}
