// Stand-in for OpenIM's AdviceBinder: remembers the custom class bound to each page; the page makes one for itself.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
        advices.put(pointCut, advice);
    }

    /** An instance of the class bound to {@code pointCut}, made with the page's Pointcut; null if none is bound. */
    public static synchronized <T> T newAdvice(PointCutEnum pointCut, Pointcut page) {
        Class<?> advice = advices.get(pointCut);
        if (advice == null) return null;
        try {
            @SuppressWarnings("unchecked")
            T t = (T) advice.getConstructor(Pointcut.class).newInstance(page);
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + advice.getName(), e);
        }
    }
}
