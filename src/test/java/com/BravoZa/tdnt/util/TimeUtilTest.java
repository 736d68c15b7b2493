/*
 * Plain JUnit tests, without Robolectric, for TimeUtil's reformatting of server times and its
 * countdown text.
 */
package com.BravoZa.tdnt.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void string2StringReformatsServerTimes() {
        assertEquals("20190102030405",
                TimeUtil.string2String("2019-01-02 03:04:05", new SimpleDateFormat("yyyyMMddHHmmss")));
        assertEquals("2019.01.02", TimeUtil.string2String("2019-01-02", new SimpleDateFormat("yyyy.MM.dd")));
        // unparseable text is shown as it came
        assertEquals("长期", TimeUtil.string2String("长期", new SimpleDateFormat("yyyy.MM.dd")));
    }

    @Test
    public void beLeftTimeCountsDownToTheEnd() {
        // 86400 + 7200 + 180 + 4 = 93784 seconds, or 1 day 02:03:04. The extra 500 ms absorbs the
        // time that passes between the two getCurTimeMills calls.
        long end = TimeUtil.getCurTimeMills() + (86400 + 2 * 3600 + 3 * 60 + 4) * 1000L + 500;
        assertEquals("剩余1天02:03:04", TimeUtil.beLeftTime(end));
        // An end time in the past gives 已结束.
        assertEquals("已结束", TimeUtil.beLeftTime(TimeUtil.getCurTimeMills() - 1000));
    }
}
