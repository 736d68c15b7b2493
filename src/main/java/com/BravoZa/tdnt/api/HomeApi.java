/*
 * Gathers the endpoints behind the home screens: the index feed, ads, hot searches, the category
 * browser, the cart, bespeak requests, templates, theme scenes with their comments, and store
 * selection. Every method is form-encoded and sends exactly one field, alldata. Building that
 * string is the caller's job; the interface fixes only the path and the response type. The
 * response generic decides how the converter shapes the body: DataList for lists, a single entity
 * for detail calls, a fastjson JSONObject for loosely shaped replies, and a raw Result where no
 * payload is bound.
 */
package com.BravoZa.tdnt.api;

import com.BravoZa.tdnt.entity.Ad;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.Home;
import com.BravoZa.tdnt.entity.HotSearch;
import com.BravoZa.tdnt.entity.IndexCategoryGoods;
import com.BravoZa.tdnt.entity.IndexCategoryLeftRight;
import com.BravoZa.tdnt.entity.Store;
import com.BravoZa.tdnt.entity.StoreShowBean;
import com.BravoZa.tdnt.entity.Template;
import com.BravoZa.tdnt.entity.ThemeScene;
import com.BravoZa.tdnt.entity.ThemeSceneDetail;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * An instance comes from Retrofit's create with this interface. Each returned Call runs once, so a
 * retried request needs clone() rather than a second execute or enqueue.
 */
public interface HomeApi {


    @FormUrlEncoded
    @POST("/mainv2/index.html")
    Call<com.BravoZa.tdnt.api.http.Result<Home>> index(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/adv2/ad.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Ad>>> ad(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/adv2/adList.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<GoodsInfo>>> adList(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/hotsearchv2/getHot.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<HotSearch>>> hotSearch(@Field("alldata") String alldata);

    /**
     * indexCateogry returns one IndexCategoryLeftRight object rather than a list. cateogrySearch
     * returns a DataList of IndexCategoryGoods.
     */
    @FormUrlEncoded
    @POST("/icategoryv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<IndexCategoryLeftRight>> indexCateogry(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/icategoryv2/search.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<IndexCategoryGoods>>> cateogrySearch(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/cartv2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<CartBasket>>> cartBasket(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/cartv2/add.html")
    Call<com.BravoZa.tdnt.api.http.Result> addCart(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/cartv2/del.html")
    Call<com.BravoZa.tdnt.api.http.Result> cartBasketDel(@Field("alldata") String alldata);

    /**
     * Among add, del and update, only update returns a typed body, a single CartBasket, so its
     * reply can be read without another cartBasket call.
     */
    @FormUrlEncoded
    @POST("/cartv2/update.html")
    Call<com.BravoZa.tdnt.api.http.Result<CartBasket>> cartBasketUpdateNum(@Field("alldata") String alldata);

    /**
     * basketApply, basketDelete and basketAssess post to the same paths as bespeakApply,
     * bespeakDelete and bespeakAssess in MeApi; bespeakv2/add is declared only here.
     */
    @FormUrlEncoded
    @POST("/bespeakv2/apply.html")
    Call<com.BravoZa.tdnt.api.http.Result> basketApply(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/add.html")
    Call<com.BravoZa.tdnt.api.http.Result> basketAdd(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/delete.html")
    Call<com.BravoZa.tdnt.api.http.Result> basketDelete(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/bespeakv2/assess.html")
    Call<com.BravoZa.tdnt.api.http.Result> basketAssess(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/templatev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Template>>> listTemplate(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/templatev2/ulist.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Template>>> listUserTemplate(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/templatev2/fav.html")
    Call<com.BravoZa.tdnt.api.http.Result> favTemplate(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/list.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<ThemeScene>>> listThemeScene(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/follow.html")
    Call<com.BravoZa.tdnt.api.http.Result> follow(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/share.html")
    Call<com.BravoZa.tdnt.api.http.Result> shareThemeScene(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/fav.html")
    Call<com.BravoZa.tdnt.api.http.Result> favThemeScene(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/comment.html")
    Call<com.BravoZa.tdnt.api.http.Result> commentThemeScene(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/praise.html")
    Call<com.BravoZa.tdnt.api.http.Result> praiseThemeScene(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/themescenev2/detail.html")
    Call<com.BravoZa.tdnt.api.http.Result<ThemeSceneDetail>> themeSceneDetail(@Field("alldata") String alldata);

    /**
     * Entries are parsed into the nested ThemeSceneDetail.Comment type rather than a separate
     * entity class.
     */
    @FormUrlEncoded
    @POST("/themescenev2/commentlist.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<ThemeSceneDetail.Comment>>> listComment(@Field("alldata") String alldata);

    /**
     * getStore and getStoreByGps share the response type DataList<Store> and differ only in path,
     * so the same list handling serves both lookups.
     */
    @FormUrlEncoded
    @POST("/selectstorev2/getStore.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Store>>> getStore(@Field("alldata") String alldata);

    @FormUrlEncoded
    @POST("/selectstorev2/getGps.html")
    Call<com.BravoZa.tdnt.api.http.Result<DataList<Store>>> getStoreByGps(@Field("alldata") String alldata);

    /**
     * choose's reply is an untyped JSONObject read by key, while getStoreShow maps its reply onto
     * StoreShowBean.
     */
    @FormUrlEncoded
    @POST("/selectstorev2/choose.html")
    Call<com.BravoZa.tdnt.api.http.Result<JSONObject>> choose(@Field("alldata") String alldata);


    @FormUrlEncoded
    @POST("/selectstorev2/show.html")
    Call<com.BravoZa.tdnt.api.http.Result<StoreShowBean>> getStoreShow(@Field("alldata") String alldata);


}
