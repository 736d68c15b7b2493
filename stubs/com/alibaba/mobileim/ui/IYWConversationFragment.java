// Stand-in for OpenIM's IYWConversationFragment (the conversation list page handed to IMConversationListUI).
package com.alibaba.mobileim.ui;

public interface IYWConversationFragment {
}
