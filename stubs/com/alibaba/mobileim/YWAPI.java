// Stand-in for OpenIM's YWAPI: one in-memory kit per IM account.
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> kits = new HashMap<>();

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(userId, kit);
        }
        return kit;
    }

    /** The kit of an account that has one, for the stand-in pages. */
    public static synchronized YWIMKit getIMKit(String userId) {
        return kits.get(userId);
    }
}
