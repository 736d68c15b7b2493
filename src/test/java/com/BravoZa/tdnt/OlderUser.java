package com.BravoZa.tdnt;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/** A signed-in user for the older screens: the "UESRDATA" preferences the older LoginActivity writes, and the
 * statics the older MainActivity reads from them when it starts (its tabs and the screens they open use those). */
public final class OlderUser {

    private OlderUser() {
    }

    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UESRDATA", Context.MODE_PRIVATE).edit()
                .putString("kUID_KEY", "7").putString("kUTOKEN_KEY", "token-7").putString("kPHONE_KEY", "13800000007")
                .putString("kstoreid", "5").putString("Kstorename", "体育西店").commit();
        MainActivity.uid = "7";
        MainActivity.token = "token-7";
        MainActivity.storeid = "5";
        MainActivity.store_name = "体育西店";
    }
}
