/*
 * Gives every engine a surface holder under Robolectric whose canvas paints one shared 480x800
 * bitmap, so tests can read drawn pixels back and count the frames posted.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's surface, which Robolectric lacks: the engine's holder draws into a 480x800 bitmap and
 * counts the frames posted.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowEngineSurface {

    /**
     * Static and only ever cleared, never replaced, so every engine and test in the JVM draws into
     * the same bitmap; callers erase it first, as WallpaperHost.start does.
     */
    static Bitmap surface = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    /**
     * Never reset, so tests compare against a count read just before they advance the clock.
     */
    static int posted;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) return new Canvas(surface);
                    if (method.getName().equals("unlockCanvasAndPost")) posted++;
                    return null;
                });
    }
}
