// Stand-in for OpenIM's Pointcut (a kit page that custom advice classes are made for).
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
