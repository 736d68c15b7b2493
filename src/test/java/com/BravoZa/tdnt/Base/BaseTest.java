/*
 * Checks that Base.verifyphone accepts an eleven-digit number starting with 13 and rejects ten
 * digits, a 12 prefix and the empty string.
 */
package com.BravoZa.tdnt.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class BaseTest {

    @Test
    public void verifyphoneAcceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(Base.verifyphone("13812345678"));
        assertFalse(Base.verifyphone("1381234567"));
        assertFalse(Base.verifyphone("12812345678"));
        assertFalse(Base.verifyphone(""));
    }
}
