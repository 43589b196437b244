/*
 * Accepts whatever broadcasts are delivered to it and does nothing with any of them.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
    }
}
