/*
 * Robolectric tests for ToolUtil's mobile-number check and for the countdown that keeps a button
 * disabled.
 */
package com.BravoZa.tdnt.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {

    @Test
    public void isMobileAcceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(ToolUtil.isMobile("13812345678"));
        // Ten digits and a leading 2 are both rejected. Empty and null input return false rather
        // than throwing.
        assertFalse(ToolUtil.isMobile("1381234567"));
        assertFalse(ToolUtil.isMobile("23812345678"));
        assertFalse(ToolUtil.isMobile(""));
        assertFalse(ToolUtil.isMobile(null));
    }

    @Test
    public void countDownDisablesTheButtonUntilTheWaitIsOver() {
        Button send = new Button(RuntimeEnvironment.getApplication());
        // The countdown lasts 60000 ms in 1000 ms steps, and the button is disabled at once.
        ToolUtil.countDown(send, 60000, 1000, "获取验证码");
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(send.isEnabled());
        // After 61 seconds of looper time, past the 60-second wait, the button is enabled again
        // and its label is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }
}
