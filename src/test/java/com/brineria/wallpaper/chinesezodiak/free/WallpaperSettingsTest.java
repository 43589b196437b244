/*
 * Tests the settings activity through its visible controls: each test builds a resumed activity,
 * clicks a preference row, dialog row or button, and reads the intent that was started. click is
 * shared with WallpaperTest so it can pick a preference as a user would. The last test works the
 * static lastAdShown timestamp and the hasAd flag against Robolectric's simulated clock to pin the
 * five-minute ad interval.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.Ad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    /**
     * setup runs create, start, postCreate, resume and visible, so the preference list and the
     * extra views exist.
     */
    private final WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();

    /** Taps the preference's row in the screen's list, as a user does. */
    static void click(WallpaperSettings settings, String key) {
        // Idles first so the list view's adapter has its rows before positions are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int position = 0; position < screen.getRootAdapter().getCount(); position++) {
            // Matches by identity against the preference object; a key with no row leads to no
            // click and no error.
            if (screen.getRootAdapter().getItem(position) == settings.findPreference(key)) {
                // A null view is passed; only the position picks the row.
                settings.getListView().performItemClick(null, position, 0);
            }
        }
        // Runs what the click posted, such as showing a dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started() {
        // Takes and removes the next started intent; when nothing was started it is null and
        // getAction throws, failing the test.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void opensWithThePreferencesTheEngineReadsAndTheExtraViews() {
        // The same file name WallpaperTest writes to, so values set here reach the engine.
        assertEquals("chinesezodiakfreewallpapersettings", settings.getPreferenceManager().getSharedPreferencesName());
        assertEquals("Dragon", ((ListPreference) settings.findPreference("mySign")).getValue());
        assertEquals("Medium", ((ListPreference) settings.findPreference("myRotationSpeed")).getValue());
        assertNotNull(settings.findPreference("checkBoxClock"));
        assertTrue(settings.findPreference("bestApps") instanceof ButtonPreference);
        assertNotNull(settings.findPreference("allApps"));
        // Five rows, one for each preference checked above.
        assertEquals(5, settings.getListView().getAdapter().getCount());
        assertNotNull(settings.findViewById(R.id.twitterButton));
        assertNotNull(settings.findViewById(R.id.facebookButton));
    }

    @Test
    public void allAppsOpensThePublisherSearch() {
        click(settings, "allApps");
        assertEquals("market://search?q=pub:\"Example Developer\"", started());
    }

    @Test
    public void bestAppsDialogRowsOpenTheirStorePages() {
        click(settings, "bestApps");
        ViewGroup custom = ((ButtonPreference) settings.findPreference("bestApps")).getDialog().findViewById(android.R.id.custom);
        // The dialog's custom view holds a ScrollView around one LinearLayout whose children are
        // the rows; each row has an image first and the clickable part second.
        LinearLayout rows = (LinearLayout) ((ScrollView) custom.getChildAt(0)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            assertTrue(row.getChildAt(0) instanceof ImageView);
            row.getChildAt(1).performClick();
            // started consumes each intent, so the list records the pages in row order.
            opened.add(started());
        }
        assertEquals(List.of("market://details?id=com.brineria.galaxybowl",
                "market://details?id=com.brineria.wallpaper.nightfall",
                "market://details?id=com.brineria.wallpaper.starlight",
                "market://details?id=com.brineria.TheFloorIsLava.free"), opened);
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        settings.findViewById(R.id.twitterButton).performClick();
        assertEquals("http://www.twitter.com/ExampleStudio", started());
        settings.findViewById(R.id.facebookButton).performClick();
        assertEquals("http://www.facebook.com/ExampleStudio", started());
    }

    @Test
    public void fullVersionButtonOpensThePaidListing() {
        // The full-version button is found by position as the last child of the content layout, so
        // adding a view after it breaks this test.
        ViewGroup layout = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) layout.getChildAt(layout.getChildCount() - 1)).performClick();
        assertEquals("market://details?id=com.brineria.wallpaper.chinesezodiak", started());
    }

    @Test
    public void backShowsTheReceivedInterstitialAtMostOnceInFiveMinutes() {
        // lastAdShown is static and outlives other tests, so it is reset; after a five-minute
        // advance the gap from 0 is at least five minutes, the ad shows and the current elapsed
        // time is stamped.
        WallpaperSettings.lastAdShown = 0;
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        settings.onBackPressed();
        assertEquals(SystemClock.elapsedRealtime(), WallpaperSettings.lastAdShown);
        assertTrue(settings.isFinishing());

        long shown = WallpaperSettings.lastAdShown;
        // Four minutes later is inside the interval: a new activity has its ad, yet back leaves
        // the stamp unchanged and still finishes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        WallpaperSettings again = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // The stub's loadAd posts onReceiveAd; per this assertion it has already run by the time
        // setup returns.
        assertTrue(again.hasAd);
        again.onBackPressed();
        assertEquals(shown, WallpaperSettings.lastAdShown);
        assertTrue(again.isFinishing());

        WallpaperSettings other = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        other.hasAd = false;
        // A received Ad other than the activity's own interstitial leaves hasAd false.
        other.onReceiveAd(new Ad() {});
        assertFalse(other.hasAd);
    }
}
