// Stand-in for OpenIM's login service: there is no IM server, so login and logout succeed (on the main thread).
package com.alibaba.mobileim.login;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {

    public void login(YWLoginParam param, IWxCallback callback) {
        succeed(callback);
    }

    public void logout(IWxCallback callback) {
        succeed(callback);
    }

    private static void succeed(final IWxCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
