// Stand-in for OpenIM's IYWContact (an IM account: user id within an app key).
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();
}
