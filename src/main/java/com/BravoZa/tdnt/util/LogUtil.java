/*
 * Logging entry points whose bodies are empty, so calls produce no output.
 */
package com.BravoZa.tdnt.util;

/**
 * 日志工具类（输出已关闭）
 */

public class LogUtil {

    private LogUtil(){
        throw new UnsupportedOperationException("can't instantiate...");
    }

    public static void info(String tag,String info){
    }

    public static void error(String tag,String info){
    }


}
