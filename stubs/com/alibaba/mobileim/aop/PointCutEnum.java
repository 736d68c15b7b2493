// Stand-in for OpenIM's PointCutEnum (the kit pages that take custom advice classes).
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CONVERSATION_FRAGMENT_UI_POINTCUT, CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    CHATTING_FRAGMENT_UI_POINTCUT, CHATTING_FRAGMENT_OPERATION_POINTCUT
}
