/*
 * Declares the show endpoints under fashionshowv2: the feed, likes, comments and the comment list,
 * reports, covers, posting, deleting, following and shielding. Each call posts the single form
 * field alldata.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.ShowBean;
import com.BravoZa.tdnt.entity.ShowComment;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShowApi {
    /**
     * list returns a single ShowBean, not a DataList, so the whole feed reply is parsed into one
     * ShowBean object.
     */
    @FormUrlEncoded
    @POST("/fashionshowv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<ShowBean>> list(@Field("alldata") String alldata);

    /**
     * likes is the only write call here whose reply carries a payload, a JSONObject. comment,
     * report, add, del, follow and shield return a raw Result.
     */
    @FormUrlEncoded
    @POST("/fashionshowv2/likes.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> likes(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/comment.html")
    Call<com.BravoZa.tdnt.api.http.Result> comment(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/report.html")
    Call<com.BravoZa.tdnt.api.http.Result> report(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/getCover.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<JSONObject>>> getCover(@Field("alldata") String alldata);

    /**
     * The method is named add, but the path it posts to is post.html.
     */
    @FormUrlEncoded
    @POST("/fashionshowv2/post.html")
    Call<com.BravoZa.tdnt.api.http.Result> add(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> del(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/follow.html")
    Call<com.BravoZa.tdnt.api.http.Result> follow(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/shield.html")
    Call<com.BravoZa.tdnt.api.http.Result> shield(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fashionshowv2/commentList.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<ShowComment>>> commentList(@Field("alldata") String alldata);
}
