/*
 * Declares shared Retrofit endpoints for picture upload, mobile verification, region and category
 * lookups, game times and awards, and reporting. Each method only builds a Call. No request goes
 * out until the caller runs execute() or enqueue(), and the converter configured on the Retrofit
 * instance turns the body into the Result wrapper.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.CategoryAndBrand;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IdAndName;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment that the base URL carries.
 */
public interface CommonApi {

    /**
     * Each map entry becomes one multipart part named by its key. Every other method here sends a
     * single url-encoded field instead.
     */
    @Multipart
    @POST("/commv2/uploadPic.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> upload(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("/commv2/sendMobile.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> sendMobile(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/commv2/verifymobile.html")
    Call<com.BravoZa.tdnt.api.http.Result> verifyMobile(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/commv2/region.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<IdAndName>>> region(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/commv2/category.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<CategoryAndBrand>>> categoryAndBrand(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/gamev2/gettimes.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<JSONObject>>> getTimes(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/gamev2/getaward.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> getAward(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/gamev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<JSONObject>>> awardList(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/commv2/report.html")
    Call<com.BravoZa.tdnt.api.http.Result> report(@Field("alldata") String alldata);
}
