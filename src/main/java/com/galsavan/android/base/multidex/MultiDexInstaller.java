/*
 * Passes the context straight to AndroidX MultiDex.install and does nothing else.
 */
package com.galsavan.android.base.multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MultiDexInstaller {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
