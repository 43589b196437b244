/*
 * Builds a dialog preference whose content is a scrollable vertical list of four rows, each with a
 * thumbnail beside a button that opens an app-store details page through a market URI. The dialog
 * view is built by onCreateDialogView. Every button click starts its view intent through
 * parentSettings, so the owning settings activity must assign that field before any button is
 * pressed. Nothing is saved: the preference is marked non-persistent, and the bind and
 * initial-value hooks only defer to the base class.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ButtonPreference extends DialogPreference {
    
    /**
     * Context used to construct every view in the dialog.
     */
    private Context mContext;

    /**
     * Raw android:dialogMessage and android:text values from the XML declaration; each is null
     * when its attribute is absent.
     */
    private String mDialogMessage, mSuffix;

    /**
     * Namespace URI needed to look up standard android attributes by name through AttributeSet.
     */
    private static final String androidns="http://schemas.android.com/apk/res/android";
    /**
     * Replaced with new Button instances each time the dialog view is built.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    
    /**
     * Activity that launches the store intents; WallpaperSettings.onCreate assigns it after
     * inflating the preference hierarchy.
     */
    WallpaperSettings parentSettings;

    public ButtonPreference(Context context, AttributeSet attrs) { 
        super(context,attrs); 
        mContext = context; 
        // No value is written to shared preferences for this key, since the dialog only offers
        // links.
        setPersistent(false);

        mDialogMessage = attrs.getAttributeValue(androidns,"dialogMessage");
        mSuffix = attrs.getAttributeValue(androidns,"text");
    } 

    @Override 
    protected View onCreateDialogView() { 

        // A ScrollView holds a single child, so all rows go into one vertical LinearLayout that
        // can scroll when taller than the dialog.
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the inset is 6 px on every side regardless of screen
        // density.
        mainLayout.setPadding(6,6,6,6);

        {

            // Each braced block builds one row: the thumbnail first, then the button, so the image
            // sits on the left.
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView image1 = new ImageView(mContext);
            // The thumbnail is drawn as the view's background, and the view is added with
            // LinearLayout's default wrap-content params.
            image1.setBackgroundResource(R.drawable.galaxybowlmini);

            layout.addView(image1);

            button1 = new Button(mContext);
            button1.setText("Galaxy Bowling 3D");
            // Width wrap_content with weight 1.0 makes the button take all horizontal space left
            // after the image, and its height fills the row.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
            button1.setLayoutParams(params);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse( "market://details?id=com.brineria.galaxybowl");
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    // Launched from the settings activity rather than mContext, so the store page
                    // opens on top of the settings screen.
                    parentSettings.startActivity(it);
                }
            });

            layout.addView(button1);

            mainLayout.addView(layout);
        }
        {

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView image1 = new ImageView(mContext);
            // Second row, built the same way as the first with its own thumbnail and store id.
            image1.setBackgroundResource(R.drawable.nightfallmini);

            layout.addView(image1);

            button2 = new Button(mContext);
            button2.setText("Nightfall Live Wallpaper");
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
            button2.setLayoutParams(params);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse( "market://details?id=com.brineria.wallpaper.nightfall");
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    parentSettings.startActivity(it);
                }
            });

            layout.addView(button2);

            mainLayout.addView(layout);
        }
        {

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView image1 = new ImageView(mContext);
            // Third row, repeating the same layout pattern.
            image1.setBackgroundResource(R.drawable.starlightmini);

            layout.addView(image1);

            button3 = new Button(mContext);
            button3.setText("Starlight Live Wallpaper");
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
            button3.setLayoutParams(params);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse( "market://details?id=com.brineria.wallpaper.starlight");
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    parentSettings.startActivity(it);
                }
            });

            layout.addView(button3);

            mainLayout.addView(layout);
        }
        {

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView image1 = new ImageView(mContext);
            // Fourth row; its click handler follows the same intent path as the other three.
            image1.setBackgroundResource(R.drawable.floorislavamini);

            layout.addView(image1);

            button4 = new Button(mContext);
            button4.setText("Floor is Lava Free");
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
            button4.setLayoutParams(params);
            button4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse( "market://details?id=com.brineria.TheFloorIsLava.free");
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    parentSettings.startActivity(it);
                }
            });

            layout.addView(button4);

            mainLayout.addView(layout);
        }
        
        // The column becomes the ScrollView's only child.
        scrollView.addView(mainLayout);
        
        return scrollView;
    }

    @Override 
    protected void onBindDialogView(View v) { 
        // Adds nothing to the base binding.
        super.onBindDialogView(v); 
    }

    @Override 
    protected void onSetInitialValue(boolean restore, Object defaultValue) { 
        // Defers to the base class; with persistence off, no stored value is restored.
        super.onSetInitialValue(restore, defaultValue); 
    }
}
