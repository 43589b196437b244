/*
 * Runs the wallpaper's settings screen. It loads the preference hierarchy into a named
 * shared-preferences file, wires a store-search link, and hands itself to the ButtonPreference so
 * that dialog's buttons can launch intents. It then replaces the content with an extra layout
 * holding two social-link image buttons. It also starts loading an interstitial ad and listens for
 * it: onReceiveAd sets hasAd, and onBackPressed shows the ad only once one has arrived and more
 * than five minutes have passed since the last showing in this process.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.appbrain.AppBrain;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AdListener  {
    
    /**
     * Static, so the five-minute spacing holds across recreations of this activity within one
     * process. Starting at 0 makes the first ad eligible whenever the device has been up for more
     * than 300000 ms.
     */
    static long lastAdShown = 0;
    InterstitialAd interstitial;
    /**
     * Set only by onReceiveAd and never cleared, so after one showing later back presses can call
     * show again once five more minutes pass.
     */
    boolean hasAd = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must precede addPreferencesFromResource so the inflated preferences read and write this
        // named file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("chinesezodiakfreewallpapersettings");
        addPreferencesFromResource(R.xml.wallpaper_settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        // The keys looked up here must match keys in wallpaper_settings.
        Preference allAppsPref = findPreference("allApps");
        allAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
     public boolean onPreferenceClick(Preference preference) {

      Uri uri = Uri.parse("market://search?q=pub:\"Example Developer\"");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);


      // Returning true marks the click as handled.
      return true;
     }
    });
        
        {
            Preference clockPref = findPreference("checkBoxClock");
            Preference rotationSpeedPref = findPreference("myRotationSpeed");
            Preference signPref = findPreference("mySign");

            // All three preferences are explicitly enabled on every creation.
            rotationSpeedPref.setEnabled(true);
            signPref.setEnabled(true);
            clockPref.setEnabled(true);
        }
        
        ((ButtonPreference) findPreference("bestApps")).parentSettings = this;
        
        
        // Set up additional views
        
        setContentView(R.layout.additional_preferences);
        // findViewById now searches the additional_preferences layout set just above, which must
        // contain views with these ids.
        ImageView twitterButton = (ImageView) findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                Uri uri = Uri.parse( "http://www.twitter.com/ExampleStudio");
                Intent it = new Intent( Intent.ACTION_VIEW, uri );
                startActivity(it);
            }
        });
        
        ImageView facebookButton = (ImageView) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                Uri uri = Uri.parse( "http://www.facebook.com/ExampleStudio");
                Intent it = new Intent( Intent.ACTION_VIEW, uri );
                startActivity(it);
            }
        });
        
        // Initializes the AppBrain SDK with this activity.
        AppBrain.initApp(this); 
        
        // Create the interstitial.
        interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest();
        // Loading runs asynchronously; the result arrives through the AdListener callbacks below.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(this);

    }
    
    

    
    /**
     * Called when the shared preferences change
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }



    public void showContent(View view) {
        // The signature fits a layout android:onClick handler. It opens the store details page for
        // the package id given here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brineria.wallpaper.chinesezodiak"));
        startActivity(intent);
    }

/* 
 * Show the ad, at most once every five minutes
 */
@Override
public void onBackPressed() {
    // The limit is 5 * 60 * 1000 = 300000 ms. If the last showing was at 1000000 and now is
    // 1250000, the gap is 250000, so no ad is shown.
    if (SystemClock.elapsedRealtime() - lastAdShown > 5 * 60 * 1000 && hasAd) {
        lastAdShown = SystemClock.elapsedRealtime();
        interstitial.show();
    }
    // The base back handling runs whether or not an ad was shown, and finish then closes the
    // screen.
    super.onBackPressed();
    finish();
}

@Override
public void onDestroy() {
    super.onDestroy();
}

/**
 * Empty AdListener callbacks this class must implement; dismissing the ad, load failure, leaving
 * the app and presentation need no action.
 */
public void onDismissScreen(Ad arg0) {
}

public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
}

public void onLeaveApplication(Ad arg0) {
}

public void onPresentScreen(Ad arg0) {
}

public void onReceiveAd(Ad ad) {
    Log.d("OK", "Received ad");
    // Identity check so only this activity's interstitial sets the flag.
    if (ad == interstitial ) {
        hasAd = true;
    }
}


}
