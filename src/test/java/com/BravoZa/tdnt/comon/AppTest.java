/*
 * Checks that a user set on App's config is read back after the Application's onCreate runs again.
 * After clear(), the same restart yields a uid of 0 and an empty token.
 */
package com.BravoZa.tdnt.comon;

import static org.junit.Assert.*;

import com.BravoZa.tdnt.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void signedInUserSurvivesARestartUntilSignOut() {
        User user = new User();
        user.setUser_id(42);
        user.setToken("tok");
        user.setStore_name("解放碑店");
        // set(user) must persist the values, since the restart below reads them back rather than
        // reusing this object.
        App.getConfig().set(user);

        // a restart: the Application is created again and reads the stored values
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(42, App.getConfig().getUid());
        assertEquals("tok", App.getConfig().getToken());
        assertEquals("解放碑店", App.getConfig().getStoreName());

        // After clear, the uid falls back to 0 and the token to an empty string, not null.
        App.getConfig().clear();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(0, App.getConfig().getUid());
        assertEquals("", App.getConfig().getToken());
    }
}
