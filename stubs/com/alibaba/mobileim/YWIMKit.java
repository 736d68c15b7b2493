// Stand-in for OpenIM's YWIMKit: the account's core and the intents of the stand-in conversation list and chat pages.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.ui.WxChattingActivity;
import com.alibaba.mobileim.ui.WxConversationActivity;

public class YWIMKit {
    private final String userId;
    private final YWIMCore core;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.core = new YWIMCore(appKey);
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return core.getLoginService();
    }

    public Intent getConversationActivityIntent() {
        return new Intent(WxConversationActivity.ACTION).putExtra(WxConversationActivity.EXTRA_USER_ID, userId);
    }

    public Intent getChattingActivityIntent(String targetUserId, String appKey) {
        return new Intent(WxChattingActivity.ACTION).putExtra(WxConversationActivity.EXTRA_USER_ID, userId)
                .putExtra(WxChattingActivity.EXTRA_TARGET_ID, targetUserId).putExtra(WxChattingActivity.EXTRA_APP_KEY, appKey);
    }
}
