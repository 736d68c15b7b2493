// Stand-in for OpenIM's IMChattingPageUI (custom looks of the chat page; none are used).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }
}
