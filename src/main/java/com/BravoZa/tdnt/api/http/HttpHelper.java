/*
 * Single shared factory for Retrofit services. Each getService call reads the server address and
 * rebuilds Retrofit only when that address differs from the one last used, so services created
 * earlier keep the old address. getInstance locks on the class and getService on the instance, so
 * concurrent callers see a single build.
 */
package com.BravoZa.tdnt.api.http;

import android.os.Handler;
import android.os.Looper;

import com.BravoZa.tdnt.BuildConfig;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * 网络请求入口：HttpHelper.getInstance().getService(XxxApi.class)。
 * 服务器地址取系统属性 tdnt.server，默认 "http://" + BuildConfig.SERVER_HOST；
 * 地址变了就重建 Retrofit。回复体由 fastjson 解析成 Result。
 */
public class HttpHelper {

    private static HttpHelper instance;

    private Retrofit retrofit;
    private String baseUrl;

    private HttpHelper() {
    }

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public synchronized <S> S getService(Class<S> serviceClass) {
        // The property is read on every call, so a change takes effect on the next service
        // created.
        String url = System.getProperty("tdnt.server", "http://" + BuildConfig.SERVER_HOST);
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    // callbacks on the main thread, as Retrofit does on a device (it only detects Dalvik)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets enqueue callbacks update views
                            // directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
