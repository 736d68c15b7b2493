/*
 * Wraps the product endpoints: goods lists and detail, evaluations and likes on them, listing and
 * claiming coupons, and adding or listing favourites. Each method posts the form field alldata.
 * The paths span the goodsv2, couponv2 and favoritev2 groups, so one interface reaches three
 * server prefixes.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.Collection;
import com.BravoZa.tdnt.entity.Coupon;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsBase;
import com.BravoZa.tdnt.entity.GoodsDetail;
import com.BravoZa.tdnt.entity.GoodsEvaluation;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GoodsApi {

    @FormUrlEncoded
    @POST("/goodsv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<GoodsBase>>> list(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/goodsv2/info.html")
    Call<com.BravoZa.tdnt.api.http.Result<GoodsDetail>> info(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/goodsv2/evaluation.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<GoodsEvaluation>>> evaluation(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/goodsv2/evaluationLike.html")
    Call<com.BravoZa.tdnt.api.http.Result> evaluationLike(@Field("alldata") String alldata);

    /**
     * coupon reads a list of Coupon, while getCoupon returns a raw Result, so a claim yields no
     * typed data and its outcome is visible only through the wrapper.
     */
    @FormUrlEncoded
    @POST("/couponv2/coupon.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Coupon>>> coupon(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/couponv2/getCoupon.html")
    Call<com.BravoZa.tdnt.api.http.Result> getCoupon(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/favoritev2/add.html")
    Call<com.BravoZa.tdnt.api.http.Result> favorite(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/favoritev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Collection>>> listFavorite(@Field("alldata") String alldata);

}
