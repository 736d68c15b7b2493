// Stand-in for OpenIM's YWLoginParam (account and password of an IM login; nothing checks them here).
package com.alibaba.mobileim;

public class YWLoginParam {

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam();
    }
}
