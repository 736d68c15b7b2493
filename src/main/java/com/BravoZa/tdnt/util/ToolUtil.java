/*
 * Small view and input helpers. countDown disables a TextView or Button and shows the whole
 * seconds left on each tick. When waitTime runs out, it re-enables the view and restores the hint
 * text. isMobile checks a number against an 11-digit mobile pattern.
 */
package com.BravoZa.tdnt.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 通用工具方法
 */

public class ToolUtil {

    private ToolUtil(){
        throw new UnsupportedOperationException("can't instantiate...");
    }


    /**
     *  用于按钮点击之后的一个禁用效果,倒计时结束后恢复
     * @param child textview类型的控件
     */
    public static void countDown(final TextView child,final long waitTime,final long interval,final String hint){
        child.setEnabled(false);
        child.setFocusable(false);

        // waitTime and interval are milliseconds, as CountDownTimer expects.
        CountDownTimer countDownTimer=new CountDownTimer(waitTime,interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example, 59500 ms left shows "59".
                child.setText(millisUntilFinished/1000+"");
            }

            @Override
            public void onFinish() {
                child.setEnabled(true);
                child.setFocusable(true);
                // The hint replaces the last seconds value, since the timer leaves that number on
                // the view.
                child.setText(hint);
            }
        };
        countDownTimer.start();
    }


    /**
     *  用于按钮点击之后的一个禁用效果,倒计时结束后恢复
     * @param child button类型的控件
     */
    public static void countDown(final Button child,final long waitTime,final long interval,final String hint){
        child.setEnabled(false);
        child.setFocusable(false);

        CountDownTimer countDownTimer=new CountDownTimer(waitTime,interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                child.setText(millisUntilFinished/1000+"");
            }

            @Override
            public void onFinish() {
                child.setEnabled(true);
                child.setFocusable(true);
                child.setText(hint);
            }
        };
        countDownTimer.start();
    }


    /**
     * 判断手机号是否正确
     *
     */
    public static boolean isMobile(String number) {
        // Requires a 1, then a digit from 3 to 9, then nine digits, for 11 in all. "13812345678"
        // matches and "12812345678" does not.
        String regex = "^1[3-9]\\d{9}$";
        // A null or empty number returns false before any regex match is tried.
        if (number != null && number.length() > 0)
            return Pattern.matches(regex, number);
        else
            return false;
    }

}
