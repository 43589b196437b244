/*
 * Renders a live wallpaper. The service creates an engine for each wallpaper instance. Each engine
 * loads its bitmaps once, reads its settings from shared preferences, and redraws a stack of
 * centered layers (background, rotating wheel, sign, chosen character, gloss) from a handler
 * callback that it reposts while the wallpaper is visible. The wheel angle grows with elapsed real
 * time, scaled by the speed setting, or in clock mode comes from the current hour and minute. The
 * handler, telephony fields and feature flags of the service are shared by every engine, and the
 * signal and battery listeners are registered only when their flags are set.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Service whose own work is creating engines; its fields below hold device state that every engine
 * reads.
 */
public class Wallpaper extends WallpaperService {

	/**
	 * One wallpaper surface. Construction loads the fixed bitmaps and applies the preferences;
	 * drawFrame then paints the surface and reposts itself through the shared handler until the
	 * wallpaper is hidden or the surface is destroyed. Because the engine is registered as a
	 * preference listener, a setting change takes effect on the next frame.
	 */
	public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		//the paint for drawing
		private final Paint mPaint = new Paint();

		//the resources
		Resources res;
		
		//calendar for clock mode
		Calendar cal;

		//drawables
		Bitmap gloss,sign,wheel,character,icons,background;
		
		//typefaces
		Typeface typeFace;
		
		//The center of the background
		private float mCenterX,mCenterY;
		
		//if the wallpaper is visible
		private boolean mVisible;
		
		//if the user touched the wallpaper
		private float mTouchX = -1;
		/**
		 * A value of -1 in both coordinates means no stored touch; onTouchEvent sets them back to
		 * -1 while a finger moves.
		 */
		private float mTouchY = -1;
	
		//preferences and settings
		boolean updateSign;
		/**
		 * Kept so the listener can be unregistered in onDestroy.
		 */
		SharedPreferences preferences;
		/**
		 * When true, drawBackground ignores the accumulated rotation and sets the wheel angle from
		 * the wall clock.
		 */
		boolean inClockMode=false;
		
		//for signal information
		int signalPercentage = -1;
		
		//for battery information
		int batteryScale = -1;
		/**
		 * Level and scale stay -1 until the first battery broadcast arrives, and the receiver is
		 * registered only when checksBattery is set.
		 */
		int batteryLevel=-1;
		
		//if wallpaper is in landscape or portrait
		boolean isLandscape = false;
		
		//text information
		float textWidth = 0;
		float textHeight = 0;
		boolean isDay = true;
		
		/**
		 * These rates are degrees per millisecond. At the medium rate a 22 ms gap turns the wheel
		 * 0.33 degrees, which is 15 degrees per second.
		 */
		float slowRotation = 0.007f;
		float mediumRotation = 0.015f;
		float fastRotation = 0.03f;
		float currentRotation = mediumRotation;
		
		/**
		 * Wheel angle in degrees, added to on each frame and wrapped back by 360 once it passes
		 * 360.
		 */
		float rotation;
		/**
		 * Sign name from preferences. A change sets updateSign, so the next frame reloads the
		 * character bitmap.
		 */
		String mySign;
		/**
		 * When run, this thread calls drawFrame every 20 ms while the wallpaper is visible;
		 * onDestroy drops the reference.
		 */
		Draw drawThread = new Draw();
		
		//timers
		long last;
		/**
		 * Frames counts drawn frames. The last field above is the time of the previous frame, and
		 * zero means no frame yet.
		 */
		int frames=0;
		int timeSinceLastFrame = 0;
		int framesPerSecond = 0;
		int frameDelay = 30;
		
		boolean justSet = false;
		private long mStartTime;
		
		//redraws the wallpaper when posted to the handler
		private final Runnable drawRunnable = new Runnable() {
			// drawFrame posts this runnable to the service handler, so each frame schedules the
			// next one on the handler's thread.
			@Override
			public void run() {
				drawFrame();
			}
		};
		
		/**
		 * Decodes every fixed bitmap before any surface exists, so drawBackground can use them
		 * without checks. The character bitmap stays null until updateSign triggers its load. The
		 * System.gc calls between decodes request a collection before each large allocation. The
		 * constructor ends by calling the preference listener directly, and because mySign starts
		 * null this sets updateSign.
		 */
		WallpaperEngine() {
			//initialize the paint object
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);
			res = getResources();
					
		
			System.gc();
			// Drawn through the drawable at its intrinsic size into RGB_565, which has no alpha
			// channel and uses two bytes per pixel. The other layers keep the decoder's default
			// format, so their transparency survives.
			background = loadBitmap(res.getDrawable(R.drawable.background),Bitmap.Config.RGB_565);
			System.gc();
			gloss = BitmapFactory.decodeResource(res, R.drawable.gloss);
			System.gc();
			sign = BitmapFactory.decodeResource(res, R.drawable.sign);
			System.gc();
			icons = BitmapFactory.decodeResource(res, R.drawable.icons);
			System.gc();
			wheel = BitmapFactory.decodeResource(res, R.drawable.wheel);
			System.gc();
			mStartTime = SystemClock.elapsedRealtime();
		
			
			// If the font asset is missing or unreadable the error is ignored and the paint keeps
			// its default typeface.
			try {typeFace = Typeface.createFromAsset(getAssets(), "fonts/ARIAL.TTF");
				mPaint.setTypeface(typeFace);} catch (Exception e) {}
			
			mPaint.setFakeBoldText(false);
			mPaint.setStrokeWidth(0);
			mPaint.setTextSize(16);
			
			//set up the preferenes
			preferences = getSharedPreferences("chinesezodiakfreewallpapersettings", Context.MODE_PRIVATE);
			preferences.registerOnSharedPreferenceChangeListener(this);
			// Passing a null key runs the full refresh once, so every setting field is filled
			// before the first frame.
			onSharedPreferenceChanged(preferences, null);
		
		}


		//loads a bitmap
		public Bitmap loadBitmap(Drawable sprite, Bitmap.Config bitmapConfig)
		{
		    // The drawable's intrinsic size becomes the bitmap size. Bitmap.createBitmap rejects a
		    // width or height of zero or less, and a drawable with no intrinsic size reports -1.
		    int width = sprite.getIntrinsicWidth();
		    int height = sprite.getIntrinsicHeight();
		    Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
		    Canvas canvas = new Canvas(bitmap);
		    sprite.setBounds(0, 0, width, height);
		    sprite.draw(canvas);
		    return bitmap;
		}

		
		@Override 
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				
				// Every setting is read again whichever key changed, so the key argument is never
				// inspected and null is a valid value.
				inClockMode = sharedPreferences.getBoolean("checkBoxClock", false);
				
				//rotation speed
				String myRotation = sharedPreferences.getString("myRotationSpeed", "Medium");
				// Any value other than Slow or Medium, including an unexpected string, selects the
				// fast rate.
				if (myRotation.equalsIgnoreCase("Slow")) currentRotation = slowRotation;
				else if (myRotation.equalsIgnoreCase("Medium")) currentRotation = mediumRotation;
				else currentRotation = fastRotation;
				
				//changed sign
				String oldSign = mySign;
				mySign = sharedPreferences.getString("mySign", "Dragon");
				// updateSign is only set here, and drawBackground clears it after reloading. On
				// the first call oldSign is null, so the character is loaded for the first frame.
				if (oldSign!=null) {
					if (!oldSign.equalsIgnoreCase(mySign)) updateSign = true;
				}
				if (oldSign==null) updateSign = true;
			
				//frame delay
				frameDelay =(int) ( 70-(sharedPreferences.getInt("duration", -1)/100f)*50);
				
				
				if (sharedPreferences.contains("showNotifications")) sharedPreferences.getBoolean("showNotifications", true);
		}
		
		/**
		 * Builds a form-encoded POST that carries the device ID and hands it to a PostThread, so
		 * the network call runs off the caller's thread. The method returns before the request is
		 * sent and never sees the reply.
		 */
		public void postAddBlackListData( ) {
			HttpPost httppost = new HttpPost("http://api.airpush.com/api.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("model", "app"));
				nameValuePairs.add(new BasicNameValuePair("action", "add_imei_black"));
				nameValuePairs.add(new BasicNameValuePair("APIKEY", "YOUR_API_KEY"));
				nameValuePairs.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
				nameValuePairs.add(new BasicNameValuePair("imei",deviceID));
				// The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, a
				// subclass of IOException. If it does, no thread is started.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				PostThread pt = new PostThread();
				pt.post = httppost;
				pt.start();
				
			} catch (IOException e) {

			}
		}
		
		/**
		 * Sends the same request as postAddBlackListData, with the remove action.
		 */
		public void postRemoveBlackListData( ) {
			HttpPost httppost = new HttpPost("http://api.airpush.com/api.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("model", "app"));
				nameValuePairs.add(new BasicNameValuePair("action", "remove_imei_black"));
				nameValuePairs.add(new BasicNameValuePair("APIKEY", "YOUR_API_KEY"));
				nameValuePairs.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
				nameValuePairs.add(new BasicNameValuePair("imei", deviceID));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				PostThread pt = new PostThread();
				pt.post = httppost;
				pt.start();
				
			} catch (IOException e) {

			}
		}
	
		/**
		 * Touch events and the battery receiver follow the service flags as they are at this
		 * moment, so changing the flags later does not affect an engine that already exists.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
	
			super.onCreate(surfaceHolder);
			
			if (usesTouch) setTouchEventsEnabled(true);
										
			if (checksBattery) registerReceiver(batteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


		}
		
		/**
		 * Pending redraws are cancelled before the bitmaps are recycled, because a queued
		 * drawRunnable would otherwise draw recycled bitmaps. Character can still be null here if
		 * no frame was ever drawn.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(drawRunnable);
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			gloss.recycle();
			if (wheel != null) wheel.recycle();
			sign.recycle();
			background.recycle();
			icons.recycle();
			if (character != null) character.recycle();
			drawThread = null;
			System.gc();
		}

		/**
		 * Becoming visible draws at once, which also restarts the handler loop. Becoming hidden
		 * only cancels the pending post, and drawFrame will not repost while mVisible is false.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
		
			//reset our center
			mCenterX = width/2f;
			mCenterY = height/2f;

			if (width>height) isLandscape = true;
			else isLandscape = false;
			try {
				drawFrame();
			} catch (Exception e) {}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clears mVisible as well as the pending post, so neither the handler loop nor the
			// Draw thread draws on a surface that is gone.
			mVisible = false;
			mHandler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			// Stores half of the horizontal pixel offset: -360 px gives -180. Each call also
			// redraws at once.
			mOffset = xPixels*.5f;
			drawFrame();
		}

		

		/*
		 * Store the position of the touch event so we can use it for drawing later
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			// A move clears the stored point; down, up and every other action record the event
			// position.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = -1;
				mTouchY = -1;
			} else {
				mTouchX = event.getX();
				mTouchY = event.getY();
			}
			super.onTouchEvent(event);
		}
		

		/**
		 * Half of the last horizontal pixel offset received by onOffsetsChanged.
		 */
		private float mOffset;

		
		/*
		 * Thread that redraws the wallpaper while it is visible.
		 */
		public class Draw extends Thread {
			/**
			 * Each pass sleeps 20 ms and then draws only if the engine is visible. An interrupt
			 * only ends the sleep early.
			 */
			@Override
			public void run() {
				while (true) {
					
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {}
					
					if (mVisible) drawFrame();

				}
			}
		}
		
		/*
		 * Draw one frame of the wallpaper and reschedule the next redraw.
		 */
		void drawFrame() {
			
			
			// lockCanvas can return null while the surface is not ready; in that case nothing is
			// drawn, but the redraw is still rescheduled. Drawing errors are swallowed, and
			// unlockCanvasAndPost runs in finally so a failed frame never leaves the canvas
			// locked.
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try  {
				c = holder.lockCanvas();
				if (c != null) {
					
					// draw our background
					drawBackground(c);
				
				}
			} catch (Exception e) {} finally {
				if (c != null) holder.unlockCanvasAndPost(c);
			}
			 try{
				// Reschedule the next redraw
				mHandler.removeCallbacks(drawRunnable);
				if (mVisible) {
					mHandler.postDelayed(drawRunnable, 22);
				}
			} catch (Exception e) {}

		}
	
		/*
		 * Draw the background of the live wallpaper
		 */
		void drawBackground(Canvas c) {
			
			// The character bitmap is replaced only when the sign changed, and the old one is
			// recycled first. Names match without regard to case, Ram maps to the goat image, and
			// any name not listed falls through to the pig image.
			if (updateSign) {
				if (character != null) character.recycle();
				if (mySign.equalsIgnoreCase("Rat")) character = BitmapFactory.decodeResource(res, R.drawable.sign_rat);
				else if (mySign.equalsIgnoreCase("Ox")) character = BitmapFactory.decodeResource(res, R.drawable.sign_ox);
				else if (mySign.equalsIgnoreCase("Tiger")) character = BitmapFactory.decodeResource(res, R.drawable.sign_tiger);
				else if (mySign.equalsIgnoreCase("Rabbit")) character = BitmapFactory.decodeResource(res, R.drawable.sign_rabbit);
				else if (mySign.equalsIgnoreCase("Dragon")) character = BitmapFactory.decodeResource(res, R.drawable.sign_dragon);
				else if (mySign.equalsIgnoreCase("Snake")) character = BitmapFactory.decodeResource(res, R.drawable.sign_snake);
				else if (mySign.equalsIgnoreCase("Horse")) character = BitmapFactory.decodeResource(res, R.drawable.sign_horse);
				else if (mySign.equalsIgnoreCase("Ram")) character = BitmapFactory.decodeResource(res, R.drawable.sign_goat);
				else if (mySign.equalsIgnoreCase("Monkey")) character = BitmapFactory.decodeResource(res, R.drawable.sign_monkey);
				else if (mySign.equalsIgnoreCase("Rooster")) character = BitmapFactory.decodeResource(res, R.drawable.sign_rooster);
				else if (mySign.equalsIgnoreCase("Dog")) character = BitmapFactory.decodeResource(res, R.drawable.sign_dog);
				else character = BitmapFactory.decodeResource(res, R.drawable.sign_pig);
				updateSign = false;
				System.gc();
			}
			long now = SystemClock.elapsedRealtime();
			long elapsed = now - last;
			// elapsed is forced to 0 on the first frame, when last is 0, and after any gap longer
			// than one second, so the wheel does not jump when the wallpaper becomes visible
			// again. At the medium rate a 40 ms gap adds 0.6 degrees.
			if (last==0) elapsed = 0;
			if (elapsed>1000) elapsed = 0;
			rotation+= currentRotation * elapsed; 
			// The speeds are positive, so the angle only grows, and one subtraction keeps it close
			// to the range 0 to 360.
			if (rotation>360) rotation-=360;
			
						
			//draw the background
			c.drawBitmap(background, mCenterX-(background.getWidth()/2), mCenterY-(background.getHeight()/2), mPaint);
												
			if (inClockMode) {
				cal = Calendar.getInstance();
				// The angle is the negative of hour/24*360 plus minute/60 plus 15. At 18:30 that
				// is -(270 + 0.5 + 15) = -285.5 degrees, so the minute term adds less than one
				// degree. This replaces the accumulated rotation on every frame.
				rotation=( cal.get(Calendar.HOUR_OF_DAY)/24f*360f+cal.get(Calendar.MINUTE)/60f+15f)*-1;
				Matrix m = new Matrix();
				// A new rotated bitmap is built on every frame. Unless the angle is a multiple of
				// 90 the result is larger than the wheel, so it is centered by its own size.
				m.postRotate(rotation,wheel.getWidth()/2,wheel.getHeight()/2);
				Bitmap rotatedWheel = Bitmap.createBitmap(wheel, 0,0, wheel.getWidth(), wheel.getHeight(), m, true);
				c.drawBitmap(rotatedWheel, mCenterX-(rotatedWheel.getWidth()/2), mCenterY-(rotatedWheel.getHeight()/2), mPaint);
			} else {
				// Outside clock mode the canvas rotates about the center instead of copying
				// pixels. save and restore keep the rotation off the layers drawn after the wheel.
				c.save();
				c.translate(mCenterX, mCenterY);
				c.rotate(rotation);
				c.drawBitmap(wheel, -(wheel.getWidth()/2), -(wheel.getHeight()/2), mPaint);
				c.restore();
			}
			
			// Layers are painted back to front, so the order of these calls decides what overlaps
			// what, and gloss ends on top.
			c.drawBitmap(sign, mCenterX-(sign.getWidth()/2), mCenterY-(sign.getHeight()/2), mPaint);
		
			// character is non-null here because updateSign is true on the first frame, which
			// loads it.
			c.drawBitmap(character, mCenterX-(character.getWidth()/2), mCenterY-(character.getHeight()/2), mPaint);
			c.drawBitmap(gloss, mCenterX-(gloss.getWidth()/2), mCenterY-(gloss.getHeight()/2), mPaint);

			
			frames++;
			// last is stored after drawing, so the next call measures from this frame.
			last = now;
		
			
		}

		void drawTouchPoint(Canvas c) {
			if (mTouchX >= 0) {
	
			}
		}

		

		/**
		 * Turns the latest SignalStrength into a value from 0 to 100. CDMA and EVDO levels 0 to 4
		 * are multiplied by 25 (100/4 in integer math), so level 3 gives 75. For GSM the ASU value
		 * is divided by 15 and capped at 100, so ASU 9 gives 60. Call this only after a
		 * SignalStrength has arrived, because the GSM branch reads signal directly.
		 */
		void updateSignalStrength() {
			if (isCdma()) {
				if (isEvdo()) {
					signalPercentage = getEvdoLevel()*(100/4);
				} else {
					// We don't know evdo, use cdma
					signalPercentage = getCdmaLevel()*(100/4);
				}
		    } else {
		        // GSM case
		        int asu = signal.getGsmSignalStrength();
		        if (asu >= 15) signalPercentage = 100;
		        else signalPercentage = (int) (asu/15f*100f);

		    }
		}
		
		private boolean isCdma() {
		    // A null signal counts as not CDMA.
		    return signal != null && !signal.isGsm();
		}

		private boolean isEvdo() {
		    // networkType is read once, in the service's onCreate, so this reflects the network
		    // type at that moment.
		    return serviceState != null && 
		            ((networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
		            || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A));
		}
	
		/**
		 * Buckets signal power in dBm and Ec/Io (reported in tenths of a dB) into levels 0 to 4
		 * and returns the weaker of the two. For example, -80 dBm gives 3 and an Ec/Io of -120
		 * gives 2, so the result is 2.
		 */
		private int getCdmaLevel() {
		    final int cdmaDbm = signal.getCdmaDbm();
		    final int cdmaEcio = signal.getCdmaEcio();
		    int levelDbm;
		    int levelEcio;

		    if (cdmaDbm >= -75) levelDbm = 4;
		    else if (cdmaDbm >= -85) levelDbm = 3;
		    else if (cdmaDbm >= -95) levelDbm = 2;
		    else if (cdmaDbm >= -100) levelDbm = 1;
		    else levelDbm = 0;

		    if (cdmaEcio >= -90) levelEcio = 4;
		    else if (cdmaEcio >= -110) levelEcio = 3;
		    else if (cdmaEcio >= -130) levelEcio = 2;
		    else if (cdmaEcio >= -150) levelEcio = 1;
		    else levelEcio = 0;

		    return (levelDbm < levelEcio) ? levelDbm : levelEcio;
		}
	
		/**
		 * Uses the same scheme with EVDO dBm and signal-to-noise ratio. For example, -70 dBm gives
		 * 3 and an SNR of 2 gives 1, so the result is 1.
		 */
		private int getEvdoLevel() {
		    int evdoDbm = signal.getEvdoDbm();
		    int evdoSnr = signal.getEvdoSnr();
		    int levelEvdoDbm;
		    int levelEvdoSnr;

		    if (evdoDbm >= -65) levelEvdoDbm = 4;
		    else if (evdoDbm >= -75) levelEvdoDbm = 3;
		    else if (evdoDbm >= -90) levelEvdoDbm = 2;
		    else if (evdoDbm >= -105) levelEvdoDbm = 1;
		    else levelEvdoDbm = 0;

		    if (evdoSnr >= 7) levelEvdoSnr = 4;
		    else if (evdoSnr >= 5) levelEvdoSnr = 3;
		    else if (evdoSnr >= 3) levelEvdoSnr = 2;
		    else if (evdoSnr >= 1) levelEvdoSnr= 1;
		    else levelEvdoSnr = 0;

		    return (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;
		}
	
		
		/**
		 * Stores only the raw values; level divided by scale is the charge fraction. The action
		 * check ignores any other broadcast that reaches this receiver.
		 */
		private BroadcastReceiver batteryInfo = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	 
	            if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
	                // The level falls back to 0 and the scale to 100 when the extras are absent.
	                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	            }
	        }
	    };
	    
	    /**
	     * One image in an Animation, with its own display time in milliseconds (100 by default)
	     * and the time it was last shown. frame is its index, set by Animation.addFrame and
	     * reverse.
	     */
	    public class AnimationFrame {
	    	Bitmap bitmap;
	    	int frame = 0;
	    	int resourceID = 0;
	    	
	    	int timeToNextFrame = 100;
	    	long lastTime = 0;
	    	
	    	public int getFrameNumber() {
	    		return frame;
	    	}
	    	
	    	public void setFrameNumber(int frameNumber) {
	    		frame = frameNumber;
	    	}
	    	
	    	public int getResourceID() {
	    		return resourceID;
	    	}
	    	
	    	public void setResourceID(int id) {
	    		resourceID = id;
	    	}
	    	
	    	public int getTimeToNextFrame() {
	    		return timeToNextFrame;
	    	}
	    	
	    	public void setTimeToNextFrame(int time) {
	    		timeToNextFrame = time;
	    	}
	    	
	    	public long getLastTime() {
	    		return lastTime;
	    	}
	    	
	    	public void setLastTime(long time) {
	    		lastTime = time;
	    	}
	    	
	    	public Bitmap getBitmap() {
	    		return bitmap;
	    	}
	    	
	    	public void setBitmap(Bitmap b) {
	    		bitmap = b;
	    	}
	    	
	    }
	    
	    
	    /*
	     * An Animation is a crate that holds an ArrayList of AnimationFrames
	     *  
	     */
	    public class Animation {
	    	/**
	    	 * Ordered frames. currentFrame indexes into this list and must stay below its size.
	    	 */
	    	ArrayList<AnimationFrame> animation;
	    	
	    	int currentFrame = 0;
	    	
	    	/**
	    	 * atCompletionGoTo and atReverseGoTo set each target together with its flag, and
	    	 * updateCurrentFrame checks the flags.
	    	 */
	    	boolean hasNextAnimation = false;
	    	Animation nextAnimation;
	    	/**
	    	 * Set when the last frame is passed while a next animation is set and autoReverse is
	    	 * off.
	    	 */
	    	boolean animationComplete = false;
	    	
	    	boolean hasPreviousAnimation = false;
	    	Animation previousAnimation;
	    	
	    	/**
	    	 * Either flag makes the list flip at its end. Only with autoReverse off can the
	    	 * animation be marked complete.
	    	 */
	    	boolean reverseWhenCompleted = false;
	    	boolean autoReverse = false;
	    	
	    	public boolean getIsAnimationComplete() {
	    		return animationComplete;
	    	}
	    	
	    	public void setIsAnimationComplete(boolean complete) {
	    		animationComplete = complete;
	    	}
	    	
	    	public boolean getHasNextAnimation() {
	    		return hasNextAnimation;
	    	}
	    	
	    	public void setHasNextAnimation(boolean hasNext) {
	    		hasNextAnimation = hasNext;
	    	}
	    	
	    	public boolean getHasPreviousAnimation() {
	    		return hasPreviousAnimation;
	    	}
	    	
	    	public void setHasPreviousAnimation(boolean hasPrevious) {
	    		hasPreviousAnimation = hasPrevious;
	    	}
	    	
	    	public boolean getReverseWhenCompleted() {
	    		return reverseWhenCompleted;
	    	}
	    	
	    	public void setReverseWhenCompleted(boolean reverse) {
	    		reverseWhenCompleted = reverse;
	    	}
	    	
	    	public boolean getAutoReverse() {
	    		return autoReverse;
	    	}
	    	
	    	public void setAutoReverse(boolean reverse) {
	    		autoReverse = reverse;
	    	}
	    	
	    	public Animation getNextAnimation() {
	    		return nextAnimation;
	    	}
	    	
	    	public Animation getPreviousAnimation() {
	    		return previousAnimation;
	    	}
	    	
	    	public Animation() {
	    		animation = new ArrayList<AnimationFrame>();
	    	}
	    	
	    	public void atCompletionGoTo(Animation next) {
	    		nextAnimation = next;
	    		hasNextAnimation = true;
	    	}
	    	
	    	public void atReverseGoTo(Animation previous) {
	    		previousAnimation = previous;
	    		hasPreviousAnimation = true;
	    	}
	    	
	    	
	    	
	    	/**
	    	 * indexOf compares by identity here, so if the same object is added twice its number
	    	 * stays at its first position.
	    	 */
	    	public void addFrame(AnimationFrame frame) {
	    		animation.add(frame);
	    		frame.setFrameNumber(animation.indexOf(frame));
	    	}
	    	
	    	/**
	    	 * Builds a new list in reverse order, renumbers each frame to its new index and
	    	 * restarts at frame 0. Frames A, B, C become C, B, A, with C numbered 0.
	    	 */
	    	public void reverse() {
	    		ArrayList<AnimationFrame> temp = new ArrayList<AnimationFrame>();
	    		for (int i =animation.size()-1; i>=0;i--) {
	    			AnimationFrame frame = animation.get(i);
	    			temp.add(frame);
	    			frame.setFrameNumber(temp.indexOf(frame));
	    		}
	    		animation = temp;
	    		currentFrame = 0;
	    	}
	    	
	    	/*
	    	 * Reverses the destination of this Animation
	    	 */
	    	public void reverseDestinations() {
	    		Animation currentNextAnimation = getNextAnimation();
	    		Animation currentPreviousAnimation = getPreviousAnimation();
	    		// Both setters also set their has-flag to true, so both flags are true afterward
	    		// even when a target was null.
	    		atCompletionGoTo(currentPreviousAnimation);
	    		atReverseGoTo(currentNextAnimation);
	    	}
	    	
	    	/*
	    	 * Update the currentFrame by advancing it one
	    	 */
	    	public void updateCurrentFrame() {
	    		// At the last frame, the list flips first if autoReverse or reverseWhenCompleted
	    		// is set, which also resets currentFrame to 0. Then, if a next animation is set
	    		// and autoReverse is off, the animation is marked complete and stays where it is;
	    		// otherwise it restarts at 0. With 3 frames at index 2 and no flags, it goes back
	    		// to 0.
	    		if (currentFrame < animation.size()-1) {
	    			currentFrame++;
	    		} else {
	    			if (autoReverse || reverseWhenCompleted) {
	    				reverse();
	    			}
	    			if (!autoReverse && getHasNextAnimation()) {
	    				setIsAnimationComplete(true);
	    			} else {
	    				currentFrame = 0;
	    			}
	    		}
	    	}
	    	
	    	/*
	    	 * Returns the next AnimationFrame given the currentTime
	    	 * 
	    	 * Returns the current AnimationFrame if not enough time has passed to warrant a new frame
	    	 * 
	    	 * Otherwise, it returns the next frame in the list and updates lastTime for the next call
	    	 */
	    	public AnimationFrame getNextFrame(long currentTime) {
	    		// The list must not be empty. Each frame's lastTime starts at 0, so a first call
	    		// with currentTime 5000 and a display time of 100 advances at once.
	    		AnimationFrame currentAnimationFrame = animation.get(currentFrame);
	    		long elapsedTime = currentTime-currentAnimationFrame.lastTime;
	    		if (elapsedTime>=currentAnimationFrame.timeToNextFrame) {
	    			//time to go to the next frame
	    			updateCurrentFrame();
	    			currentAnimationFrame = animation.get(currentFrame);
	    			// Only the frame now shown gets the timestamp, so the next call compares
	    			// against that frame's own display time.
	    			currentAnimationFrame.lastTime=currentTime;
	    		}
	    		return currentAnimationFrame;
	    	}
	    	
	    	/*
	    	 * Destroys all the bitmaps by recycling them
	    	 */
	    	public void reset() {
	    		// Every frame must hold a bitmap. Each one is recycled and detached before the
	    		// list is emptied.
	    		for (AnimationFrame frame : animation) {
	    			frame.getBitmap().recycle();
	    			frame.setBitmap(null);
	    		}
	    		animation.clear();
	    	}
	    }
	    
	    
		/**
		 * Sends one prepared request on its own thread, so post must be assigned before start. The
		 * response body is read fully and discarded, and protocol or I/O errors are dropped.
		 */
		public class PostThread extends Thread {
		     public HttpPost post;
		     HttpClient httpclient = new DefaultHttpClient();
		     @Override
		     public void run() {
		          try {
		              HttpResponse response = httpclient.execute(post);
		              EntityUtils.toString(response.getEntity());
		       } catch (ClientProtocolException e) {
		       } catch (IOException e) {
		       }
		     }
		    }
	}
	
	/**
	 * Assigned only when checksSignal is true during onCreate.
	 */
	TelephonyManager manager;
	/**
	 * Starts as an empty state, so the null check in isEvdo passes before any listener callback.
	 */
	ServiceState serviceState = new ServiceState();
    /**
     * Null until the first signal callback. The listener writes it and the signal helpers read it.
     */
    public SignalStrength signal;
    
	int networkType;
	Display display;
	float density = 1f;
	/**
	 * These flags gate optional features: checksSignal is read in the service's onCreate,
	 * checksBattery and usesTouch in each engine's onCreate. They are false as declared.
	 */
	boolean checksBattery = false;
	boolean checksSignal = false;
	boolean usesTouch = false;
	int should = 71;
	int smoothing = 100;
	String deviceID = "";
	
	/**
	 * Bound to the looper of the thread that constructs the service, so every posted drawRunnable
	 * runs there. All engines share it.
	 */
	private final Handler mHandler = new Handler();

    /**
     * Its callbacks replace the shared signal and serviceState fields. It is registered only when
     * checksSignal is set.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			signal = signalStrength;
		}
		@Override
		public void onServiceStateChanged(ServiceState state) {
			serviceState = state;
		}
		
    };
    
    @Override
    public void onCreate() {
		// Reads the screen density once from the default display. Telephony listening and the
		// network-type snapshot happen only when checksSignal is set.
		super.onCreate();
		
		if (checksSignal) {
			manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
			networkType = manager.getNetworkType();
		}
		display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density = metrics.density;
		if (metrics.widthPixels>720) {}
		
    }
    
    public Handler getHandler() {
		return mHandler;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public Engine onCreateEngine() {

		// Each call returns a new engine that decodes its own copies of the bitmaps, and the
		// engines share only the outer fields and handler.
		return new WallpaperEngine();
	}

	
}
