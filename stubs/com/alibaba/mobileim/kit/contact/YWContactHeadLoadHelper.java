// Stand-in for OpenIM's YWContactHeadLoadHelper (loads contact avatars; the stand-in shows none).
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;

public class YWContactHeadLoadHelper {

    public YWContactHeadLoadHelper(Activity activity) {
    }
}
