/*
 * Collects the account-area endpoints: profile, addresses, bespeak requests, recharge, senior
 * applications, fourfree and comeon lists, points and currency records, withdrawals, passwords,
 * version check, feedback, guides, redbag and coupons. Each method posts the single form field
 * alldata and declares the payload type the converter must build. Calls whose replies bind no
 * payload use a raw Result. Several paths sit outside the mev2 group, and a few repeat paths
 * declared in HomeApi and LoginRegApi, so one server action can be reached through more than one
 * interface.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.Appoint;
import com.BravoZa.tdnt.entity.Comeon;
import com.BravoZa.tdnt.entity.Currency;
import com.BravoZa.tdnt.entity.CurrencyWithdraw;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.FourFree;
import com.BravoZa.tdnt.entity.Guide;
import com.BravoZa.tdnt.entity.Integral;
import com.BravoZa.tdnt.entity.Me;
import com.BravoZa.tdnt.entity.Recharge;
import com.BravoZa.tdnt.entity.RechargeRecord;
import com.BravoZa.tdnt.entity.Redbag;
import com.BravoZa.tdnt.entity.RoomCoupon;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeApi {

    /**
     * index, info and setData all parse into the same Me type, so a setData reply has the same
     * shape as the profile that index and info return.
     */
    @FormUrlEncoded
    @POST("/mev2/index.html")
    Call<com.BravoZa.tdnt.api.http.Result<Me>> index(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/info.html")
    Call<com.BravoZa.tdnt.api.http.Result<Me>> info(@Field("alldata") String alldata);

    /**
     * address lists Address entries. postAddress, defaultAddress and deleteAddress return a raw
     * Result, so their replies carry no address data.
     */
    @FormUrlEncoded
    @POST("/mev2/address.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Address>>> address(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/postaddress.html")
    Call<com.BravoZa.tdnt.api.http.Result> postAddress(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/defaultaddress.html")
    Call<com.BravoZa.tdnt.api.http.Result> defaultAddress(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/deleteaddress.html")
    Call<com.BravoZa.tdnt.api.http.Result> deleteAddress(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/setdata.html")
    Call<com.BravoZa.tdnt.api.http.Result<Me>> setData(@Field("alldata") String alldata);

    /**
     * bespeakApply, bespeakDelete and bespeakAssess use the same paths as basketApply,
     * basketDelete and basketAssess in HomeApi.
     */
    @FormUrlEncoded
    @POST("/bespeakv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Appoint>>> bespeakList(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/detail.html")
    Call<com.BravoZa.tdnt.api.http.Result<Appoint>> bespeakDetail(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/apply.html")
    Call<com.BravoZa.tdnt.api.http.Result> bespeakApply(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/delete.html")
    Call<com.BravoZa.tdnt.api.http.Result> bespeakDelete(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/assess.html")
    Call<com.BravoZa.tdnt.api.http.Result> bespeakAssess(@Field("alldata") String alldata);

    /**
     * recharge and rechargeRecode hit different rechargev2 paths and bind to different types,
     * Recharge and RechargeRecord.
     */
    @FormUrlEncoded
    @POST("/rechargev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Recharge>>> recharge(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/rechargev2/getrecode.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<RechargeRecord>>> rechargeRecode(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/seniorv2/apply.html")
    Call<com.BravoZa.tdnt.api.http.Result> apply(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/fourfreev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<FourFree>>> fourfree(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/comeonv2/index.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Comeon>>> comeon(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/comeonv2/promoter.html")
    Call<com.BravoZa.tdnt.api.http.Result> promoter(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/comeonv2/join.html")
    Call<com.BravoZa.tdnt.api.http.Result> join(@Field("alldata") String alldata);


    /**
     * scoreRecord posts under scorev2, the same group that GiftApi uses.
     */
    @FormUrlEncoded
    @POST("/scorev2/getrecord.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Integral>>> scoreRecord(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/changepwd.html")
    Call<com.BravoZa.tdnt.api.http.Result> changePwd(@Field("alldata") String alldata);

    /**
     * This is the same path as LoginRegApi.findPwd.
     */
    @FormUrlEncoded
    @POST("/mev2/findpwd.html")
    Call<com.BravoZa.tdnt.api.http.Result> findPwd(@Field("alldata") String alldata);

    /**
     * currencyRecord and currencyWithdraw read lists of records, while withdraw returns a raw
     * Result with no typed payload.
     */
    @FormUrlEncoded
    @POST("/currencyv2/getrecord.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Currency>>> currencyRecord(@Field("alldata") String alldata);


    @FormUrlEncoded
    @POST("/currencyv2/getwithdraw.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<CurrencyWithdraw>>> currencyWithdraw(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/currencyv2/withdraw.html")
    Call<com.BravoZa.tdnt.api.http.Result> withdraw(@Field("alldata") String alldata);

    /**
     * checkVersion returns a fastjson JSONObject, so its fields are read by key at run time rather
     * than bound to a class.
     */
    @FormUrlEncoded
    @POST("/helpv2/checkVersion.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> checkVersion(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/mev2/feedBack.html")
    Call<com.BravoZa.tdnt.api.http.Result> feedBack(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/helpv2/guide.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Guide>>> guide(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/redbagv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Redbag>>> redbag(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/redbagv2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> redbagDel(@Field("alldata") String alldata);

    /**
     * roomCoupon binds to RoomCoupon, whereas storeCoupon in the same couponv2 group returns
     * untyped JSONObject entries.
     */
    @FormUrlEncoded
    @POST("/couponv2/roomCoupon.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<RoomCoupon>>> roomCoupon(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/couponv2/storeCoupon.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<JSONObject>>> storeCoupon(@Field("alldata") String alldata);
}
