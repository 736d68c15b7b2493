/*
 * Hooks into the IM kit's conversation list operations but overrides nothing, so
 * IMConversationListOperation decides everything.
 */
package com.BravoZa.tdnt.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;

public class ConversationListOperationCustom extends IMConversationListOperation {


    public ConversationListOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }

}
