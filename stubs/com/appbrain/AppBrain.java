package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK, which is not rebuilt here: initApp does nothing.
 */
public class AppBrain {

    /**
     * Empty here; the real call initialises the AppBrain SDK.
     */
    public static void initApp(Context context) {
    }
}
