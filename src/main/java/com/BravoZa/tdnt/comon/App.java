/*
 * Application class that keeps a static handle to itself and a lazily built Config over the
 * private "config" preferences, so any code can read the logged-in user's values through
 * App.getConfig(). Values are written with apply, so they reach disk asynchronously while later
 * reads already see them.
 */
package com.BravoZa.tdnt.comon;

import com.BravoZa.tdnt.Base.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;

import com.BravoZa.tdnt.entity.User;
import com.BravoZa.tdnt.im.OpenImHelper;

/**
 * Application: 持有登录用户的配置 (uid, token, 手机号, 昵称, 门店, 客服), 存于 SharedPreferences, 重启后仍在.
 */
public class App extends MyApplication {

    /**
     * 启动时为 true, SplashActivity 打开时置为 false
     */
    public static boolean isShow = true;

    private static App instance;
    private static Config config;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Reset so that the first getConfig call after process start builds a fresh Config.
        config = null;
        // 会话列表和聊天页的自定义类, 打开 IM 界面之前绑定
        OpenImHelper.getInstance().bindAdvice();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Must not be called before onCreate has set instance.
     */
    public static Config getConfig() {
        if (config == null) {
            config = new Config(instance.getSharedPreferences("config", Context.MODE_PRIVATE));
        }
        return config;
    }

    /**
     * 登录用户的配置, 每次写入都存盘
     */
    public static class Config {
        private final SharedPreferences sp;

        Config(SharedPreferences sp) {
            this.sp = sp;
        }

        /**
         * Each getter returns its default (0 or an empty string) when nothing is saved, as before
         * login or after clear.
         */
        public int getUid() {
            return sp.getInt("uid", 0);
        }

        public String getToken() {
            return sp.getString("token", "");
        }

        public String getPhone() {
            return sp.getString("phone", "");
        }

        public String getNickName() {
            return sp.getString("nickName", "");
        }

        public int getStoreId() {
            return sp.getInt("storeId", 0);
        }

        public void setStoreId(int storeId) {
            sp.edit().putInt("storeId", storeId).apply();
        }

        public String getStoreName() {
            return sp.getString("storeName", "");
        }

        public void setStoreName(String storeName) {
            sp.edit().putString("storeName", storeName).apply();
        }

        public int getCustomerService() {
            return sp.getInt("customerService", 0);
        }

        public void setCustomerService(int customerService) {
            sp.edit().putInt("customerService", customerService).apply();
        }

        /**
         * 登录成功后保存用户
         */
        public void set(User user) {
            // All seven values go in one edit, so they are applied together.
            sp.edit().putInt("uid", user.getUser_id())
                    .putString("token", user.getToken())
                    .putString("phone", user.getPhone())
                    .putString("nickName", user.getNick_name())
                    .putInt("storeId", user.getStore_id())
                    .putString("storeName", user.getStore_name())
                    .putInt("customerService", user.getCustomer_service())
                    .apply();
        }

        /**
         * 退出登录: 清除所有保存的值
         */
        public void clear() {
            // Also removes storeId, storeName and customerService, which their setters may have
            // changed after login.
            sp.edit().clear().apply();
        }
    }
}
