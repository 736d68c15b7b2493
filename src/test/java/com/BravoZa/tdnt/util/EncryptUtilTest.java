/*
 * Checks that encryptTdnt and decryptTdnt round-trip a JSON string and that the tdnt.key system
 * property changes the output. tearDown clears the property so later tests run without it.
 */
package com.BravoZa.tdnt.util;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    @After
    public void tearDown() {
        System.clearProperty("tdnt.key");
    }

    @Test
    public void encryptTdntRoundTripsWithTheKeySetting() {
        String json = "{\"phone\":\"13812345678\",\"name\":\"张三\"}";
        String sealed = EncryptUtil.encryptTdnt(json);
        assertNotEquals(json, sealed);
        assertEquals(json, EncryptUtil.decryptTdnt(sealed));

        System.setProperty("tdnt.key", "another-key");
        // A different key gives different ciphertext for the same text, and the round trip still
        // works under the new key.
        assertNotEquals(sealed, EncryptUtil.encryptTdnt(json));
        assertEquals(json, EncryptUtil.decryptTdnt(EncryptUtil.encryptTdnt(json)));
    }
}
