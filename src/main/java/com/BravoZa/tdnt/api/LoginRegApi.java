/*
 * Declares the login, sso login, registration and password-recovery endpoints. login and ssoLogin
 * parse their payload into User, while reg and findPwd return a raw Result with no typed data.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.entity.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginRegApi {

    @FormUrlEncoded
    @POST("/userv2/login.html")
    Call<com.BravoZa.tdnt.api.http.Result<User>> login(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/userv2/ssoLogin.html")
    Call<Result<User>> ssoLogin(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/userv2/reg.html")
    Call<com.BravoZa.tdnt.api.http.Result> reg(@Field("alldata") String alldata);

    /**
     * This is the same path that MeApi.findPwd posts to.
     */
    @FormUrlEncoded
    @POST("/mev2/findpwd.html")
    Call<com.BravoZa.tdnt.api.http.Result> findPwd(@Field("alldata") String alldata);

}
