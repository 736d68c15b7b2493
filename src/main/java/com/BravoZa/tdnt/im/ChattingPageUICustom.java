/*
 * Subclasses IMChattingPageUI, handing the given Pointcut to the parent constructor and overriding
 * nothing else.
 */
package com.BravoZa.tdnt.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

public class ChattingPageUICustom extends IMChattingPageUI {


    public ChattingPageUICustom(Pointcut pointcut) {
        super(pointcut);
    }

}
