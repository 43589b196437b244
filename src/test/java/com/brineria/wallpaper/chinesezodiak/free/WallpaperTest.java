/*
 * Checks what the engine paints and how it reacts to preferences, starting it through
 * WallpaperHost.start on the shadowed 480x800 surface and stepping the paused main looper with
 * run. Pixels are compared by colour: the centre pixel of a decoded bitmap or drawable against
 * fixed surface points, so each check relies on the layers being drawn centred. Preferences are
 * written straight to the file the engine reads, and their effect is checked after one frame
 * period. The last two tests read the merged manifest through the package manager.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngineSurface.class)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name the settings screen uses, so commits here are what the engine reads on its
     * next frame.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("chinesezodiakfreewallpapersettings", Context.MODE_PRIVATE);

    private static void run(long millis) {
        // Advances the paused main looper's clock and runs every callback that falls due,
        // including the engine's frame posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int art(int drawable) {
        return centre(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    /** The character's colour on the surface, right of the gloss. */
    private static int character() {
        return ShadowEngineSurface.surface.getPixel(280, 400);
    }

    @Test
    public void drawsEveryLayerCentredAndRedrawsOnlyWhileVisible() {
        Wallpaper.WallpaperEngine engine = WallpaperHost.start();
        Bitmap surface = ShadowEngineSurface.surface;
        // The corner stays transparent from the erase, so the background covers (15, 15) but not
        // (5, 5).
        assertEquals(0, surface.getPixel(5, 5));
        assertEquals(centre(engine.background), surface.getPixel(15, 15));
        // Points along the middle row: 370 for the wheel, 320 for the sign, 280 for the character
        // and 240, the exact centre, for the gloss; Dragon is the default sign.
        assertEquals(centre(engine.wheel), surface.getPixel(370, 400));
        assertEquals(centre(engine.sign), surface.getPixel(320, 400));
        assertEquals(art(R.drawable.sign_dragon), character());
        assertEquals(centre(engine.gloss), surface.getPixel(240, 400));

        int posted = ShadowEngineSurface.posted;
        // Frames come every 22 ms: 220 ms gives 220 / 22 = 10 more posts.
        run(220);
        assertEquals(posted + 10, ShadowEngineSurface.posted);
        engine.onVisibilityChanged(false);
        // While hidden, a full second adds no posts.
        run(1000);
        assertEquals(posted + 10, ShadowEngineSurface.posted);
    }

    @Test
    public void eachSignDrawsItsCharacter() {
        WallpaperHost.start();
        for (String sign : app.getResources().getStringArray(R.array.signList)) {
            preferences.edit().putString("mySign", sign).commit();
            // One 22 ms frame is enough for the new value to show.
            run(22);
            // Ram is drawn with the goat art; every other sign's art name is its lowercased value.
            String name = "sign_" + (sign.equals("Ram") ? "goat" : sign.toLowerCase());
            assertEquals(sign, art(app.getResources().getIdentifier(name, "drawable", app.getPackageName())), character());
        }
        // A value outside the list falls back to the pig art.
        preferences.edit().putString("mySign", "Cat").commit();
        run(22);
        assertEquals(art(R.drawable.sign_pig), character());
    }

    @Test
    public void signChosenInTheSettingsScreenShowsOnTheNextFrame() {
        WallpaperHost.start();
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        WallpaperSettingsTest.click(settings, "mySign");
        // click opens the list dialog; choosing the row at Tiger's index makes the preference
        // store Tiger in the shared file.
        ListPreference signs = (ListPreference) settings.findPreference("mySign");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, signs.findIndexOfValue("Tiger"), 0);
        run(22);
        assertEquals(art(R.drawable.sign_tiger), character());
    }

    @Test
    public void speedsTurnTheWheelByElapsedClockWithoutJumpingAfterAGap() {
        Wallpaper.WallpaperEngine engine = WallpaperHost.start();
        String[] speeds = app.getResources().getStringArray(R.array.rotationSpeed);
        // Rates in degrees per second for the speed array's entries in order; one second at 15
        // gives 15 degrees.
        float[] degreesPerSecond = {7, 15, 30};
        for (int i = 0; i < speeds.length; i++) {
            preferences.edit().putString("myRotationSpeed", speeds[i]).commit();
            float rotation = engine.rotation;
            long last = engine.last;
            run(1000);
            // Measured against the engine's own last timestamp, not the 1000 ms run, so the check
            // holds whichever frame the run stops on.
            assertEquals(speeds[i], degreesPerSecond[i] * (engine.last - last) / 1000f, engine.rotation - rotation, 0.01f);
        }
        // With no stored speed the rate is 15, the same as the middle entry.
        preferences.edit().remove("myRotationSpeed").commit();
        engine.onVisibilityChanged(false);
        run(5000);
        float rotation = engine.rotation;
        // Becoming visible after five hidden seconds does not move the wheel, and the next second
        // turns it by 15 degrees per second counted from then, with the gap left out.
        engine.onVisibilityChanged(true);
        assertEquals(rotation, engine.rotation, 0f);
        long last = engine.last;
        run(1000);
        assertEquals(15f * (engine.last - last) / 1000f, engine.rotation - rotation, 0.01f);
    }

    @Test
    public void clockModeTakesTheWheelAngleFromTheTimeOfDay() {
        Wallpaper.WallpaperEngine engine = WallpaperHost.start();
        preferences.edit().putBoolean("checkBoxClock", true).commit();
        // The minute may tick during the run, so the angle is taken before and after and either
        // one passes.
        float before = clockAngle();
        run(1000);
        float after = clockAngle();
        assertTrue(engine.rotation + " from the clock", engine.rotation == before || engine.rotation == after);
        assertEquals(centre(engine.wheel), ShadowEngineSurface.surface.getPixel(370, 400));
    }

    private static float clockAngle() {
        Calendar now = Calendar.getInstance();
        // Example: 18:30 gives -(18 / 24 * 360 + 30 / 60 + 15) = -(270 + 0.5 + 15) = -285.5
        // degrees.
        return -(now.get(Calendar.HOUR_OF_DAY) / 24f * 360f + now.get(Calendar.MINUTE) / 60f + 15f);
    }

    @Test
    public void hostFindsTheWallpaperAndItsSettings() throws Exception {
        // Resolves services from the manifest; GET_META_DATA loads the wallpaper meta-data that
        // WallpaperInfo parses for the settings activity.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(Wallpaper.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        // The WallpaperInfo constructor reads the XML named in that meta-data and throws if it
        // cannot, hence the throws clause.
        assertEquals(WallpaperSettings.class.getName(), new WallpaperInfo(app, found.get(0)).getSettingsActivity());
    }

    @Test
    public void bootCompletedReachesTheBootReceiver() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        assertEquals(1, receivers.size());
        assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // The broadcast is delivered through the paused main looper, so idle runs it.
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's record of the receiver instance registered for this intent.
        assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof BootReceiver);
    }
}
