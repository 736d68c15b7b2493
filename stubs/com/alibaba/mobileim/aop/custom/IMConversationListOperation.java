// Stand-in for OpenIM's IMConversationListOperation (custom actions of the conversation list; none are used).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListOperation {

    public IMConversationListOperation(Pointcut pointcut) {
    }
}
