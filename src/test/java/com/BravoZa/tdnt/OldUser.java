package com.BravoZa.tdnt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older screens' signed-in user and tabs, as the older LoginActivity and MainActivity leave them. */
public final class OldUser {

    private OldUser() {
    }

    /** Stores the user the way the older LoginActivity does after /login/dologin.html. */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).edit()
                .putString("kUID_KEY", "7").putString("kUNAME_KEY", "小明")
                .putString("kUTOKEN_KEY", "token-old-7").putString("kPHONE_KEY", "13800000007")
                .putString("kstoreid", "3").putString("Kstorename", "天河店")
                .putString("kUSERPIC_KEY", "").commit();
    }

    /** Starts the older MainActivity and gives the intent its tab {@code tag} ("TAG1".."TAG5") starts. */
    public static Intent tab(String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }
}
