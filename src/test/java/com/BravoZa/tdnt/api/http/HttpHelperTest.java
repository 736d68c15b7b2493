/*
 * Checks that HttpHelper's Retrofit services post an encrypted alldata form field and parse the
 * reply the sample server sends back. The reply body is itself a Result whose alldata string holds
 * the JSON of the real Result. send() parses that inner Result before the assertions run. A path
 * with no sample gets a failure-shaped Result with a message naming the path. ShopServer is
 * started and stopped around each test.
 */
package com.BravoZa.tdnt.api.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** CommonApi.sendMobile as declared there, and a path the server has no sample for. */
    interface SendMobileApi {
        @FormUrlEncoded
        @POST("/commv2/sendMobile.html")
        Call<Result<JSONObject>> sendMobile(@Field("alldata") String alldata);

        @FormUrlEncoded
        @POST("/commv2/nosuch.html")
        Call<Result<JSONObject>> nosuch(@Field("alldata") String alldata);
    }

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Enqueues the call and then idles the main looper up to 500 times, sleeping 10 ms each time,
     * which is about 5 s in all. The loop stops as soon as either callback stores something.
     */
    private static Result<JSONObject> send(Call<Result<JSONObject>> call) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        call.enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                // The outer body carries the payload as the string alldata, so it is parsed a
                // second time into the Result the test checks.
                got.set(JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                }));
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
                got.set(t);
            }
        });
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A transport failure becomes an AssertionError that keeps its cause. If neither callback
        // ran within the loop, null is returned instead.
        if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
        @SuppressWarnings("unchecked") Result<JSONObject> result = (Result<JSONObject>) got.get();
        return result;
    }

    @Test
    public void postsEncryptedFormAndParsesTheSampleReply() throws Exception {
        Result<JSONObject> result = send(HttpHelper.getInstance().getService(SendMobileApi.class)
                .sendMobile(EncryptUtil.encryptTdnt("{\"mobile\":\"13812345678\"}")));
        assertEquals(1, result.getCode());
        assertEquals("验证码已发送", result.getMsg());
        // vid, code and msg come from the server's stored sample reply for sendMobile.
        assertEquals(1024, result.getData().getIntValue("vid"));
        assertEquals("13812345678", JSON.parseObject(server.last("/commv2/sendMobile.html")).getString("mobile"));
    }

    @Test
    public void pathWithoutSampleAnswersTheFailureShape() throws Exception {
        Result<JSONObject> result = send(HttpHelper.getInstance().getService(SendMobileApi.class)
                .nosuch(EncryptUtil.encryptTdnt("{}")));
        // Only a code of 1 counts as success in the sample replies, so any other code marks the
        // failure shape.
        assertNotEquals(1, result.getCode());
        assertEquals("no sample for /commv2/nosuch.html", result.getMsg());
    }
}
