/*
 * Drives the real engine the way the system's wallpaper host would, on the shadowed surface, then
 * builds the settings activity and lists its preferences. start is shared with WallpaperTest, so
 * both follow the same lifecycle order. Output goes to stdout and a PNG; nothing is asserted.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the wallpaper host's part. Runs the engine for a few seconds on a 480x800 surface,
 * writes the last frame to target/wallpaper.png, then opens the settings screen and prints each
 * preference with its value. Run it with: mvn -B test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngineSurface.class)
public class WallpaperHost {

    /** Starts the service and shows its engine on a cleared surface, as the host does. */
    static Wallpaper.WallpaperEngine start() {
        // Transparent black clears pixels left by earlier runs, since the surface bitmap is static
        // and shared.
        ShadowEngineSurface.surface.eraseColor(0);
        Wallpaper service = Robolectric.setupService(Wallpaper.class);
        Wallpaper.WallpaperEngine engine = (Wallpaper.WallpaperEngine) service.onCreateEngine();
        // Order matters: create, then report the 480x800 size matching the bitmap, then turn
        // visible, which is what starts drawing in the tests that use this.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void run() throws Exception {
        Wallpaper.WallpaperEngine engine = start();
        // The main looper is paused under Robolectric, so this advances its clock by three seconds
        // and runs every frame callback due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Relative to the working directory; FileOutputStream throws if the target directory does
        // not exist.
        File out = new File("target/wallpaper.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            ShadowEngineSurface.surface.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wallpaper: " + engine.frames + " frames drawn, wheel at " + engine.rotation
                + " degrees, sign " + engine.mySign + "; last frame written to " + out.getAbsolutePath());
        // Hides the engine so it stops posting frames before the activity runs on the same looper.
        engine.onVisibilityChanged(false);

        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        System.out.println("Settings (" + settings.getPreferenceManager().getSharedPreferencesName() + "):");
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // Two-state preferences print their checked state, list preferences their stored
            // value, and anything else an empty string.
            Object value = preference instanceof TwoStatePreference
                    ? ((TwoStatePreference) preference).isChecked()
                    : preference instanceof ListPreference ? ((ListPreference) preference).getValue() : "";
            System.out.println("  " + preference.getTitle() + ": " + value);
        }
    }
}
