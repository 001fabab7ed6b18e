/*
 * Abstract Activity base for a game engine. onCreate builds the GL renderer, sound pool and music
 * player, onSurfaceCreated sets up the view, and onDrawFrame drives the game through the static
 * GameListener. Input arrives on the UI thread: touches go into two pointer lists, key and
 * joystick events into per-device GamePadState and RemoteState objects, and accelerometer values
 * into an array. Each unpaused frame copies that input into fixed current and previous arrays plus
 * a merged common pad, so code can compare frames. Call order matters: onCreate, then
 * onSurfaceCreated allocates the input arrays and sets bSurfaceCreated, and onDrawFrame holds back
 * Update and Draw until the consent flow sets bstartListener. The static listener, Renderer and
 * spriteBatch are shared and cleared in onDestroy, and the ad banner is shown and hidden with
 * slide animations on the UI thread.
 */
package com.prilanor.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Configuration fields such as showLicenseScreenOnStart, dataIsInZip, mainVersion, forceEGL10,
 * soundChannels, scaleToWidth and the native size are read inside onCreate, so a subclass has to
 * set them before calling super.onCreate. maxGamePads and maxRemotecontrollers are read again on
 * every surface creation.
 */
public abstract class GameActivity extends Activity implements SensorEventListener, Animation.AnimationListener {
	/**
	 * Disable Pixel smooth Filter (GL_Linear) and enable GL_Nearest Filter
	 */
	public void dontFilterTextures(){
		// Both statics are set together, so choosing unfiltered textures also switches on
		// pixelPerfect; nothing in this class turns either back off.
		GameActivity.bDontFilterTexture = true;
		GameActivity.pixelPerfect = true;
	}
	
	/**
	 * Marks the device as a TV when the system UI mode reports television. checkTVMode calls it
	 * only on API 13 and above, and it never clears isTV.
	 */
	@TargetApi(13)
	void checkGoogleTVMode(){
		UiModeManager uiManager = (UiModeManager)getSystemService(Context.UI_MODE_SERVICE);
		if(uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
			isTV = true;
	}
	
	/**
	 * Detects TV hardware from Build.MODEL alone. String.matches needs the whole model to fit the
	 * pattern, so these patterns test for the prefix AFT and, for isStick, AFTM. Example: model
	 * AFTMM sets both flags, while AFTB sets only isTV.
	 */
	void checkAmazonTVMode(){
		if(Build.MODEL.matches("AFT(.*)")){
			isTV = true;
			if(Build.MODEL.matches("AFTM(.*)"))
				isStick = true;
		}
	}
	
	/**
	 * Manualy check if activity run on an TV
	 *
	 */
	public void checkTVMode(){
		// The model-name check runs first, and the UI-mode check runs only if it found nothing, so
		// either route can detect a TV. A detected TV also starts with isGamePadActive set, so
		// input handling begins in pad mode.
		checkAmazonTVMode();
		if(!isTV && Build.VERSION.SDK_INT >=13)
			checkGoogleTVMode();
		if(isTV)
			isGamePadActive = true;
			
	}
	
	/**
	 * Reads the id saved by savePrilaNorNewsId from the private file prilaNorNewsId and raises
	 * lastNewsID to it if larger, never lowering it. Returns true on success. Any failure (missing
	 * file, bad XML, attribute that does not parse) is swallowed and returns false with lastNewsID
	 * unchanged. Example: lastNewsID 7 with stored 5 stays 7; stored 9 gives 9.
	 */
	boolean loadPrilaNorNewsId(){
		
		try{
			FileInputStream file  = openFileInput("prilaNorNewsId");
			FileInputStream incoming = new FileInputStream(file.getFD());
			DocumentBuilder builder  = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document settings        = builder.parse(incoming);
			Element root             = settings.getDocumentElement();
			String attribute 		 = root.getAttribute("lastNewsID");
			
			int newNewsId = 0;
			if(attribute != null)
				newNewsId = Integer.parseInt(attribute);
			if(GameActivity.this.lastNewsID < newNewsId)
				GameActivity.this.lastNewsID = newNewsId;
			
			incoming.close();
			file.close();
			
			return true;
		}catch(Exception e){
			
		}
		
		return false;
	}
	/**
	 * open a website from a url
	 * <li>params: url <br />
	 */
	public void openUrl(String url){
		// Hands the URL to whatever app handles ACTION_VIEW. If starting the activity throws, for
		// example because no app can handle the intent, the stack trace is printed and the call
		// returns normally.
		try {
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( url ) );
			GameActivity.this.startActivity( browse );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * open the facebook page of the studio
	 */
	public void showFaceBookSite(){
		// Works like openUrl with a fixed page address.
		try {
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.facebook.com/ExampleStudio" ) );
			GameActivity.this.startActivity( browse );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a one-element XML document, Config with attribute lastNewsID, into the private file
	 * prilaNorNewsId, replacing earlier contents; loadPrilaNorNewsId reads it back. Unlike the
	 * loader it does not swallow errors: any serializer or file failure is rethrown as a
	 * RuntimeException.
	 */
	public void savePrilaNorNewsId(){
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Config");
			serializer.attribute("", "lastNewsID", Integer.toString(GameActivity.this.lastNewsID));
			serializer.endTag("", "Config");
			serializer.endDocument();
			FileOutputStream file = openFileOutput("prilaNorNewsId",Context.MODE_PRIVATE);
			file.write(writer.toString().getBytes());
			file.close();
		}catch(Exception e){
		    throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Shows the prepared Message dialog on the UI thread, but only once newsReaded is set and only
	 * while isNewsOpened is false. isNewsOpened is set just before show, and nothing happens if
	 * Message is still null.
	 */
	public void showNews(){
		if(!newsReaded || isNewsOpened)
			return;
		
		runOnUiThread(new Runnable() {
			
			@Override
	         public void run() {
				 if (Message != null){
					 isNewsOpened = true;
					 Message.show();
				 }
		     }
		});
	}
	
	
	/**
	 * Base implementation: returns the given news id unchanged.
	 */
	public int readNews(int newID,String message){
		return newID;
	}
	
	public int readNews(String message) {
		// Delegates with news id 0, so the base implementation returns 0.
		return readNews(0, message);
	}
	
	//dialog
	 public boolean initBuyDialog(){
		 // Counts app starts in the private file startCounter and asks the listener to show the
		 // buy dialog on every fifth start. Counting stops if the file buyDialog begins with the
		 // byte 1. createBuyDialog runs on every call, before that opt-out check. A true result
		 // means a show was posted; the dialog itself appears later on the UI thread.
		 boolean showDialog = false;
		 buyDialog = true;
		 listener.createBuyDialog();
		 //*************************FIND OUT BOOL VALUE*********************/
		 try {
			InputStream end = openFileInput("buyDialog");
			// read() returns one byte, or -1 for an empty file. Only the exact value 1 opts out,
			// and a missing file leaves buyDialog true.
			if(end.read() == 1){
				buyDialog = false;
			}
			
		} catch (IOException e2) {
		}
		 //*************************COUNT STARTS NUMBER*********************/
		if(buyDialog) {
			try {
				
				InputStream end= openFileInput("startCounter");
				// The counter is stored as a single byte. An empty file makes read() return -1,
				// which the increment below turns into 0.
				startCounter = end.read();
			} catch (FileNotFoundException e1) {
				startCounter = 0;
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				startCounter = 0;
			}
			// Example: a stored 4 becomes 5, which posts the dialog and writes 0 back; a stored 2
			// becomes 3, and 3 is written.
			startCounter++;

			//*********************** SHOW DIALOG AT 5 starts**********************/
			if (startCounter >= 5) {

				startCounter = 0;
				
				runOnUiThread(new Runnable() {
					
					public void run() {

						listener.showBuyDialog();

					}});
				showDialog = true;
			}
 
			try {

				// write(int) keeps only the low eight bits. Because the counter is reset at 5, it
				// always fits in one byte.
				FileOutputStream buyDialogOut = openFileOutput("startCounter", Context.MODE_PRIVATE);
				buyDialogOut.write(startCounter);
				buyDialogOut.close();

			} catch (Exception e) {
			}
		}
		return showDialog;
	 }

	
	 /**
	  * Decodes four bytes as a big-endian int, the inverse of convertIntToByteArray. Each byte is
	  * masked with 0xFF first because Java bytes are signed and would otherwise sign-extend: a
	  * lone 0xFF byte would become -1 and set every higher bit. Example: {0, 0, 1, 2} gives 258.
	  * Any length other than 4 throws IllegalArgumentException.
	  */
	 public int convertByteArrayToInt(byte[] b) 
	{
	    	        if (b.length != 4) throw new IllegalArgumentException("buffer length must be 4 bytes!");
	    	        
	                  return 	b[3] & 0xFF |
	                             (b[2] & 0xFF) << 8 |
	                             (b[1] & 0xFF) << 16 |
	                             (b[0] & 0xFF) << 24;
	    	        
	    }
	
	 public byte[] convertIntToByteArray(int n)
	{
	    	        byte[] b = new byte[4];
	    	        // The unsigned shift and the narrowing casts put the most significant byte
	    	        // first. Example: 258 gives {0, 0, 1, 2}, and -1 gives four bytes of 0xFF.
	    	        b[0] = (byte)(n >>> 24);
	    	        b[1] = (byte)(n >>> 16);
	    	        b[2] = (byte)(n >>> 8);
	    	        b[3] = (byte)n;
	    	        
	            return b;
	    	}
	
	/**
	 * Sets the design resolution from which scalefactor, the viewport and tileSafeArea are
	 * derived. The values take effect the next time onCreate or setUpViewPort computes them, not
	 * at once.
	 */
	public void setNativeResolution(float nativeWidth,float nativeHeight){
		this.nativeWidth = nativeWidth;
		this.nativeHeight = nativeHeight;
		
	}
	/**
	 * if true the native width is scaled to the viewport width, otherwise the native height<br />
	 * by default the height is scaled!
	 */
	public void setScaleToWidth(boolean scaleToWidth){
		// Read by onCreate and setUpViewPort. True makes scalefactor nativeWidth divided by the
		// viewport width; false makes it nativeHeight divided by the viewport height.
		this.scaleToWidth = scaleToWidth;
	}
	

	/**
	 * Releases the sound pool, the music player, the accelerometer listener and the static engine
	 * references.
	 */
	 @Override
	    public void onDestroy() {
			// Audio objects are released before their fields are nulled, so the null checks in
			// stopMusic and playMusic then treat them as gone.
			if(soundPool != null){
				soundPool.release();
				soundPool = null;
			}
			if(mediaPlayer != null){
				mediaPlayer.release();
				mediaPlayer = null;
			}
			((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(this);
			// listener, Renderer and spriteBatch are static, so they are cleared to stop them
			// holding this destroyed instance's objects. A later onCreate builds a new Renderer
			// because the field is null, and onSurfaceCreated builds a new spriteBatch. The
			// listener must be set again through setGameListener.
			listener = null;
			Content = null;
		
			spriteBatch = null;
			Renderer = null;
			super.onDestroy();
	    }
	 
	 
	 	/**
	 	 * Returns the default display's current width and height in pixels, so the values swap
	 	 * when the device rotates; nothing is cached.
	 	 */
	 	public Vector2 getDeviceScreenSize(){
	 		Vector2 screenSize = new Vector2();
	 		Display display = getWindow().getWindowManager().getDefaultDisplay();
	 		screenSize.Y = display.getHeight();
	 		screenSize.X = display.getWidth();
	 		return screenSize;
	 	}
	/**
	 * Static, so every activity instance shares it. onDrawFrame calls its Update and Draw, and
	 * startListener calls its LoadContent. showAd and hideAd cast it to an AnimationListener, and
	 * the consent code casts it to an Activity.
	 */
	public static GameListener listener; // point to the game loop
	
	/**
	 * Created in onCreate only when null, so later instances reuse it until onDestroy clears it.
	 */
	public static CStateRenderer Renderer; //Renderer
	public static SpriteBatch spriteBatch = null;
	public static boolean is3DMode = false; // force 3D mode
	/**
	 * Written by onDrawFrame on every frame: 10 while the left half is drawn in 3D mode, -10 for
	 * the right half, and 0 otherwise.
	 */
	public static float inGameXOffset = 0; // Offset X value to perform inGame Effect like 3D Game View!
	public ContentManager Content = null;
	/**
	 * Opened in onCreate from mainVersion and patchVersion when dataIsInZip is set. readTextFile
	 * and loadMusic then read from it instead of the assets.
	 */
	public ZipResourceFile expansionFile;
	/** 
	 * true if data is read from the SD card directory
	 */
	public static boolean onSDCard = false;
	/**
	 * Joined as base path, slash, this value, then the file name, with no separator added after
	 * it. A non-empty value therefore needs its own trailing slash. Example: mygame/ with
	 * intro.txt gives the storage root plus /mygame/intro.txt.
	 */
	public static String SDCardDirectory = "";
	public static boolean pixelPerfect = false;
	public float xaxis;
	public float yaxis;
	/**
	 * These sizes fix the length of the current and previous state arrays built in
	 * onSurfaceCreated, and resetInputDeviceStates indexes up to them, so they must not change
	 * once the surface exists. getNewControllers also stops adding devices beyond them.
	 */
	int maxGamePads = 16;
	int maxRemotecontrollers = 16;
	/**
	 * Use this variable to skip update frames, if the apps runs slow.
	 */
	public int skipUpdate = 0;
	/**
	 * Count of parallel soundFX that can be played with engine!
	 */
	public int soundChannels = 16;
	
	/**
	 * Main version of the APK expansion file
	 */
	public int mainVersion = 1;
	/**
	 * Patch version of the APK expansion file
	 */
	public int patchVersion = 0;
	
	/**
	 * if true all Data(assets) are read from the APK expansion file!
	 */
	public boolean dataIsInZip = false;
	
	public final static String TAG = "ExampleGameEngine";
	public int viewPortWidth;
	public int viewPortHeight;
	/**
	 * Design resolution in game units. With these defaults, the aspect ratio ax in setUpViewPort
	 * is 480 / 800 = 0.6.
	 */
	public float nativeWidth = 480;
	public float nativeHeight = 800;
	boolean landscape;
	boolean scaleToWidth = false;
	/**
	 * true if the game/app is in Pause state.
	 */
	boolean isPaused = false;
	/**
	 * initBuyDialog sets this to true and sets it back to false when the opt-out file says so;
	 * starts are only counted while it is true.
	 */
	boolean buyDialog = false; 
	int startCounter = 0;
	/**
	 * Dialog builder that showNews shows. It is null here, so showNews does nothing until
	 * something assigns it.
	 */
	public AlertDialog.Builder Message = null;
	public Vibrator vibrator = null;
	/**
	 * Preserve the OpenGL context on pause
	 * @note Only usable with API Level 11
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void preserveContext(){
		// Needs Renderer and its glSurface to exist. onSurfaceCreated calls this on API 11 and
		// above, after onCreate has created the renderer.
		Renderer.glSurface.setPreserveEGLContextOnPause(true);
	}
	
	/**
	 * Hide the Navigation bar!
	 */
	@SuppressWarnings("deprecation")
	public void hideBar(){
		// Posts the flag change to the UI thread and skips it if the surface does not exist yet.
		// API 19 and above get one set of visibility flags, API 11 to 18 another, and older
		// versions nothing.
		if(Build.VERSION.SDK_INT >= 19){
			runOnUiThread(new Runnable() {
				@TargetApi(19)
				@Override
				public void run() {
					
					if(Renderer!=null && Renderer.glSurface != null)
						Renderer.glSurface.setSystemUiVisibility(4102);
		        }
		  });
		}else
		if(Build.VERSION.SDK_INT >= 11){
			runOnUiThread(new Runnable() {
				@TargetApi(11)
				@Override
	            public void run() {
					
					if(Renderer!=null && Renderer.glSurface != null)
						Renderer.glSurface.setSystemUiVisibility(1);
					
	            }
	        });
		}
		
	}
	
	public void Exit(){
		// Ends the activity through finish, so the normal onPause and onDestroy sequence releases
		// audio and sensors.
		finish();
	}
	
	public float textureScaleFactor = 1.0f;
	public boolean softwareRenderer = false;
	public boolean is16BitScreenMode;
	public boolean soundPoolWorkaround = false;
	public boolean isAdRemoverPurchased = false;
	
    /**
     * Seconds since the previous unpaused frame, capped at maxTime. Set by onDrawFrame and passed
     * to Update.
     */
    float deltaTime;

    
    /**
     * Divisor for the spare viewport space in setUpViewPort. A value of 2 centres the letterboxed
     * image; other values push it towards one side.
     */
    public float offsetRatio = 2f;
    
    // SoundEffect Enviroment////////////////////
	public SoundPool soundPool = null;
	public MediaPlayer mediaPlayer;
	/**
	 * Accumulates deltaTime on each unpaused frame, but only while soundPoolWorkaround is on,
	 * which happens on API 9 and below.
	 */
	float nextSoundPlay = 0;
	///////////////////////
	
	
	
	public boolean useMediaButtons = false;
	/**
	 * Set by checkTVMode and its helpers; nothing in this class clears them again.
	 */
	public boolean isTV = false;
	public boolean isStick = false;
	
	/**
	 * Highest news id seen. loadPrilaNorNewsId only ever raises it, and savePrilaNorNewsId stores
	 * it.
	 */
	int lastNewsID = 0;
	boolean newsReaded = false;
	public boolean isNewsOpened = false;
	
	
	/**
	 * Holds 24 until onCreate replaces it with the runtime's maximum heap in megabytes.
	 */
	public long maxMemory = 24;
	
	/**
	 * Chooses the renderer class in onCreate. True uses CEGL10Renderer directly; false tries
	 * CEGL20Renderer and falls back to CEGL10Renderer if that leaves glSurface null.
	 */
	public boolean forceEGL10 = true;
	
	
	/**
	 * consentStatus holds the outcome of the consent flow. consentStatusReceived tells onDrawFrame
	 * that the asynchronous consent lookup has answered. buttonLicenseNeeded is saved together
	 * with the status by writeConsentStatus.
	 */
	public ConsentStatus consentStatus = null;
	boolean consentStatusReceived = false;
	public boolean buttonLicenseNeeded = true;
	
	/**
	 * isHideAd is true while the banner is hidden or being hidden. setShowAd records whether the
	 * game last asked to show (showAd) or hide (hideAd); the delayed re-show in onDrawFrame only
	 * fires while it is true.
	 */
	public boolean isHideAd = false;
	public boolean setShowAd = true;
	
	/**
	 * Upper bound for deltaTime in seconds. Example: a 50 ms gap would give 0.05, which is cut to
	 * about 0.0333.
	 */
	public float maxTime = 1/30f;
	
	/**
	 * Starts at 0, so the first timed frame measures time since the epoch, and that value is cut
	 * down to maxTime.
	 */
	long lastFrameTime = 0;
	
	
	/**
	 * viewArea is the whole screen in game units, and tileSafeArea is the part of it inside the
	 * native design rectangle. setUpViewPort sets both.
	 */
	public CRectangle viewArea;

		public CRectangle tileSafeArea;

		ConsentForm.Builder licenseScreenBuilder = null;
		
		long lastFrameStart;

		/**
		 * The standard matrices are loaded when null is passed to the load methods, and touch
		 * positions are unprojected with them.
		 */
		public CMatrix standardViewMatrix = new CMatrix();
		public CMatrix standardModelMatrix = new CMatrix();
		CMatrix standardProjectionsMatrix = new CMatrix();
		
		/**
		 * The matrix objects loaded last. The load methods compare against them by reference to
		 * skip repeated copies.
		 */
		CMatrix lastViewMatrix  = null;
		CMatrix lastModelMatrix = null;
		CMatrix lastProjectionMatrix = null;
		
		
		/**
		 * Game units per screen pixel; setUpViewPort shows a worked value.
		 */
		public float scalefactor = 1;
		
		public float posXFactor = 1;
		
		public float posYFactor = 1;
		/**
		 * Makes LoadContent run only once per activity instance, even though startListener can be
		 * reached from more than one place.
		 */
		boolean isLoaded = false;
		
		/**
		 * x, y, width and height in pixels, set by setUpViewPort. Used for unprojection and for
		 * splitting the screen in 3D mode.
		 */
		public int[] viewport 		= new int[4];
		/**
		 * Shared scratch result for gluUnProject, overwritten by each unprojection.
		 */
		float[] out 		 		= new float[4];
		
		
		/**
		 * Working matrices that the load methods copy into. This class never replaces the objects,
		 * only their contents.
		 */
		public CMatrix viewMatrix 	  = new CMatrix();
		public CMatrix modelMatrix    = new CMatrix();
		public CMatrix projectionMatrix= new CMatrix();
		
		public boolean npotSupported = false;
		
		/**
		 * When true at start-up, onCreate looks for a saved consent and, failing that, asks the
		 * consent service. The game starts only once the flow clears this flag or sets
		 * bstartListener.
		 */
		public boolean showLicenseScreenOnStart = false;
		
		/**
		 * Set on the second and later surface creations so that startListener calls
		 * newSufaceCreated on the listener.
		 */
		boolean reloadExternalTextures = false;
		
		 ConsentForm licenseScreen = null;
		 
		 public CMatrix backupMatrix  = new CMatrix();
		 
		 
		 /**
		  * bSurfaceCreated is set by onSurfaceCreated and gates onDrawFrame and
		  * resetInputDeviceStates. bstartListener means consent is settled. skipLicenceUpdate
		  * becomes true after the first frame that ran startListener.
		  */
		 boolean bSurfaceCreated = false;
		 boolean bstartListener  = false;

		 boolean skipLicenceUpdate = false;

		 /**
		  * Must be true before showAd or hideAd will animate anything.
		  */
		 public boolean adIsThere = false;

		/**
		 * Live state objects that the key and motion handlers write into. getNewControllers
		 * replaces the whole lists, so a reference kept to an old element stops receiving input.
		 */
		public ArrayList<GamePadState> gameContollers = new ArrayList<GamePadState>();
		public ArrayList<RemoteState> remoteContollers = new ArrayList<RemoteState>();
		
		/**
		 * Per-pointer queues of touch samples. UI-thread handlers append to them, and
		 * lockTouchEvents and unLockTouchEvents consume them; all of these go through synchronized
		 * methods.
		 */
		volatile Vector<CTouchHelper> touchList0 = new Vector<CTouchHelper>();
		volatile Vector<CTouchHelper> touchList1 = new Vector<CTouchHelper>();
		
		/**
		 * When true, getRemoteControllerIds drops devices whose names match the HDMI, Virtual, i2c
		 * or button patterns.
		 */
		public boolean skipVirtualDevices = false;
		/**
		 * Set by any key or joystick event from a known device. Cleared on each unpaused frame
		 * after it has switched isGamePadActive on.
		 */
		public boolean commonGamePadEvent = false;
	  
	
		/**
		 * When true, onDrawFrame does not clear the colour buffer, so the previous frame's
		 * contents stay.
		 */
		public boolean doNotClearColorBufferBit = false;
		/**
		 * 0 when the display's natural orientation is landscape, and
		 * Configuration.ORIENTATION_PORTRAIT otherwise. onSensorChanged uses it to decide whether
		 * to swap accelerometer axes.
		 */
		int mNaturalOrientation; 
		
		
		/**
		 * When true, focus changes neither pause the game nor schedule the ad.
		 */
		public boolean donotPauseOnWindowFocusChanged = false;
		
		/**
		 * Stores the listener in the static field, so it applies to every GameActivity until it is
		 * replaced or cleared in onDestroy.
		 */
		public void setGameListener(GameListener listener){
			GameActivity.listener = listener;
		}
		
		public int getViewportWidth(){
			return viewPortWidth;
		}
		
		public int getViewportHeight(){
			return viewPortHeight;
		}
		
		public float getDeltaTime(){
			return deltaTime;
		}

	
	/**
	 * Values come from onSensorChanged after the natural-orientation axis swap. They stay 0 until
	 * initAccelerometer has registered the listener and an event has arrived.
	 */
	public float getAccelerationOnXAxis(){
		return acceleration[0];
	}
	public float getAccelerationOnYAxis(){
		return acceleration[1];
	}
	public float getAccelerationOnZAxis(){
		return acceleration[2];
	}
	
	/**
	 * returns the device ids of connected RemoteControllers
	 */
	
	public ArrayList<Integer> getRemoteControllerIds (){
		// Collects input devices that look like remotes: not gamepads or joysticks, but with
		// keyboard or D-pad source bits. Example: a device with only SOURCE_KEYBOARD is listed,
		// while one with SOURCE_GAMEPAD and SOURCE_KEYBOARD is not.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// On API 9 and below the list is empty, so no remote is ever recognised.
		if(Build.VERSION.SDK_INT <= 9)
			return ids;
		
		
		 // Iterate over all devices and check if they are a RemoteController
		for (int deviceId : InputDevice.getDeviceIds()) {
	        InputDevice dev = InputDevice.getDevice(deviceId);
	        int sources = dev.getSources();
	        // Dont process GamePads !
	        if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
	                || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK))
	          continue;
	        // Each mask result is compared with the full constant because SOURCE values share
	        // class bits; a plain non-zero test would also match unrelated sources of the same
	        // class.
	        if (!(((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) || ((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) ))
	          continue;
	        String name = dev.getName();
	        if(skipVirtualDevices){
	        	if(name != null){
	        		// String.matches must match the whole name, so these patterns test for the
	        		// prefixes HDMI or Virtual and the substrings i2c or button, case-sensitively.
	        		if(name.matches("HDMI(.*)") || name.matches("Virtual(.*)") || name.matches("(.*)i2c(.*)") || name.matches("(.*)button(.*)"))
	        			continue;
	        	}
	        }
	        
	        // Keeps an id out of the list if the device list repeats it.
	        if(!ids.contains(deviceId))
	        	ids.add(deviceId);

	      }
		return ids;
	}
	
	/**
	 * returns GameControllerIDs
	 */
	public ArrayList<Integer> getGameControllerIds() {
		 // Lists devices whose sources include the full gamepad or joystick bits, without
		 // duplicates. The list is empty on API 9 and below.
		 ArrayList<Integer> gameControllerDeviceIds = new ArrayList<Integer>();
		 if(Build.VERSION.SDK_INT <= 9)
			return gameControllerDeviceIds;
		 // Iterate over all devices and check if they are a GamePad!
		 for (int deviceId : InputDevice.getDeviceIds()) {
		   int sources = InputDevice.getDevice(deviceId).getSources();
		 
		   if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
		         || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)){
			   if (!gameControllerDeviceIds.contains(deviceId))
				   gameControllerDeviceIds.add(deviceId);
		      
		   }
		 }
		 return gameControllerDeviceIds;
	}
	
	/**
	 * Reads one axis: from a historical sample when historyPos is 0 or more, or from the current
	 * sample when it is negative. Returns 0 when the device reports no range for the axis or the
	 * value lies within the flat dead zone. Example: with flat 0.1, a value of 0.05 becomes 0,
	 * while -0.3 is kept.
	 */
	@TargetApi(12)
	private static float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
	   final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
	   if (range != null) {
	       final float flat = range.getFlat();
	       final float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
	       // Ignore axis values that are within the input device's reported flat center.
	       if (Math.abs(value) > flat) {
	           return value;
	       }
	   }
	   return 0;
	}
	/**
	 * Copies one motion sample into the pad's trigger slots: both sticks through the dead-zone
	 * filter, the two analog triggers with fallbacks, and the hat switch as D-pad buttons.
	 */
	@TargetApi(12)
	private void processJoystickInput(GamePadState currentGamePadState,
            MotionEvent event,
            int historyPos) {

		 InputDevice mInputDevice = event.getDevice();
		
		 // Stick mapping: X and Y are the left stick, and Z and RZ are the right stick.
		 float lstick_x = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_X, historyPos);
		 currentGamePadState.trigger[GamePadState.AXIS_STICK_LEFT_X] = lstick_x;
		 
		 float rstick_x = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Z, historyPos);
		 currentGamePadState.trigger[GamePadState.AXIS_STICK_RIGHT_X] = rstick_x;
		 
		 float lstick_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Y, historyPos);
		 currentGamePadState.trigger[GamePadState.AXIS_STICK_LEFT_Y] = lstick_y;
		 
		 float rstick_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RZ, historyPos);
		 currentGamePadState.trigger[GamePadState.AXIS_STICK_RIGHT_Y] = rstick_y;
		 
		 
		 // left trigger: brake axis, falls back to the left trigger axis
		 float brake = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_BRAKE) : event.getHistoricalAxisValue(MotionEvent.AXIS_BRAKE, historyPos);
		 float l2 = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_LTRIGGER) : event.getHistoricalAxisValue(MotionEvent.AXIS_LTRIGGER, historyPos);
		 // Example: brake 0 and LTRIGGER 0.4 store 0.4. A non-zero brake wins over the trigger
		 // axis.
		 currentGamePadState.trigger[GamePadState.AXIS_TRIGGER_LEFT] = (brake == 0) ? l2 : brake;
		
		 // right trigger: throttle axis, falls back to the right trigger axis, then the gas axis
		 float throttle = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_THROTTLE) : event.getHistoricalAxisValue(MotionEvent.AXIS_THROTTLE, historyPos);
		 float r2 = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_RTRIGGER) : event.getHistoricalAxisValue(MotionEvent.AXIS_RTRIGGER, historyPos);
		 float gas = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_GAS) : event.getHistoricalAxisValue(MotionEvent.AXIS_GAS, historyPos);
		 
		 // Throttle wins, then RTRIGGER, then GAS. Example: throttle 0, RTRIGGER 0 and GAS 0.7
		 // store 0.7.
		 if (throttle == 0)
			 throttle = (r2 == 0) ? gas : r2;
		 currentGamePadState.trigger[GamePadState.AXIS_TRIGGER_RIGHT] = throttle;
		
		 
		  // DPad is a lil different...
	      float dpadx = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_HAT_X)
	              : event.getHistoricalAxisValue(MotionEvent.AXIS_HAT_X, historyPos);
	      float dpady = (historyPos < 0) ? event.getAxisValue(MotionEvent.AXIS_HAT_Y)
	              : event.getHistoricalAxisValue(MotionEvent.AXIS_HAT_Y, historyPos);
	      
	      // Any hat movement hands the D-pad slots back to the hat. D-pad key events set
	      // dPadKeyCode true, and while it stays true the hat code below leaves those slots to the
	      // key handlers.
	      if(dpadx != 0 || dpady != 0)
	    	  currentGamePadState.dPadKeyCode = false;
	      
	      if(currentGamePadState.dPadKeyCode == false){
	          if(dpadx > 0){
	        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 1;
	        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 0;
	          }else
	        	  if(dpadx < 0){
	        		  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 0;
		        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 1;
	        	  }else{
	        		  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 0;
		        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 0;
	        	  }
	          
	          
	          // Hat Y is positive downwards. Example: dpadx -1 and dpady 1 set left and down to 1,
	          // and right and up to 0.
	          if(dpady > 0){
	        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 0;
	        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 1;
	          }else
	        	  if(dpady < 0){
	        		  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 1;
		        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 0;
	        	  }else{
	        		  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 0;
		        	  currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 0;
	        	  }
	  }
	   
}
/**
 * Called on every key down
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The first back press is consumed and tracked, so onKeyUp sees isTracking and consumes the
	// release too; the game reads the press later through isPressedBack. Repeats and Alt+Back fall
	// through to the device lookup and then to Activity.onKeyDown.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !event.isAltPressed()) {
		
        event.startTracking();
        backKeyPressed = true;
        return true; 
    }

    
    // Finds the state object for the event's device. Pads are searched first, and remotes only if
    // no pad matched; with duplicate ids the last match wins.
    GamePadState currentGamePadState = null;
    RemoteState remoteState = null;
    for(GamePadState controller : gameContollers){
		if(controller.deviceID == event.getDeviceId()){
    		commonGamePadEvent = true;
    		currentGamePadState = controller;
    	}
	}
	if(currentGamePadState == null){
		 for (RemoteState remote : remoteContollers) {
	   	        	
			 if (remote.deviceID == event.getDeviceId()) {
				 commonGamePadEvent = true;
		        	remoteState = remote;
	    	}
		}
	}
	
	// An unknown device triggers a full rescan. The rescan replaces every state object, so any
	// input currently held on other devices is dropped; then the lookup is repeated once.
	if(remoteState == null && currentGamePadState == null){
		getNewControllers();
		//Try again to assing controller!
		for(GamePadState controller : gameContollers){
    		if(controller.deviceID == event.getDeviceId()){
        		commonGamePadEvent = true;
        		currentGamePadState = controller;
        	}
    	}
		if(currentGamePadState == null){
			 for (RemoteState remote : remoteContollers) {
		   	        	
				 if (remote.deviceID == event.getDeviceId()) {
					 commonGamePadEvent = true;
			        	remoteState = remote;
		    	}
			}
		}
	}
	
	// From API 12 on, the numbered button key codes are mapped as well.
	if (Build.VERSION.SDK_INT >= 12)
		return performeKeyDownAPI12(keyCode,event,currentGamePadState,remoteState);
	else
		return performeKeyDownAPI9(keyCode,event,currentGamePadState,remoteState);
}


/**
 * isDestroyed needs API 17, so isGone checks the version first and below API 17 asks only
 * isFinishing.
 */
@TargetApi(17)
boolean isGone17() {
	return isFinishing() || isDestroyed();
}
@TargetApi(12)
boolean isGone12(){
	return isFinishing();
}

boolean isGone(){
	if(Build.VERSION.SDK_INT >= 17)
		return isGone17();
	else
		return isGone12();
}

// Remote trigger slots: 0 select, 2 start, 3 menu, 4 left, 5 right, 6 up, 7 down, 8 ok,
// 9 play/pause, 10 rewind, 11 fast forward
@TargetApi(12)
private boolean performeKeyDownAPI12(int keyCode, KeyEvent event,
		GamePadState currentGamePadState, RemoteState remoteState) {
	// Sets the matching slot to 1 on a pad or, for keys a remote can send, on the remote, which is
	// also marked connected. Each listed key returns true even when no device state was found, so
	// the key is consumed either way. Unlisted keys go to Activity.onKeyDown.
	switch (keyCode) {
    case KeyEvent.KEYCODE_BUTTON_A:
    case KeyEvent.KEYCODE_BUTTON_1:
	    if (currentGamePadState != null) 
	         	 currentGamePadState.trigger[GamePadState.BUTTON_A] = 1.0f;
	    return true;
    
       case KeyEvent.KEYCODE_BUTTON_B:
       case KeyEvent.KEYCODE_BUTTON_2:
       if (currentGamePadState != null) 
    	   currentGamePadState.trigger[GamePadState.BUTTON_B] = 1.0f;
       return true;
       
       case KeyEvent.KEYCODE_BUTTON_X:
       case KeyEvent.KEYCODE_BUTTON_3:
       if (currentGamePadState != null) 
    	   currentGamePadState.trigger[GamePadState.BUTTON_X] = 1.0f;
       return true;
       
      case KeyEvent.KEYCODE_BUTTON_Y:
      case KeyEvent.KEYCODE_BUTTON_4:
      if (currentGamePadState != null) 
    	  currentGamePadState.trigger[GamePadState.BUTTON_Y] = 1.0f;
      return true;
    
           case KeyEvent.KEYCODE_BUTTON_L1:
           if (currentGamePadState != null) 
        	   currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_LEFT] = 1.0f;
          return true;
          
         case KeyEvent.KEYCODE_BUTTON_R1:
         if (currentGamePadState != null) 
        	 currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_RIGHT] = 1.0f;
         return true;
         
        case KeyEvent.KEYCODE_BUTTON_THUMBL:
        if (currentGamePadState != null) 
        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_LEFT] = 1.0f;
        return true;
        
        case KeyEvent.KEYCODE_BUTTON_THUMBR:
        if (currentGamePadState != null) 
        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_RIGHT] = 1.0f;
        return true;
    
           // Start, select, enter, the D-pad and menu go to the remote only when no pad matched.
           case KeyEvent.KEYCODE_BUTTON_START:
        	   if (currentGamePadState != null){ 
	         	 currentGamePadState.trigger[GamePadState.BUTTON_START] = 1.0f;
	         }else{
	        	   if(remoteState != null){
	    	        	remoteState.isConnected = true;
	    	        	remoteState.trigger[2] = 1.0f;
	    	        }
	         }
          return true;
        
           case KeyEvent.KEYCODE_BUTTON_SELECT:
           case KeyEvent.KEYCODE_BUTTON_7:
        	   if (currentGamePadState != null){ 
	         	 currentGamePadState.trigger[GamePadState.BUTTON_SELECT] = 1.0f;
	         }else{
	        	   if(remoteState != null){
	    	        	remoteState.isConnected = true;
	    	        	remoteState.trigger[0] = 1.0f;
	    	        }
	         }
          return true;
          
     case KeyEvent.KEYCODE_DPAD_CENTER:
     case KeyEvent.KEYCODE_ENTER:
     	   if (currentGamePadState != null){ 
	         	currentGamePadState.trigger[GamePadState.BUTTON_DPAD_CENTER] = 1.0f;
	         }else{
	        	   if(remoteState != null){
	    	        	remoteState.isConnected = true;
	    	        	remoteState.trigger[8] = 1.0f;
	    	        }
	         }
      return true;
     
    // D-pad keys set dPadKeyCode, so processJoystickInput stops overwriting these slots from the
    // hat until the hat moves. Numpad 8, 6, 4 and 2 act as up, right, left and down.
    case KeyEvent.KEYCODE_DPAD_UP:
    case KeyEvent.KEYCODE_NUMPAD_8:
  	  if (currentGamePadState != null) {
 		 currentGamePadState.dPadKeyCode = true;
 		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 1.0f;
 	 }else{
 		 if(remoteState != null ){
 			remoteState.isConnected = true;
 			remoteState.trigger[6] = 1.0f;
 		 }
 	 }
  	  return true;
    
   case KeyEvent.KEYCODE_DPAD_RIGHT:
   case KeyEvent.KEYCODE_NUMPAD_6:
	   if (currentGamePadState != null){
		   currentGamePadState.dPadKeyCode = true;
		   currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 1.0f;
	   }else{
		   if(remoteState != null){
		   	remoteState.isConnected = true;
		   	remoteState.trigger[5] = 1.0f;
		   }
	   }
	   return true;
   
  case KeyEvent.KEYCODE_DPAD_LEFT:
  case KeyEvent.KEYCODE_NUMPAD_4:
	  if (currentGamePadState != null){
		  currentGamePadState.dPadKeyCode = true;
		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 1.0f;
	 }else{
		 if(remoteState != null){
	    		remoteState.isConnected = true;
	    	    remoteState.trigger[4] = 1.0f;
	     }
	 }
	  return true;
   
  case KeyEvent.KEYCODE_DPAD_DOWN:
  case KeyEvent.KEYCODE_NUMPAD_2:
	  if (currentGamePadState != null) {
		  currentGamePadState.dPadKeyCode = true;
		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 1.0f;
	 }else{
		 if(remoteState != null ){
		 		remoteState.isConnected = true;
		 		remoteState.trigger[7] = 1.0f;
		 }
	 }
	  return true;
	  
	  // TV related Events
		    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
		    	// Media keys are claimed only when useMediaButtons is on, and then only for
		    	// remotes. Otherwise they pass to Activity.onKeyDown so the system can handle
		    	// them.
		    	if (useMediaButtons){
			    	if (currentGamePadState == null && remoteState != null) {
			    		remoteState.isConnected = true;
			    		remoteState.trigger[9] = 1.0f;
			    	}
				}else{
					return super.onKeyDown(keyCode, event);
				}
			   return true;
		    case KeyEvent.KEYCODE_MEDIA_REWIND: 
		    	if (useMediaButtons){
			    	if (currentGamePadState == null && remoteState != null) {
			    		remoteState.isConnected = true;
			    		remoteState.trigger[10] = 1.0f;
			    	}
				}else{
					return super.onKeyDown(keyCode, event);
				}
			   return true;
		    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
		    	if (useMediaButtons){
			    	if (currentGamePadState == null && remoteState != null) {
			    		remoteState.isConnected = true;
			    		remoteState.trigger[11] = 1.0f;
			    	}
				}else{
					return super.onKeyDown(keyCode, event);
				}
			   return true;
				
		    // Tab is treated as the menu key.
		    case KeyEvent.KEYCODE_MENU:
		    case KeyEvent.KEYCODE_TAB:
		    	if (currentGamePadState != null) {
		    		currentGamePadState.trigger[GamePadState.BUTTON_MENU] = 1.0f;
		    	}else{
		    		if(remoteState != null){
		    		remoteState.isConnected = true;
		    		remoteState.trigger[3] = 1.0f;
		    		}	
		    	}
		    	return true;
		  // END TV Related Events
}
	
	return super.onKeyDown(keyCode, event);
}
	/**
	 * Same mapping as the API 12 variant, without the numbered aliases for A, B, X and SELECT; Y
	 * still accepts BUTTON_4.
	 */
	private boolean performeKeyDownAPI9(int keyCode, KeyEvent event,
			GamePadState currentGamePadState, RemoteState remoteState) {
			
			switch (keyCode) {
		    case KeyEvent.KEYCODE_BUTTON_A:
			    if (currentGamePadState != null) 
			         	 currentGamePadState.trigger[GamePadState.BUTTON_A] = 1.0f;
			    return true;
		    
		       case KeyEvent.KEYCODE_BUTTON_B:
		       if (currentGamePadState != null) 
		    	   currentGamePadState.trigger[GamePadState.BUTTON_B] = 1.0f;
		       return true;
		       
		       case KeyEvent.KEYCODE_BUTTON_X:
		       if (currentGamePadState != null) 
		    	   currentGamePadState.trigger[GamePadState.BUTTON_X] = 1.0f;
		       return true;
		       
		      case KeyEvent.KEYCODE_BUTTON_Y:
		      case KeyEvent.KEYCODE_BUTTON_4:
		      if (currentGamePadState != null) 
		    	  currentGamePadState.trigger[GamePadState.BUTTON_Y] = 1.0f;
		      return true;
		    
		           case KeyEvent.KEYCODE_BUTTON_L1:
		           if (currentGamePadState != null) 
		        	   currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_LEFT] = 1.0f;
		          return true;
		          
		         case KeyEvent.KEYCODE_BUTTON_R1:
		         if (currentGamePadState != null) 
		        	 currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_RIGHT] = 1.0f;
		         return true;
		         
		        case KeyEvent.KEYCODE_BUTTON_THUMBL:
		        if (currentGamePadState != null) 
		        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_LEFT] = 1.0f;
		        return true;
		        
		        case KeyEvent.KEYCODE_BUTTON_THUMBR:
		        if (currentGamePadState != null) 
		        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_RIGHT] = 1.0f;
		        return true;
		    
		           case KeyEvent.KEYCODE_BUTTON_START:
		        	   if (currentGamePadState != null){ 
			         	 currentGamePadState.trigger[GamePadState.BUTTON_START] = 1.0f;
			         }else{
			        	   if(remoteState != null){
			    	        	remoteState.isConnected = true;
			    	        	remoteState.trigger[2] = 1.0f;
			    	        }
			         }
		          return true;
		        
		           case KeyEvent.KEYCODE_BUTTON_SELECT:
		        	   if (currentGamePadState != null){ 
			         	 currentGamePadState.trigger[GamePadState.BUTTON_SELECT] = 1.0f;
			         }else{
			        	   if(remoteState != null){
			    	        	remoteState.isConnected = true;
			    	        	remoteState.trigger[0] = 1.0f;
			    	        }
			         }
		          return true;
		          
		     case KeyEvent.KEYCODE_DPAD_CENTER:
		     case KeyEvent.KEYCODE_ENTER:
		     	   if (currentGamePadState != null){ 
			         	currentGamePadState.trigger[GamePadState.BUTTON_DPAD_CENTER] = 1.0f;
			         }else{
			        	   if(remoteState != null){
			    	        	remoteState.isConnected = true;
			    	        	remoteState.trigger[8] = 1.0f;
			    	        }
			         }
		      return true;
		     
		    case KeyEvent.KEYCODE_DPAD_UP:
		    case KeyEvent.KEYCODE_NUMPAD_8:
		  	  if (currentGamePadState != null){ 
		 		 currentGamePadState.dPadKeyCode = true;
		 		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 1.0f;
		 	 }else{
		 		 if(remoteState != null ){
		 			remoteState.isConnected = true;
		 			remoteState.trigger[6] = 1.0f;
		 		 }
		 	 }
		 	  return true;
		     
		   case KeyEvent.KEYCODE_DPAD_RIGHT:
		   case KeyEvent.KEYCODE_NUMPAD_6:
			   if (currentGamePadState != null){
				   currentGamePadState.dPadKeyCode = true;
				   currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 1.0f;
			   }else{
				   if(remoteState != null){
				   	remoteState.isConnected = true;
				   	remoteState.trigger[5] = 1.0f;
				   }
			   }
			   return true;
		   
		  case KeyEvent.KEYCODE_DPAD_LEFT:
		  case KeyEvent.KEYCODE_NUMPAD_4:
			  if (currentGamePadState != null){
				  currentGamePadState.dPadKeyCode = true;
				 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 1.0f;
			 }else{
				 if(remoteState != null){
			    		remoteState.isConnected = true;
			    	    remoteState.trigger[4] = 1.0f;
			     }
			 }
			  return true;
		   
		  case KeyEvent.KEYCODE_DPAD_DOWN:
		  case KeyEvent.KEYCODE_NUMPAD_2:
			  if (currentGamePadState != null){
				  currentGamePadState.dPadKeyCode = true;
				 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 1.0f;
			 }else{
				 if(remoteState != null ){
				 		remoteState.isConnected = true;
				 		remoteState.trigger[7] = 1.0f;
				 }
			 }
			  return true;
			  
			  // TV related Events
				    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
				    	if (useMediaButtons){
					    	if (currentGamePadState == null && remoteState != null) {
					    		remoteState.isConnected = true;
					    		remoteState.trigger[9] = 1.0f;
					    	}
						}else{
							return super.onKeyDown(keyCode, event);
						}
					   return true;
				    case KeyEvent.KEYCODE_MEDIA_REWIND: 
				    	if (useMediaButtons){
					    	if (currentGamePadState == null && remoteState != null) {
					    		remoteState.isConnected = true;
					    		remoteState.trigger[10] = 1.0f;
					    	}
						}else{
							return super.onKeyDown(keyCode, event);
						}
					   return true;
				    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
				    	if (useMediaButtons){
					    	if (currentGamePadState == null && remoteState != null) {
					    		remoteState.isConnected = true;
					    		remoteState.trigger[11] = 1.0f;
					    	}
						}else{
							return super.onKeyDown(keyCode, event);
						}
					   return true;
						
				    case KeyEvent.KEYCODE_MENU:
				    case KeyEvent.KEYCODE_TAB:
				    	if (currentGamePadState != null) {
				    		currentGamePadState.trigger[GamePadState.BUTTON_MENU] = 1.0f;
				    	}else{
				    		if(remoteState != null){
				    		remoteState.isConnected = true;
				    		remoteState.trigger[3] = 1.0f;
				    		}	
				    	}
				    	return true;
				  // END TV Related Events
	}
		
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Mirrors onKeyDown with 0 instead of 1, but it does not rescan for unknown devices and does
	 * not set commonGamePadEvent.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Consumes the release of a back press that onKeyDown tracked; backKeyPressed was already
		// set on the down event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && !event.isAltPressed()){
         	return true;
		
		}
		
	     GamePadState currentGamePadState = null;
	     RemoteState remoteState = null;
	     for(GamePadState controller : gameContollers){
	    		if(controller.deviceID == event.getDeviceId()){
       		   currentGamePadState = controller;
       	}
	}
		if(currentGamePadState == null){
			 for (RemoteState remote : remoteContollers) {
				 if (remote.deviceID == event.getDeviceId()) {
			        remoteState = remote; 
			     }
			}
		}
		
		if (Build.VERSION.SDK_INT >= 12)
			return performeKeyUpAPI12(keyCode,event,currentGamePadState,remoteState);
		else
			return performeKeyUpAPI9(keyCode,event,currentGamePadState,remoteState);
		

	}
	/**
	 * Releases set the slot back to 0. Remotes are not marked connected on release.
	 */
	@TargetApi(12)
	private boolean performeKeyUpAPI12(int keyCode, KeyEvent event,
			GamePadState currentGamePadState, RemoteState remoteState) {

		switch (keyCode) {
	    case KeyEvent.KEYCODE_BUTTON_A:
	    case KeyEvent.KEYCODE_BUTTON_1:
		    if (currentGamePadState != null) 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_A] = 0.0f;
		    return true;
	    
	       case KeyEvent.KEYCODE_BUTTON_B:
	       case KeyEvent.KEYCODE_BUTTON_2:
	       if (currentGamePadState != null) 
	    	   currentGamePadState.trigger[GamePadState.BUTTON_B] = 0.0f;
	       return true;
	       
	       case KeyEvent.KEYCODE_BUTTON_X:
	       case KeyEvent.KEYCODE_BUTTON_3:
	       if (currentGamePadState != null) 
	    	   currentGamePadState.trigger[GamePadState.BUTTON_X] = 0.0f;
	       return true;
	       
	      case KeyEvent.KEYCODE_BUTTON_Y:
	      case KeyEvent.KEYCODE_BUTTON_4:
	      if (currentGamePadState != null) 
	    	  currentGamePadState.trigger[GamePadState.BUTTON_Y] = 0.0f;
	      return true;
	    
	           case KeyEvent.KEYCODE_BUTTON_L1:
	           if (currentGamePadState != null) 
	        	   currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_LEFT] = 0.0f;
	          return true;
	          
	         case KeyEvent.KEYCODE_BUTTON_R1:
	         if (currentGamePadState != null) 
	        	 currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_RIGHT] = 0.0f;
	         return true;
	         
	        case KeyEvent.KEYCODE_BUTTON_THUMBL:
	        if (currentGamePadState != null) 
	        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_LEFT] = 0.0f;
	        return true;
	        
	        case KeyEvent.KEYCODE_BUTTON_THUMBR:
	        if (currentGamePadState != null) 
	        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_RIGHT] = 0.0f;
	        return true;
	    
	           case KeyEvent.KEYCODE_BUTTON_START:
	        	   if (currentGamePadState != null){ 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_START] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[2] = 0.0f;
		    	        }
		         }
	          return true;
	        
	           case KeyEvent.KEYCODE_BUTTON_SELECT:
	           case KeyEvent.KEYCODE_BUTTON_7:
	        	   if (currentGamePadState != null){ 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_SELECT] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[0] = 0.0f;
		    	        }
		         }
	          return true;
	          
	     case KeyEvent.KEYCODE_DPAD_CENTER:
	     case KeyEvent.KEYCODE_ENTER:
	     	   if (currentGamePadState != null){ 
		         	currentGamePadState.trigger[GamePadState.BUTTON_DPAD_CENTER] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[8] = 0.0f;
		    	        }
		         }
	      return true;
	     
	    case KeyEvent.KEYCODE_DPAD_UP:
	    case KeyEvent.KEYCODE_NUMPAD_8:
	  	  if (currentGamePadState != null){ 
	 		 // Releasing a D-pad key also leaves dPadKeyCode true, so the hat stays ignored until
	 		 // it moves.
	 		 currentGamePadState.dPadKeyCode = true;
	 		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 0.0f;
	 	 }else{
	 		 if(remoteState != null ){
	 			remoteState.trigger[6] = 0.0f;
	 		 }
	 	 }
	 	  return true;
	     
	   case KeyEvent.KEYCODE_DPAD_RIGHT:
	   case KeyEvent.KEYCODE_NUMPAD_6:
		   if (currentGamePadState != null){
			   currentGamePadState.dPadKeyCode = true;
			   currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 0.0f;
		   }else{
			   if(remoteState != null){
			   	remoteState.trigger[5] = 0.0f;
			   }
		   }
		   return true;
	   
	  case KeyEvent.KEYCODE_DPAD_LEFT:
	  case KeyEvent.KEYCODE_NUMPAD_4:
		  if (currentGamePadState != null){
			  currentGamePadState.dPadKeyCode = true;
			 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 0.0f;
		 }else{
			 if(remoteState != null){
			    	remoteState.trigger[4] = 0.0f;
			     }
		 }
		  return true;
	   
	  case KeyEvent.KEYCODE_DPAD_DOWN:
	  case KeyEvent.KEYCODE_NUMPAD_2:
		  if (currentGamePadState != null) {
			  currentGamePadState.dPadKeyCode = true;
			 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 0.0f;
		 }else{
			 if(remoteState != null ){
			 		remoteState.trigger[7] = 0.0f;
			 }
		 }
		  return true;
		  
		  // TV related Events
			    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[9] = 0.0f;
					}else{
						// Without useMediaButtons the release goes to the framework, matching
						// onKeyDown.
						return super.onKeyUp(keyCode, event);
					}
				   return true;
			    case KeyEvent.KEYCODE_MEDIA_REWIND: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[10] = 0.0f;
					}else{
						return super.onKeyUp(keyCode, event);
					}
				   return true;
			    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[11] = 0.0f;
					}else{
						return super.onKeyUp(keyCode, event);
					}
				   return true;
					
			    case KeyEvent.KEYCODE_MENU:
			    case KeyEvent.KEYCODE_TAB:
			    	if (currentGamePadState != null) {
			    		currentGamePadState.trigger[GamePadState.BUTTON_MENU] = 0.0f;
			    	}else{
			    		if(remoteState != null)
			    		remoteState.trigger[3] = 0.0f;
			    	}
			    	return true;
			  // END TV Related Events
	}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Release counterpart of performeKeyDownAPI9, with the same key set.
	 */
	private boolean performeKeyUpAPI9(int keyCode, KeyEvent event, GamePadState currentGamePadState, RemoteState remoteState) {

		switch (keyCode) {
	    case KeyEvent.KEYCODE_BUTTON_A:
		    if (currentGamePadState != null) 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_A] = 0.0f;
		    return true;
	    
	       case KeyEvent.KEYCODE_BUTTON_B:
	       if (currentGamePadState != null) 
	    	   currentGamePadState.trigger[GamePadState.BUTTON_B] = 0.0f;
	       return true;
	       
	       case KeyEvent.KEYCODE_BUTTON_X:
	       if (currentGamePadState != null) 
	    	   currentGamePadState.trigger[GamePadState.BUTTON_X] = 0.0f;
	       return true;
	       
	      case KeyEvent.KEYCODE_BUTTON_Y:
	      case KeyEvent.KEYCODE_BUTTON_4:
	      if (currentGamePadState != null) 
	    	  currentGamePadState.trigger[GamePadState.BUTTON_Y] = 0.0f;
	      return true;
	    
	           case KeyEvent.KEYCODE_BUTTON_L1:
	           if (currentGamePadState != null) 
	        	   currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_LEFT] = 0.0f;
	          return true;
	          
	         case KeyEvent.KEYCODE_BUTTON_R1:
	         if (currentGamePadState != null) 
	        	 currentGamePadState.trigger[GamePadState.BUTTON_SHOULDER_RIGHT] = 0.0f;
	         return true;
	         
	        case KeyEvent.KEYCODE_BUTTON_THUMBL:
	        if (currentGamePadState != null) 
	        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_LEFT] = 0.0f;
	        return true;
	        
	        case KeyEvent.KEYCODE_BUTTON_THUMBR:
	        if (currentGamePadState != null) 
	        	currentGamePadState.trigger[GamePadState.BUTTON_STICK_RIGHT] = 0.0f;
	        return true;
	    
	           case KeyEvent.KEYCODE_BUTTON_START:
	        	   if (currentGamePadState != null){ 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_START] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[2] = 0.0f;
		    	        }
		         }
	          return true;
	        
	           case KeyEvent.KEYCODE_BUTTON_SELECT:
	        	   if (currentGamePadState != null){ 
		         	 currentGamePadState.trigger[GamePadState.BUTTON_SELECT] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[0] = 0.0f;
		    	        }
		         }
	          return true;
	          
	     case KeyEvent.KEYCODE_DPAD_CENTER:
	     case KeyEvent.KEYCODE_ENTER:
	     	   if (currentGamePadState != null){ 
		         	currentGamePadState.trigger[GamePadState.BUTTON_DPAD_CENTER] = 0.0f;
		         }else{
		        	   if(remoteState != null){
		    	        	remoteState.trigger[8] = 0.0f;
		    	        }
		         }
	      return true;
	     
	    case KeyEvent.KEYCODE_DPAD_UP:
	    case KeyEvent.KEYCODE_NUMPAD_8:
	  	  if (currentGamePadState != null){ 
	 		 currentGamePadState.dPadKeyCode = true;
	 		 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_UP] = 0.0f;
	 	 }else{
	 		 if(remoteState != null ){
	 			remoteState.trigger[6] = 0.0f;
	 		 }
	 	 }
	 	  return true;
	     
	   case KeyEvent.KEYCODE_DPAD_RIGHT:
	   case KeyEvent.KEYCODE_NUMPAD_6:
		   if (currentGamePadState != null){
			   currentGamePadState.dPadKeyCode = true;
			   currentGamePadState.trigger[GamePadState.BUTTON_DPAD_RIGHT] = 0.0f;
		   }else{
			   if(remoteState != null){
			   	remoteState.trigger[5] = 0.0f;
			   }
		   }
		   return true;
	   
	  case KeyEvent.KEYCODE_DPAD_LEFT:
	  case KeyEvent.KEYCODE_NUMPAD_4:
		  if (currentGamePadState != null){
			  currentGamePadState.dPadKeyCode = true;
			 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_LEFT] = 0.0f;
		 }else{
			 if(remoteState != null){
			    	remoteState.trigger[4] = 0.0f;
			     }
		 }
		  return true;
	   
	  case KeyEvent.KEYCODE_DPAD_DOWN:
	  case KeyEvent.KEYCODE_NUMPAD_2:
		  if (currentGamePadState != null) {
			  currentGamePadState.dPadKeyCode = true;
			 currentGamePadState.trigger[GamePadState.BUTTON_DPAD_DOWN] = 0.0f;
		 }else{
			 if(remoteState != null ){
			 		remoteState.trigger[7] = 0.0f;
			 }
		 }
		  return true;
		  
		  // TV related Events
			    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[9] = 0.0f;
					}else{
						return super.onKeyUp(keyCode, event);
					}
				   return true;
			    case KeyEvent.KEYCODE_MEDIA_REWIND: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[10] = 0.0f;
					}else{
						return super.onKeyUp(keyCode, event);
					}
				   return true;
			    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
			    	if (useMediaButtons){
				    	if (currentGamePadState == null && remoteState != null) 
				    		remoteState.trigger[11] = 0.0f;
					}else{
						return super.onKeyUp(keyCode, event);
					}
				   return true;
					
			    case KeyEvent.KEYCODE_MENU:
			    case KeyEvent.KEYCODE_TAB:
			    	if (currentGamePadState != null) {
			    		currentGamePadState.trigger[GamePadState.BUTTON_MENU] = 0.0f;
			    	}else{
			    		if(remoteState != null)
			    		remoteState.trigger[3] = 0.0f;
			    	}
			    	return true;
			  // END TV Related Events
	}
		return super.onKeyUp(keyCode, event);
	}
	
	
	//************************************AD METHODS************************
	public ViewGroup adMView;
	/**
	 * Container that showAd adds the banner adMView to, and that onPause, onAnimationEnd and
	 * removeAd remove it from.
	 */
	public RelativeLayout rl;
	/**
	 * Screen diagonal in inches divided by 3.7, set in onCreate, where an example is worked.
	 */
	public float densityFactor;
	/**
	 * When set, the next unpaused frame uses deltaTime 0 and clears the flag.
	 */
	boolean resetUpdateTimer = false;
	
	public EAspectRatio aspectRatio;
	public EAdPosition adPosition;
	

    /**
     * Used after a pause so that the time spent away does not count as one frame.
     */
    public void resetUpdateTimer (){
    	resetUpdateTimer = true;
    }
    
    
	/**
	 * Seconds left before onDrawFrame re-shows the banner; onWindowFocusChanged sets 0.5 when
	 * focus returns. Example: at 60 frames per second it reaches 0 after about 30 frames.
	 */
	public float fshowAd = 0;
	/**
	 * When true, regaining focus does not schedule the banner.
	 */
	public boolean donotDisplayAdsOnResume = false;
	/**
	 * When an animation ends while the banner is marked hidden, removes the banner. The removal is
	 * posted to a Handler on the calling thread, so it runs after the animation callback has
	 * returned.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(isHideAd){
	       new Handler().post(new Runnable() {

			   @Override
			   public void run() {             
			   			if (adMView != null && adMView.getParent() != null)
			   				rl.removeView(adMView);    
			   }
			 });
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Current Position like openglIssue
	 */
	public Vector2 getCurrentTouchPos(){
		// Position of the first entry in the current touch state. Valid only after
		// onSurfaceCreated has created that state.
		return currentToucheState.Position(0);
	}
	
	/**
	 * Touch snapshots for this frame and the previous one, advanced in onDrawFrame.
	 */
	public TouchCollection currentToucheState = null;
	public TouchCollection previousToucheState = null;	
	
	/**
	 * Fixed-size per-slot snapshots refreshed each frame. Slot i holds the i-th device in the
	 * controller lists, not a device id.
	 */
	public RemoteState[] currentRemoteState = null;
	public RemoteState[] previousRemoteState = null;
	public GamePadState[] currentGamePadState = null;
	public GamePadState[] previousGamePadState = null;
	
	
	/**
	 * Merged view of every pad and remote, rebuilt each frame from the per-device states.
	 */
	public GamePadState currentCommonGamePadState = null;
	public GamePadState previousCommonGamePadState = null;

	/** True in the frame a button of the common pad goes down. */
	public boolean isPadButtonPressed(int button) {
		// Rising-edge test on the merged pad. Example: trigger 1 now and 0 last frame gives true;
		// 1 in both frames gives false.
		return currentCommonGamePadState.trigger[button] != 0 && previousCommonGamePadState.trigger[button] == 0;
	}
	
	
	float[] acceleration =new float[3];
	
	public void loadCloudDataResult(String name,byte[] data){
		
	}
	/** if set true application will be always terminated if called onPause
	 */
	
	public boolean shutDown = false;
	
	/**
	 * Set by onKeyDown on a back press. It is volatile so that a write from the key handler is
	 * visible to a reader on another thread.
	 */
	volatile boolean backKeyPressed = false;
	/**
	 * Reads and clears the flag in one synchronized step, so each back press is reported once.
	 * Example: after one press, two calls return true and then false.
	 */
	public synchronized boolean isPressedBack()
	{
	
		    boolean pressed = backKeyPressed;
		    if (backKeyPressed)
		        backKeyPressed = false;
		    return pressed;
	}

	/**
	 * vibrator stays null if the service lookup fails, which turns vibrate into a no-op.
	 */
	public void initVibrator(){
			try{
			vibrator = (Vibrator)getSystemService(Activity.VIBRATOR_SERVICE);
			}catch(Exception e){}
	}
	
	/**
	 * On API 26 and above uses a one-shot VibrationEffect at default amplitude; below that uses
	 * the older millisecond call. Any exception from the service is ignored.
	 */
	public void vibrate(int milliseconds){
		if (vibrator == null)
			return;
		
		try{
			if (Build.VERSION.SDK_INT >= 26)
			vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
			else
			vibrator.vibrate(milliseconds);
		}catch(Exception e){}
		
	}
	/**
	 * Keeps the screen on while this window is visible; nothing in this class clears the flag.
	 */
	public void initWakeLock(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Registers for the first accelerometer at game rate and does nothing on devices without one.
	 * onDestroy unregisters.
	 */
	public void initAccelerometer(){
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0)
				sensorManager.registerListener(this, sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_GAME);	
	}
	
	
	/**
	 * randomNext(min,max)
	 * @param min min Value
	 * @param max max Value
	 */
	public int randomNext(int min,int max){
		// Returns a value from min up to but not including max. Example: (3, 7) gives 3 to 6, and
		// (5, 5) gives 5. For (7, 3), nextInt throws; the exception is caught and 0 is returned.
		if (min == max)
			return min;
		int value;
		try{
			value = random.nextInt(max-min);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
		return min + value;
		
		
	}
	/**
	 * Shared generator created in onCreate, so both randomNext methods need onCreate to have run
	 * first.
	 */
	public static Random random =null;
	/**
	 * Returns a value from 0 to max - 1. Unlike the instance method, it does not catch a bad
	 * bound.
	 */
	public static int randomNext(int max){
		return random.nextInt(max);
	}
	    
	/**
	 * Static texture slots, cleared on every surface creation.
	 */
	static Texture2D currentTexture0 = null;
	static Texture2D currentTexture1 = null;
	static Texture2D currentTexture2 = null;

	
	 @TargetApi(12)
	void logKeyCode(int id){
	}

	/**
	 * Rebuilds both controller lists from scratch, dropping earlier state objects and their
	 * inputs. Each list is filled before it replaces the old one, so the render thread never
	 * iterates a list being filled. Each list holds at most maxGamePads or maxRemotecontrollers
	 * entries. Example: with 17 pads attached and the default limit of 16, the 17th id is skipped.
	 */
	void getNewControllers(){
		//********************Gamepad Controllers
		ArrayList<Integer> currentControllerDeviceId;
		currentControllerDeviceId = getGameControllerIds();
			Iterator<Integer> id = currentControllerDeviceId.iterator();
			ArrayList<GamePadState> pads = new ArrayList<GamePadState>();
			int ctr = 0;
			while (id.hasNext()) {
				ctr++;
				if (ctr > maxGamePads)
					break;
				GamePadState new_gCont = new GamePadState();
				
				new_gCont.deviceID  = id.next();
				
				// getDeviceVibrator relies on InputDevice.getVibrator, which exists from API 16.
				if (Build.VERSION.SDK_INT >= 16)
					getVibrator(new_gCont.deviceID,new_gCont);
				
				pads.add(new_gCont);		
			}
			gameContollers = pads;
			
			//********************RemoteControlls Controllers
			currentControllerDeviceId = getRemoteControllerIds();
			id =  currentControllerDeviceId.iterator();
			ArrayList<RemoteState> remotes = new ArrayList<RemoteState>();
			ctr = 0;
			while (id.hasNext()) {
				ctr++;
				if (ctr > maxRemotecontrollers)
					break;
				RemoteState new_rCont = new RemoteState();
				new_rCont.deviceID = id.next();
				if (Build.VERSION.SDK_INT >= 16)	
				getRemoteVibrator(new_rCont.deviceID,new_rCont);
				
				remotes.add(new_rCont);		
			}
			remoteContollers = remotes;
	
	}
	
	/**
	 * Stores the device's vibrator on the pad state only if the device actually has one; otherwise
	 * the field is left unchanged.
	 */
	@TargetApi(11)
	void getVibrator(int id,GamePadState gPadState){
		
		InputDevice dDevice = InputDevice.getDevice(id);
		Vibrator gVibrator = getDeviceVibrator(dDevice);
		if(gVibrator.hasVibrator())
			gPadState.vibrator = gVibrator;
	}
	@TargetApi(11)
	void getRemoteVibrator(int id,RemoteState rPadState){
		
		InputDevice dDevice = InputDevice.getDevice(id);
		Vibrator gVibrator = getDeviceVibrator(dDevice);
		if(gVibrator.hasVibrator())
			rPadState.vibrator = gVibrator;
	}
	
	/**
	 * Order of steps: unpause, resume the GL surface, call spriteBatch.activeBatch(0), rescan
	 * controllers, then reset all input states so buttons held before the pause do not stay
	 * pressed.
	 */
	@Override
	protected void onResume() {
		isPaused = false;
		super.onResume();
		if(Renderer!=null && Renderer.glSurface!=null){
			Renderer.glSurface.onResume();
		}
		if(spriteBatch!=null)
			spriteBatch.activeBatch(0);
		
		getNewControllers();
		
		CDailyReward.onResume();
		
		resetInputDeviceStates();
		
	}
	
	/**
	 * Remove all inputs or reset all inputValues!
	 */
	void resetInputDeviceStates(){
		
		// The state arrays exist only after onSurfaceCreated, so before that there is nothing to
		// reset.
		if (!bSurfaceCreated)
			return;
		currentToucheState = TouchPanel.GetState();
		previousToucheState = TouchPanel.GetState();
		
		for (int i = 0 ; i < maxGamePads ; i++){
			currentGamePadState[i].reset();
			previousGamePadState[i].reset();
		}
		
		for (int i = 0 ; i < maxRemotecontrollers ; i++){
			currentRemoteState[i].reset();
			previousRemoteState[i].reset();
		}
		
		currentCommonGamePadState.reset();
		previousCommonGamePadState.reset();
		
	}
	
	
	/**
	 * Reads filename plus .txt from the expansion file or the assets; if opening there throws,
	 * tries SDCardDirectory on external storage instead. Every line is followed by a newline, and
	 * a leading byte order mark is dropped. Returns an empty string when nothing could be opened,
	 * or whatever was read before a failure. Example: a file holding a, CRLF, b returns a newline
	 * b newline.
	 */
	public String readTextFile(String filename){
		InputStream inputStream = null;
		try {
				if(dataIsInZip)
					inputStream = expansionFile.getInputStream(filename + ".txt");
				else	
					inputStream = getAssets().open(filename + ".txt");
		}catch (Exception e1) {

			// The fallback is tried for any failure of the first source, not only for a missing
			// file.
			try {
				String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				inputStream = new FileInputStream(basePath + "/" + SDCardDirectory +filename+ ".txt");
			} catch (Exception e2) {

			}
		}

		//**********************************************
		String ret = "";
		if (inputStream != null)
		try {
		
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
		    
		    String line = reader.readLine();
		    // strip a leading byte order mark
		    if(line != null && line.length() > 0 && line.codePointAt(0) == 0xFEFF)
		    	line = line.substring(1);
		    while ( line != null ) {
		    	
		        ret += line;
		        ret+="\n";
		        line = reader.readLine();
		    }
		    reader.close();
		    
		} catch (Exception e) {
		    // Error occurred when opening raw file for reading.
		}
		
		return ret;
	}
	
	
	
	//Music playback///////////
	public void loadMusic(String filename){
		// Loads at full volume.
		loadMusic(filename,1f);
		
	}
	
	/**
	 * Resets the shared player and prepares the named track to loop, trying the name as given,
	 * then with .mp3, then with .ogg. It does not start playback; playMusic does. mediaPlayer must
	 * already exist, which onCreate ensures. Any failure is printed, not thrown.
	 */
	public void loadMusic(String filename,float volume){
		mediaPlayer.reset();
		mediaPlayer.setVolume(volume,volume);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			
			// From external storage the data source is a path, and a failed setDataSource moves on
			// to the next extension.
			if(onSDCard){
				String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			try{
				mediaPlayer.setDataSource(basePath + "/" + SDCardDirectory + filename);
			}catch(Exception e){
				try{
					mediaPlayer.setDataSource(basePath + "/" + SDCardDirectory + filename + ".mp3");   
				}catch(Exception e2){
					try{
					mediaPlayer.setDataSource(basePath + "/" + SDCardDirectory + filename + ".ogg");
					}catch(Exception e3){}
				}
			}
					
			} else {
				// A missing entry in the expansion file yields a null descriptor, while a missing
				// asset throws, so the two sources need different fallback code.
				AssetFileDescriptor fd = null;
				if(dataIsInZip){
					fd = expansionFile.getAssetFileDescriptor(filename);
					if(fd == null)
						fd = expansionFile.getAssetFileDescriptor(filename+".mp3");
					if(fd == null)
						fd = expansionFile.getAssetFileDescriptor(filename+".ogg");
				}
				else
					try {
						fd = getAssets().openFd(filename);
					} catch (Exception e) {
						try {
							fd = getAssets().openFd(filename + ".mp3");
						} catch (Exception e2) {
							try {
								fd = getAssets().openFd(filename + ".ogg");
							} catch (Exception e3) {
							}
						}
					}
				// If no candidate opened, fd is still null here, and the resulting exception lands
				// in the outer catch.
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),fd.getLength());    
				fd.close();
			}
			// prepare is synchronous, so this call blocks until the track is ready.
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Pauses rather than stops, so playMusic can resume from the same position with start.
	 */
	public void stopMusic() {
		if(mediaPlayer == null)
			return;

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

	}
	
	/**
	 * Lists the names under path: files from external storage sorted by path, or the asset listing
	 * in the order the asset manager returns it. The list is empty for expansion-file data, for a
	 * missing directory, or after any error.
	 */
	public Vector<String> getFileList(String path){
		Vector<String> list = new Vector<String>();
		
		if(onSDCard){
			String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(basePath + "/"+ SDCardDirectory + path);
			File[] fList = file.listFiles();
			if(fList != null){
				Arrays.sort(fList);
				for(File f : fList)
					list.add(f.getName());
			}
		}else{
			if(!dataIsInZip){
				try {
					String[] files = getAssets().list(path);
					for (String file : files)
						list.add(file);
				} catch (Exception e) {
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Starts or resumes the looping track unless audio is muted or it is already playing. If start
	 * throws, the player is prepared again and started once more; a second failure is only
	 * printed.
	 */
	public void playMusic(){
		if(mediaPlayer == null)
			return;
		if (noSound || noMusic)
			return;
		try{
				if (!mediaPlayer.isPlaying()) {
					try {
						mediaPlayer.start();
					}catch(Exception e) {
						mediaPlayer.prepare();
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Either flag stops playMusic from starting music, but neither pauses music that is already
	 * playing.
	 */
	public boolean noMusic = false;
	public boolean noSound = false;
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
			
	}
	
	/**
	 * Requires API 16; callers check the version first.
	 */
	@TargetApi(16)
	public Vibrator getDeviceVibrator( InputDevice dDevice){
		
		return dDevice.getVibrator();
	}
	/**
	 * Static input-mode flag. onDrawFrame sets it on pad or remote events and clears it on any
	 * touch, and checkTVMode sets it on TVs.
	 */
	public static boolean isGamePadActive = false;
	
	public static boolean bDontFilterTexture = false;
	
	
	/**
	 * Hides the banner at once, without animation, and marks it hidden so the delayed re-show
	 * after focus returns can bring it back. Then pauses the GL surface and the music. With
	 * shutDown set, the process exits here.
	 */
	@Override
	protected void onPause() {
		isPaused = true;
		if(adMView != null && !isHideAd){
			runOnUiThread(new Runnable() {
				
				@Override
		         public void run() {

					if (adMView.getParent() != null){   
						rl.removeView(adMView);
					}
			     }
			});
			
			isHideAd = true;
		}
		super.onPause();
		if(Renderer!=null && Renderer.glSurface != null)
				Renderer.glSurface.onPause();
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		if (shutDown)
			System.exit(0);
		
	}
	
	
	/**
	 * Saves the consent outcome for onCreate to read back: 1 for non-personalized, 0 for every
	 * other status, plus buttonLicenseNeeded. Nothing is written if MiscHelper.startDoc returns
	 * null.
	 */
	void writeConsentStatus(){
		xmlDocWriter doc = MiscHelper.startDoc("consent.bin","start");
		if(doc != null){
			
			if(consentStatus == ConsentStatus.NON_PERSONALIZED)
				MiscHelper.writeAttribute(doc, "consent", Integer.toString(1));
			else
				MiscHelper.writeAttribute(doc, "consent", Integer.toString(0));
			MiscHelper.writeAttribute(doc, "buttonLicenseNeeded", Boolean.toString(buttonLicenseNeeded));
			
			MiscHelper.endDoc(doc, "consent.bin", "start");
		}
	}
	
	/**
	 * Settles ad consent first, then sets up controllers, the memory limit, the expansion file,
	 * locale, renderer, display metrics, content and audio. The renderer, content and audio are
	 * created only when their fields are still null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		// Without a consent screen, personalized consent is assumed and the game may start at
		// once.
		if(!showLicenseScreenOnStart){
			consentStatus 		= ConsentStatus.PERSONALIZED;
			consentStatusReceived = true;
			bstartListener 		= true;
			buttonLicenseNeeded = false;
		}else{
			// A consent.bin saved on an earlier run restores the status and skips the screen.
			xmlDoc doc 					= MiscHelper.openDoc("consent.bin");
			
			if (doc != null){
				Element  elemente = MiscHelper.loadDoc(doc);
				int consent;
				if(elemente != null){
					consent = MiscHelper.parseIntegerOfElementAttribute(elemente, "consent");
					if(consent == 1)
						consentStatus = ConsentStatus.NON_PERSONALIZED;
					else
						consentStatus = ConsentStatus.PERSONALIZED;
					consentStatusReceived = true;
					bstartListener    = true;
					showLicenseScreenOnStart = false;
					buttonLicenseNeeded = MiscHelper.parseBooleanOfElementAttribute(elemente, "buttonLicenseNeeded");
				}
				
				
				MiscHelper.closeOpenDoc(doc);
			}
			
			// No saved answer, so the consent service is asked asynchronously. The callbacks
			// change the fields later, and onDrawFrame polls them.
			if(!consentStatusReceived){
				
				
				try {
					final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
				   consentInformation.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
					    @Override
					    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

						    	// Outside the EEA, consent is treated as personalized and saved,
						    	// and bstartListener is set directly so onDrawFrame skips the
						    	// form; consentStatusReceived stays false in this branch.
						    	if(!consentInformation.isRequestLocationInEeaOrUnknown()){
						    		Log.d(TAG,"user is not in EU: ");
						    		showLicenseScreenOnStart = false;
					        		GameActivity.this.consentStatus = ConsentStatus.PERSONALIZED;
					        		buttonLicenseNeeded 	= false;
					        		bstartListener 			= true;
					        		writeConsentStatus();
					        		return;
					        	}
						    	
				        		// Inside the EEA, or with an unknown location, a known status is
				        		// saved and clears showLicenseScreenOnStart, so onDrawFrame starts
				        		// the game. An UNKNOWN status leaves the flag set, so onDrawFrame
				        		// builds and shows the form.
				        		GameActivity.this.consentStatus 		= consentStatus;
						    		if (consentStatus != ConsentStatus.UNKNOWN){
						    			showLicenseScreenOnStart = false;
						    			writeConsentStatus();
									}

				        		GameActivity.this.consentStatusReceived = true;
				        		Log.d(TAG,"logstatus: " + consentStatus.toString());

					    }

					    @Override
					    public void onFailedToUpdateConsentInfo(String errorDescription) {
					    	// On failure outside the EEA the same defaults apply, but nothing is
					    	// saved, so the service is asked again on the next start.
					    	if(!consentInformation.isRequestLocationInEeaOrUnknown()){
					    		Log.d(TAG,"user is not in EU: ");
					    		showLicenseScreenOnStart = false;
					        		GameActivity.this.consentStatus = ConsentStatus.PERSONALIZED;
					        		buttonLicenseNeeded = false;
					        		bstartListener = true;
					        	return;
					        	}
					    	// Inside the EEA a failed lookup counts as UNKNOWN, which leads
					    	// onDrawFrame to show the form.
					    	GameActivity.this.consentStatus = ConsentStatus.UNKNOWN;
					    	
			        		GameActivity.this.consentStatusReceived = true;
					    	
			        		Log.d(TAG,errorDescription);
					        // User's consent status failed to update.
					    }
					});
				   
				}catch (Exception ex){
					// If the consent library throws, personalized consent is assumed and the game
					// starts without a form.
					consentStatus = ConsentStatus.PERSONALIZED;
					consentStatusReceived = true;
					bstartListener    = true;
					showLicenseScreenOnStart = false;
					buttonLicenseNeeded = false;
				}
			}
			
		}
		
		// Stored in a static field so CFileSystem can reach this activity.
		CFileSystem.gameActivity = this;
		
        getNewControllers();
        
    	CDailyReward.onCreate(this);
	     
           try {
 			maxMemory = Runtime.getRuntime().maxMemory(); 
 			
             // The factor equals 1/1048576, turning bytes into megabytes. Example: 268435456 bytes
             // gives 256.
             maxMemory =(long)(maxMemory * 0.00000095367431640625f);
         } catch (Exception e) {
         }
        
		// Activity.onCreate is called only after the consent setup and controller scan above.
		super.onCreate(savedInstanceState);
		
		
		//open the APK expansion file (if we have)!
		if (dataIsInZip)
		try {
			// A null result returns from onCreate here, before the locale, renderer, content and
			// audio are set up; an IOException is only printed.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, mainVersion, patchVersion);
			if(expansionFile == null)
				return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		locale = Locale.getDefault(); 
		// Takes the first two letters of the three-letter ISO language code. Example: eng gives
		// en.
		language = locale.getISO3Language().substring(0, 2);
		tileSafeArea 	= new CRectangle();
		viewArea 		= new CRectangle();
		random = new Random();
    	
			 // A Renderer kept from an earlier instance is reused, so a new one is built only when
			 // none exists.
			 if (Renderer==null){
                    ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
                    ConfigurationInfo info=am.getDeviceConfigurationInfo();

                    // A reqGlEsVersion of 0 switches on both softwareRenderer and
                    // is16BitScreenMode.
                    softwareRenderer = info.reqGlEsVersion == 0;
                    is16BitScreenMode = softwareRenderer;
                    if(forceEGL10)
                    	Renderer = new CEGL10Renderer(this);
                    else {
                    	Renderer = new CEGL20Renderer(this);
                    	if (Renderer.glSurface == null) {
                    		Renderer = new CEGL10Renderer(this);
                    	}
                    }
			 }   	
		//SET UP Viewport
		Display disp=getWindow().getWindowManager().getDefaultDisplay();    
		// Initial viewport size from the display; setUpViewPort overwrites these values when it
		// runs.
		viewPortHeight=disp.getHeight();
		viewPortWidth=disp.getWidth();
		
		int displayRotation = disp.getOrientation();
		   
		   // width and height of the display in its natural orientation
		   int naturalHeight, naturalWidth;
		   // Rotations 1 and 3 (90 and 270 degrees) report the sides swapped, so they are swapped
		   // back to get the natural size. Example: a natural-landscape tablet at rotation 1 that
		   // reports 800 x 1280 gives a natural 1280 x 800, hence landscape.
		   switch(displayRotation){
		   		case 0:
		   		case 2:
		   			naturalWidth = disp.getWidth();
		   			naturalHeight = disp.getHeight();
		   			break;
		   		case 1:
		   		case 3:
		   			naturalWidth = disp.getHeight();
		   			naturalHeight = disp.getWidth();
		   			break;
		   		default:
		   			naturalWidth = 0;
		   			naturalHeight = 0;
		   			break;
		   }
		              		 
			// Square displays, and the default case with both sides 0, count as portrait.
			if(naturalWidth>naturalHeight)
				mNaturalOrientation = 0; // landscape
			else
				mNaturalOrientation = Configuration.ORIENTATION_PORTRAIT; 
			
			
			
			if (scaleToWidth)
				scalefactor = nativeWidth / viewPortWidth;
			else
				scalefactor = nativeHeight / viewPortHeight;
    	
			//calculate Display Inch
		    DisplayMetrics metrics = this.getResources().getDisplayMetrics();

            // Pixels divided by dots per inch give each side in inches, and Pythagoras gives the
            // diagonal. Example: 1080 x 1920 at 400 dpi gives 2.7 and 4.8 inches, a diagonal of
            // about 5.51.
            float inchHeight = metrics.heightPixels / metrics.ydpi;
            float inchWidth = metrics.widthPixels / metrics.xdpi;
            
            displayInch = (float)Math.sqrt(inchHeight * inchHeight + inchWidth * inchWidth);
            
            // Example: the 5.51-inch diagonal above gives about 1.49.
            densityFactor = displayInch / 3.7f;
		   
            TouchPanel.init(this);
		 
		 
		 if (Content == null){
			 Content = new ContentManager(this);
		 }
		
		 //init Sound Pools
		  if(soundPool == null){
			  // Hardware volume keys then adjust the music stream, which the player and the pre-21
			  // pool use.
			  setVolumeControlStream(AudioManager.STREAM_MUSIC);
			  // API 21 and above build the pool from audio attributes; older versions use the
			  // deprecated constructor. Both allow soundChannels parallel streams.
			  if (Build.VERSION.SDK_INT >= 21){
				  soundPool = createSoundPool();
			  }else{
				  soundPool = createSoundPoolAPI20();
			  }
			  try{
				  
				  if (Build.VERSION.SDK_INT <= 9)
					  soundPoolWorkaround = true;	
			  }catch(Exception e){}
				// Created together with the pool and left idle at full volume on the music stream,
				// ready for loadMusic.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setVolume(1f,1f);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		 

	}

	/**
	 * The attributes mark the streams as game sonification.
	 */
	@TargetApi(21)
	public SoundPool createSoundPool(){
		AudioAttributes audioAttr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		return new SoundPool.Builder().setAudioAttributes(audioAttr).setMaxStreams(soundChannels).build(); 
	}
	@SuppressWarnings("deprecation")
	public SoundPool createSoundPoolAPI20(){
		return new SoundPool(soundChannels, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Runs LoadContent once, notifies the listener after later surface recreations, and records
	 * the end of the first run after a consent screen. Called from onSurfaceCreated when no
	 * consent screen is pending, and from the first frame after bstartListener is set.
	 */
	void startListener(){
			if (!isLoaded)
				if (GameActivity.listener != null) {
					GameActivity.listener.LoadContent(Content);
					isLoaded = true;
				}

		// onSurfaceCreated sets reloadExternalTextures from the second surface creation on.
		if (reloadExternalTextures)
			if (listener != null)
				listener.newSufaceCreated();
		
		// Stores isFirstRun false in the localPreferences file and clears the flag, so this
		// happens only once.
		if (showLicenseScreenOnStart){
			getSharedPreferences("localPreferences", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
			showLicenseScreenOnStart = false;
		}
		
	}
	
	/**
	 * Lets the player reopen the consent form at any time. The builder is created on the UI
	 * thread, and the form is shown once loaded unless the activity is finishing or destroyed. A
	 * known result is saved; unlike the start-up form in onDrawFrame, an UNKNOWN result or an
	 * error does not finish the activity.
	 */
	public void showLicenseScreen(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				URL privacyUrl;
				try {
					privacyUrl = new URL("http://www.privacy.example/privacypolicy.php");
				} catch (MalformedURLException e) {
					e.printStackTrace();
					privacyUrl = null;
				}
				// The form's context is the static listener cast to Activity, so the listener has
				// to be an Activity.
				licenseScreenBuilder = new ConsentForm.Builder((Activity) GameActivity.listener, privacyUrl).withListener(
					new ConsentFormListener() {
						@Override
						public void onConsentFormLoaded() {
							Log.d(TAG, "consentForm Loaded now showing");
							try{
								if(!isGone())
									licenseScreen.show();
							}catch(Exception e){
							}
						}

						@Override
						public void onConsentFormOpened() {
							Log.d(TAG, "consentForm Opened");
						}

						@Override
						public void onConsentFormClosed(ConsentStatus consentStatus,Boolean userPrefersAdFree) {
							GameActivity.this.consentStatus = consentStatus;
							if(consentStatus != ConsentStatus.UNKNOWN)
								writeConsentStatus();
							Log.d(TAG,"consentForm Closed status: " + GameActivity.this.consentStatus.toString());
						}

						@Override
						public void onConsentFormError(String errorDescription) {
							Log.d(TAG, "consentForm Error: " + errorDescription);
						}
					})
					.withPersonalizedAdsOption()
					.withNonPersonalizedAdsOption();
				licenseScreen = licenseScreenBuilder.build();
				licenseScreen.load();
			}
		});
	}
	
	/**
	 * Per-frame driver. Until consent is settled it only manages the consent form, and the first
	 * settled frame runs startListener and draws nothing. Later frames time the step, count down
	 * the banner delay, call Update and Draw, and then copy touches and pads into the current and
	 * previous arrays.
	 */
	public void onDrawFrame() {
		// Nothing runs before onSurfaceCreated has built the input state arrays.
		if(!bSurfaceCreated)
			return;
		
		// The consent lookup has answered, but the game has not been released yet.
		if (consentStatusReceived && !bstartListener){
			if (!showLicenseScreenOnStart){
				 bstartListener = true;
				 Log.d(TAG,"start Listener");
			}else{
				// The builder is created on the first such frame only. Later frames find it and
				// just return until a form callback sets bstartListener or finishes the activity.
				if (licenseScreenBuilder == null){
					URL privacyUrl = null;
					try {
					
					    privacyUrl = new URL("http://www.privacy.example/privacypolicy.php");
					} catch (MalformedURLException e) {
					    e.printStackTrace();
					}
					// Same listener cast as in showLicenseScreen. This start-up variant ends the
					// activity when the form closes with UNKNOWN or reports an error; if show
					// throws, bstartListener is set and the game starts.
					licenseScreenBuilder =  new ConsentForm.Builder((Activity) GameActivity.listener, privacyUrl).withListener(
						new ConsentFormListener() {			   
							@Override
							public void onConsentFormLoaded() {
								// Consent form loaded successfully.
								Log.d(TAG, "consentForm Loaded now showing");
								try{
									if(!isGone())
									licenseScreen.show();
								}catch(Exception e){
									bstartListener = true;
								}
							}
	
							@Override
							public void onConsentFormOpened() {
								// Consent form was displayed.
								Log.d(TAG, "consentForm Opened");
							}
	
							@Override
							public void onConsentFormClosed(ConsentStatus consentStatus,Boolean userPrefersAdFree) {
								// Consent form was closed.
								GameActivity.this.consentStatus = consentStatus;
								if(consentStatus == ConsentStatus.UNKNOWN)
									GameActivity.this.finish();
								else
									bstartListener = true;
								Log.d(TAG,"consentForm Closed status: " + GameActivity.this.consentStatus.toString());
								
							}
							@Override
							public void onConsentFormError(String errorDescription) {
								// Consent form error.
								GameActivity.this.finish();
								Log.d(TAG, "consentForm Error: " + errorDescription);
							}
						})
						.withPersonalizedAdsOption()
						.withNonPersonalizedAdsOption();
					Log.d(TAG,"run builder");
					
						
						// The form is built and loaded on the UI thread through runOnUiThread.
						runOnUiThread(new Runnable() {
							
							@Override
					         public void run() {
								Log.d(TAG,"load Consens");
								licenseScreen = licenseScreenBuilder.build();
								licenseScreen.load();    
					     }
						});
				}
			}
			return;
		}
		
		// While paused, deltaTime keeps its last value, which the banner countdown below still
		// uses.
		if(!isPaused){
			
			long currentTime =  System.currentTimeMillis();
			// Seconds since the last frame. Example: frames 40 ms apart give 0.04, which maxTime
			// cuts to 1/30.
			if (!resetUpdateTimer)
				this.deltaTime = (System.currentTimeMillis() -lastFrameTime) * 0.001f;
			else{
				deltaTime 		  = 0;
				resetUpdateTimer = false;
			}
		    if (this.deltaTime > maxTime)
		    	this.deltaTime = maxTime;
		    lastFrameTime = currentTime;
		}
		
		// Counts down the delay set when focus returns. When it runs out, the banner is shown only
		// if it is hidden, no ad remover was bought, and the game has not asked to hide it.
		if(adMView != null && fshowAd > 0){
			
			fshowAd -= deltaTime;
			if(fshowAd <= 0 && isHideAd && !isAdRemoverPurchased && setShowAd)
			   showAd();
			
		}
		
		// The frame that first sees bstartListener runs startListener and skips Update and Draw;
		// every frame before it also returns here.
		if (!skipLicenceUpdate){
			if (bstartListener){
				startListener();
				skipLicenceUpdate = true;
			}
			return;
		}

		if (listener != null) {
			if (!isPaused) {
				if ( soundPoolWorkaround)
				{
					nextSoundPlay += deltaTime;
				}
				 
				// Drops whole Update calls while Draw still runs. Example: a value of 2 skips the
				// next two updates.
				if (skipUpdate > 0)
					skipUpdate--;
				else
					listener.Update(deltaTime);
				
			}
			// The buffer is cleared once, before the 3D loop, so both halves are drawn into the
			// same cleared buffer.
			if (!doNotClearColorBufferBit)
				Renderer.clearColorBuffer();
			
			// in 3D mode the scene is drawn twice, once per half of the viewport
			for (int a = 0 ; a < (is3DMode?2:1) ; a++){
				if (is3DMode)
				{
					if(a == 0)
					{
						// Left half: the renderer sets the left half of the viewport and content
						// shifts by +10. Right half: the raw GL call sets the right half and
						// content shifts by -10. Example: viewport {0, 0, 1920, 1080} gives halves
						// starting at x 0 and x 960, each 960 wide.
						Renderer.setViewPort(viewport[0], viewport[1], viewport[2]/2, viewport[3]);
						inGameXOffset = 10;
					} 
					else
					{
						GLES10.glViewport(viewport[0] + viewport[2]/2, viewport[1], viewport[2]/2, viewport[3]);
						inGameXOffset = -10;
					}
				}
				else
					inGameXOffset = 0;
				
				//Now Draw (Spritebatch) !!
				listener.Draw();
				if (spriteBatch!=null)
				spriteBatch.drawSpriteBatch();
				
			}

		}
			
			// Input only advances while unpaused, so paused frames keep the last snapshot.
			if (!isPaused) {
				// Current values move to previous before fresh values are read, so comparisons
				// such as isPadButtonPressed see exactly one frame's change.
				currentToucheState.copyToState(previousToucheState);
				
				for (int i = 0 ; i < gameContollers.size() ; i++){
					currentGamePadState[i].copyToState(previousGamePadState[i]);
				}
				
				for (int i = 0 ; i < remoteContollers.size() ; i++){
					currentRemoteState[i].copyToState(previousRemoteState[i]);
				}
				currentCommonGamePadState.copyToState(previousCommonGamePadState);
				
				TouchPanel.GetState(currentToucheState);
				// A touch switches the input mode to touch; otherwise any key or joystick event
				// since the last frame switches it to pad.
				if (currentToucheState.AnyTouch())
					isGamePadActive = false;
				else
					if (commonGamePadEvent)
						isGamePadActive = true;
				
				commonGamePadEvent = false;
				// The common pad is cleared before getRemoteState and getGamePadStates feed it, so
				// it is rebuilt from the devices every frame.
				currentCommonGamePadState.reset();
				getRemoteState();
				getGamePadStates();
			}

	}

	/**
	 * Copies each live remote into slot i of currentRemoteState, marks that slot and the common
	 * pad connected, and passes the remote to copyToStateIfTrue on the common pad. Slots beyond
	 * the list are not touched here.
	 */
	private void getRemoteState() {
		
		int i = 0;
		for (RemoteState remoteState : remoteContollers){
			if(i >= maxRemotecontrollers)
				break;
			currentRemoteState[i].reset();
			remoteState.copyToState(currentRemoteState[i]);
			currentRemoteState[i].isConnected = true;
			currentCommonGamePadState.isConnected = true;
			remoteState.copyToStateIfTrue(currentCommonGamePadState);
			i++;
		}
		
	}
	/**
	 * Pad counterpart of getRemoteState. onDrawFrame calls it after getRemoteState, so pad values
	 * are fed into the common pad last.
	 */
	void getGamePadStates(){
		int i = 0;
		
		for (GamePadState gamepadState : gameContollers){
			if(i >= maxGamePads)
				break;
			
			currentGamePadState[i].reset();
			gamepadState.copyToState(currentGamePadState[i]);
			currentGamePadState[i].isConnected = true;
			currentCommonGamePadState.isConnected = true;
			gamepadState.copyToStateIfTrue(currentCommonGamePadState);
			i++;
		}	
	}

	/**
	 * Load ViewMatrix!
	 * @param matrix
	 * @param force forces loading in any case (true), or only if change to previous Matrix (false)
	 */
	public void loadViewMatrix(CMatrix matrix,boolean force){
		
		// The cache check compares object identity, not contents: changing a matrix in place and
		// loading the same object again without force copies nothing. Passing null loads
		// standardViewMatrix, and a following call with null is skipped as unchanged.
		if(force || lastViewMatrix != matrix){
			if(matrix == null)
				copyMatrix(standardViewMatrix,viewMatrix);
			else
				copyMatrix(matrix,viewMatrix);
			lastViewMatrix = matrix;
		}
	}
	/**
	 * Load Modelmatrix!
	 * @param matrix
	 */
	public void loadModelMatrix(CMatrix matrix,boolean force){
		if(force || lastModelMatrix != matrix){
			if(matrix == null)
				copyMatrix(standardModelMatrix,modelMatrix);
			else
				copyMatrix(matrix, modelMatrix);
			lastModelMatrix  = matrix;
		}
	}
	
	public void loadViewMatrix(CMatrix matrix){
		loadViewMatrix(matrix,false);
	}
	
	public void loadModelMatrix(CMatrix matrix){
		loadModelMatrix(matrix,false);
	}
	
	/**
	 * Same caching rules as loadViewMatrix, with standardProjectionsMatrix as the null fallback.
	 */
	public void loadProjectionMatrix(CMatrix matrix, boolean force) {
		if(force || lastProjectionMatrix != matrix){
			if(matrix == null)
				copyMatrix(standardProjectionsMatrix,projectionMatrix);
			else
				copyMatrix(matrix,projectionMatrix);
			lastProjectionMatrix =  matrix;
		}
	}
	
	public void loadProjectionMatrix(CMatrix matrix){
		loadProjectionMatrix(matrix,false);
	}
	
	/**
	 * Recomputes the scale and viewport for a new surface size. Example with the 480 x 800
	 * default, a 1080 x 1920 portrait surface, and scaling by height: scalefactor 800 / 1920 ≈
	 * 0.4167, yoffset (1080 - 1152) / 2 = -36, viewport {-36, 0, 1152, 1920}, and viewArea x 15, y
	 * 0, 450 wide, 800 high.
	 */
	void setUpViewPort(int width,int height){
		viewPortWidth = width;
		viewPortHeight = height;
		
		if (scaleToWidth)
			 scalefactor = nativeWidth / viewPortWidth;
			else
			 scalefactor = nativeHeight / viewPortHeight;
    	
    	// ax is the design aspect ratio, width over height. yoffset is the spare pixels on the
    	// axis that is not scaled, divided by offsetRatio; it can be negative when the design
    	// overflows the screen, as in the example.
    	float ax = nativeWidth/nativeHeight;
    	landscape = viewPortWidth > viewPortHeight;
    	
    	
    	int yoffset;
    	if (landscape){
     	   if (scaleToWidth)
     		  yoffset = (int)(((viewPortHeight - viewPortWidth / ax) / offsetRatio)); 
     		   else
     			  yoffset = (int)(((viewPortWidth - viewPortHeight * ax) / offsetRatio)); 
     	   }
     	   else{
     		   if (scaleToWidth)
     			  yoffset = (int)(((viewPortHeight - viewPortWidth / ax) / offsetRatio)); 
     		   else
     			  yoffset = (int)(((viewPortWidth - viewPortHeight * ax) / offsetRatio));
     	   }
    		
    		
		// Both orientation branches set the same values; only scaleToWidth decides whether the
		// width or the height fills the screen.
		if (landscape) {
			   if (scaleToWidth) {
			      viewport[0]=0;
			      viewport[1]=yoffset;
			      viewport[2]=viewPortWidth;
			      viewport[3]=(int)(viewPortWidth/ax);
			   } else {
			      viewport[0]=yoffset;
			      viewport[1]=0;
			      viewport[2]=(int)(viewPortHeight*ax);
			      viewport[3]=viewPortHeight;
			   }
			} else {
				   if (scaleToWidth) {
				      viewport[0]=0;
				      viewport[1]=yoffset;
				      viewport[2]=viewPortWidth;
				      viewport[3]=(int)(viewPortWidth/ax);
				   } else {
				      viewport[0]=yoffset;
				      viewport[1]=0;
				      viewport[2]=(int)(viewPortHeight*ax);
				      viewport[3]=viewPortHeight;
				   }
				}
		
		// viewArea maps the full screen into game units, so the negated offset puts its origin
		// outside the design rectangle when there are bars.
		viewArea.X = -(viewport[0]*scalefactor);
	    viewArea.Y = -(viewport[1]*scalefactor);
	    viewArea.Width = viewPortWidth*scalefactor;
	    viewArea.Height = viewPortHeight*scalefactor;
	    
	    
	    // tileSafeArea clamps a negative x or y to 0, and a width or height beyond the native size
	    // to that size. The example above already fits and stays unchanged.
	    tileSafeArea.copyFromRectangle(viewArea);
	     
		if(tileSafeArea.X < 0)
			tileSafeArea.X = 0;

		if(tileSafeArea.Y < 0)
			tileSafeArea.Y = 0;
	    
	    if(tileSafeArea.Width > nativeWidth)  
	    	tileSafeArea.Width = nativeWidth;
	    
		if(tileSafeArea.Height > nativeHeight)
		 tileSafeArea.Height = nativeHeight;

		// The listener learns of the new size only after all derived values are ready.
		if(listener != null)
			listener.surfaceChanged();
		
	}
	
	/**
	 * if called for the first time: sets up the input states and the view.
	 * if called later: reloads the content.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	
	    
		// Runs on every surface creation, the first and any later ones.
		currentTexture0 = null;
		currentTexture1 = null;
		currentTexture2 = null;
			
	    // From API 11 on, the EGL context is asked to survive pauses.
	    if (Build.VERSION.SDK_INT >= 11){
	  	   	preserveContext();
	     }

		// On a second or later surface, all content is marked not ready and reloaded, and external
		// textures are flagged for newSufaceCreated.
		if(bSurfaceCreated){
			if(Content != null){
				Content.clearReadyForce();
				reloadExternalTextures = true;
				Content.makeReady();
				
			}
		}

		currentToucheState = TouchPanel.GetState();
		previousToucheState = TouchPanel.GetState();
		
			
			// All state arrays are rebuilt on every surface creation, sized by
			// maxRemotecontrollers and maxGamePads, so states kept from before are dropped.
			currentRemoteState = new RemoteState[maxRemotecontrollers];
			previousRemoteState = new RemoteState[maxRemotecontrollers];
			currentGamePadState = new GamePadState[maxGamePads];
			previousGamePadState = new GamePadState[maxGamePads];
			
			for (int a = 0 ; a < maxGamePads ; a++){
				currentGamePadState[a] = new GamePadState();
				previousGamePadState[a] = new GamePadState();
			}
			currentCommonGamePadState = new GamePadState();
			previousCommonGamePadState = new GamePadState();
			
			for (int a = 0 ; a < maxRemotecontrollers ; a++){
				currentRemoteState[a] = new RemoteState();
				previousRemoteState[a] = new RemoteState();
			}
			
		// Set before startListener runs, so onDrawFrame and resetInputDeviceStates can use the
		// arrays.
		bSurfaceCreated = true;
		   
	    // The sprite batch is static and created only once, so it survives surface recreation
	    // until onDestroy.
	    if(spriteBatch == null)   
	       spriteBatch = new SpriteBatch(GameActivity.this);
	    Renderer.setUpView();
	    lastFrameStart = System.nanoTime(); 
	    // With a consent screen pending, LoadContent waits for onDrawFrame instead.
	    if(!showLicenseScreenOnStart)
	    	startListener();
		
	}
	
     
    public enum EAspectRatio{
        
        EA854,
        EA800,
        EA480,
        EA320,
        EAUNKNOWN
        
    }

    /**
     * showAd and hideAd treat all three values as bottom positions and slide the banner from
     * below; only a null adPosition takes the opposite direction.
     */
    public enum EAdPosition{
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }
    
	/**
	 * Screen diagonal in inches, computed in onCreate.
	 */
	public float displayInch;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Handles analog movement from gamepads and joysticks. The matching pad receives every batched
	 * history sample, oldest first, and then the current one, so its triggers end with the newest
	 * values. Events from unknown devices trigger a rescan and are passed on unconsumed.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        if ((((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
        || ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK))
        && event.getAction() == MotionEvent.ACTION_MOVE) {

            // Determine which GamePad triggered the event.
            GamePadState currentGamePadState = null;
            for(GamePadState controller : gameContollers){
              if(controller.deviceID == event.getDeviceId()){
           	   currentGamePadState = controller;
           	   
              }
           }
            if(currentGamePadState != null){
          	   commonGamePadEvent = true;
          	    final int historySize = event.getHistorySize();
          	
          	    // Process the movements starting from the
          	    // earliest historical position in the batch
          	    for (int i = 0; i < historySize; i++) {
          	        processJoystickInput(currentGamePadState, event, i);
          	        
          	    }
          	   processJoystickInput(currentGamePadState, event, -1);
        		return true;
            }else{
            	// unknown device: refresh the controller list
            	   getNewControllers();
            }
        }   
	return super.onGenericMotionEvent(event);
}

	
	
	/**
	 * Turns touch actions into per-pointer samples. itouchCount is 2 when more than one pointer is
	 * down and 1 otherwise. Always returns true, so the view keeps receiving the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		
		int pid=0;

		if (event.getPointerCount() > 1)
			itouchCount = 2;
		else
			itouchCount = 1;
		pid = event.getActionIndex();
		// ACTION_MASK strips the pointer index bits carried by ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP, and getActionIndex gives the pointer that changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				processMouseDown((int)event.getX(pid),(int)event.getY(pid),event.getPointerId(pid),event.getEventTime());
				break;
	
			case MotionEvent.ACTION_POINTER_DOWN:
				processMouseDown((int)event.getX(pid),(int)event.getY(pid),event.getPointerId(pid),event.getEventTime());
				break;
	
			case MotionEvent.ACTION_MOVE:
				// A move event carries all pointers, so every one is forwarded; processMouseMove
				// ignores ids above 1.
				for (int p = 0; p < event.getPointerCount(); p++) {
					processMouseMove((int)event.getX(p),(int)event.getY(p),event.getPointerId(p),event.getEventTime());

				   }
				   break;
				
			case MotionEvent.ACTION_POINTER_UP:
				pid = event.getActionIndex();
				processMouseUp((int)event.getX(pid),(int)event.getY(pid),event.getPointerId(pid),event.getEventTime());
				break;
	
			case MotionEvent.ACTION_UP:
				pid = event.getActionIndex();
				processMouseUp((int)event.getX(pid),(int)event.getY(pid),event.getPointerId(pid),event.getEventTime());
				break;
	
		}

		return true;
	}
	
	
	int itouchCount;
	
	/**
	 * Unprojects a screen position with the standard matrices. y is flipped because window
	 * coordinates grow downwards while GL viewport coordinates grow upwards. Returns a new vector,
	 * so the shared out buffer is not exposed.
	 */
	public Vector2 getUnProjectPos(Vector2 position){
		GLU.gluUnProject(position.X,
				 viewPortHeight - position.Y, 0.0f,
				standardViewMatrix.matrix, 0,
				standardProjectionsMatrix.matrix, 0,
				viewport, 0, out, 0);
		return new Vector2(out[0], out[1]);
	}
	
	/**
	 * Turns a press into a game-space sample. Pointer ids above 1 are ignored, so only two fingers
	 * are tracked; id 0 goes to touchList0 and id 1 to touchList1.
	 */
	public void processMouseDown(int x,int y,int id,long eventTime){
		if (id > 1)
			return;
		CTouchHelper nTouch = new CTouchHelper();
		nTouch.id = id;
		nTouch.touchCount = itouchCount;
		nTouch.isTouched = true;
		GLU.gluUnProject((float) x,
				 viewPortHeight - (float) y, 0.0f,
				standardViewMatrix.matrix, 0,
				standardProjectionsMatrix.matrix, 0,
				viewport, 0, out, 0);
		
		nTouch.touchX = (int) out[0];
		nTouch.touchY = (int) out[1];

		if (id == 0)
			addItemToTouchList0(nTouch);
		else
			addItemToTouchList1(nTouch);
	}
	
	/**
	 * Same conversion as processMouseDown, with the sample marked as still touched.
	 */
	void processMouseMove(int x,int y,int id,long eventTime){
		if (id > 1)
			return;
		CTouchHelper nTouch = new CTouchHelper();
		nTouch.id = id;
		nTouch.touchCount = itouchCount;
		nTouch.isTouched = true;
		GLU.gluUnProject((float) x,
				 viewPortHeight - (float) y, 0.0f,
			standardViewMatrix.matrix, 0,
			standardProjectionsMatrix.matrix, 0,
			viewport, 0, out, 0);
		nTouch.touchX = (int) out[0];
		nTouch.touchY = (int) out[1];
		
		if (id == 0)
			addItemToTouchList0(nTouch);
		else
			addItemToTouchList1(nTouch);
		
	}
	
	/**
	 * Same conversion, with the sample marked as released. lockTouchEvents uses such a sample when
	 * no touched one is queued.
	 */
	void processMouseUp(int x,int y,int id,long eventTime){
		if (id > 1)
			return;
	   CTouchHelper nTouch = new CTouchHelper();
	   nTouch.id = id;
	   nTouch.isTouched = false;
	   nTouch.touchCount = itouchCount;
	   GLU.gluUnProject((float) x,
				 viewPortHeight - (float) y, 0.0f,
			standardViewMatrix.matrix, 0,
			standardProjectionsMatrix.matrix, 0,
			viewport, 0, out, 0);
		nTouch.touchX = (int) out[0];
		nTouch.touchY = (int) out[1];
		
		if (id == 0)
			addItemToTouchList0(nTouch);
		else
			addItemToTouchList1(nTouch);
	}
    
    /**
     * Synchronized with lockTouchEvents and unLockTouchEvents, so no sample is added while one of
     * those methods is walking a list.
     */
    synchronized void addItemToTouchList0(CTouchHelper nTouch){
    		touchList0.add(nTouch);
    }
    
    synchronized void addItemToTouchList1(CTouchHelper nTouch){
    		touchList1.add(nTouch);
    	
    }

	/**
	 * On natural-portrait devices x and y are used as reported; on others they are rotated a
	 * quarter turn. Example: values (3, 5, 9) become (5, -3, 9). z is always copied.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //check our rotation and swap our axis as needed
            if (mNaturalOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    acceleration[0] = event.values[0];
                    acceleration[1] = event.values[1];
            } else {
            		acceleration[0] = event.values[1];
            		acceleration[1] = -event.values[0];
            }
            acceleration[2] = event.values[2];
        }
	}
	
 	/**
 	 * get TouchPosition of FingerID  (0 / 1)
 	 * @param id pointerID (0/1)
 	 * @return Position
 	 */
 
	public int getTouchX(int id) {
		
	    	// Returns 0 when the id is not 0 or 1 or no sample has arrived yet. Since 0 is also a
	    	// valid coordinate, check isTouchedID first.
	    	switch(id){
	    		case 0:
	    			if (touchHelper0 != null) 
	    				return touchHelper0.touchX;
	    			break;
	    		case 1:
	    			if (touchHelper1 != null) 
	    				return touchHelper1.touchX;
	    				break;
	    	}
		
		return 0;
	}
	
	/**
 	 * get TouchPosition of FingerID  (0 / 1)
 	 * @param id pointerID (0/1)
 	 * @return Position
 	 */
	public int getTouchY(int id) {
    	switch(id){
	    	case 0:
	    		if (touchHelper0 != null) 
	    			return touchHelper0.touchY;
	    		break;
	    		case 1:
	    			if (touchHelper1 != null) 
	    				return touchHelper1.touchY;
	    			break;
	    	}
		return 0;
	}
	
	/**
 	 * @return 2 if the second finger is touching, 1 if only the first, else 0
 	 */
	public int isTouched() {
			// The second finger takes precedence: with both fingers down the result is 2, not 1.
			if(isTouchedID(1))
				return 2;
			else if(isTouchedID(0))
					return 1;
				else
					return 0;
	}
	
	
	/**
	 * get if last fired Event is from FingerID
	 * @param id - Touch / pointerID
	 * @return true if touch is pressed
	 */
	public boolean isTouchedID(int id){
		switch(id){
    	case 0:
    		if (touchHelper0 != null) 
    			return touchHelper0.isTouched;
    		break;
    		case 1:
    			if (touchHelper1 != null) 
    				return touchHelper1.isTouched;
    			break;
    	}
    	
    	return false;
	}
	
	/**
	 * Only ids 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public float getDeltaTouchX(int touchID){
		return deltaTouchX[touchID];
	}
	
	public float getDeltaTouchY(int touchID){
		return deltaTouchY[touchID];
	}
	
	/**
	 * Samples chosen by lockTouchEvents as current for each finger.
	 */
	CTouchHelper touchHelper0;
    CTouchHelper touchHelper1;
	
    /**
     * deltaTouch is the movement since the previous lock while the finger is down; lastTouch
     * remembers the last touched position for each finger.
     */
    float deltaTouchX[] = new float[]{0,0};
    float deltaTouchY[] = new float[]{0,0};
    
    float lastTouchX[] = new float[]{0,0};
    float lastTouchY[] = new float[]{0,0};
    
    /**
     * do not call!
     */
    Vector<CTouchHelper> removeTouchHelper0 = new Vector<CTouchHelper>(); 
    /**
     * do not call
     */
    Vector<CTouchHelper> removeTouchHelper1 = new Vector<CTouchHelper>();
    
    /**
     * Pairs with unLockTouchEvents. For each finger it marks every queued sample for removal and
     * makes the last still-touched sample current, or the last sample if all are releases, then
     * updates the drag delta. Example: last position (100, 200) and new position (110, 195) give a
     * delta of (10, -5).
     */
    public synchronized void lockTouchEvents(){

    	CTouchHelper lastMousePos0 = null;
    	int lastCount0 = -1;
    	if(touchList0.size() > 0)
    	{
    		for(CTouchHelper helper : touchList0){
    			removeTouchHelper0.add(helper);
    			if (helper.isTouched)
    				lastMousePos0 =helper;
    		}
    		
    		if (lastMousePos0 == null)
    			lastMousePos0 = touchList0.lastElement();
    		
    		lastCount0 = touchList0.lastElement().touchCount;
    		touchHelper0 = lastMousePos0;
    		
    	}
    	
    	if(touchList1.size() > 0){
    		CTouchHelper lastMousePos1 = null;
    		for(CTouchHelper helper : touchList1){
    			removeTouchHelper1.add(helper);
    			if (helper.isTouched)
    				lastMousePos1 =helper;
    		}
    		if(lastMousePos1 == null)
    			lastMousePos1 = touchList1.lastElement();
    		if(lastCount0 < touchList1.lastElement().touchCount)
    			lastCount0 = touchList1.lastElement().touchCount;
    		
    		touchHelper1 = lastMousePos1;
    	}
    	
    	// Deltas only update while the finger is down, so after a release lastTouch still holds
    	// the position where the finger left.
    	if (touchHelper0 != null && touchHelper0.isTouched){
    	
    	 deltaTouchX[0] = touchHelper0.touchX - lastTouchX[0];
         deltaTouchY[0] = touchHelper0.touchY - lastTouchY[0];
         
         lastTouchX[0] = touchHelper0.touchX;
         lastTouchY[0] = touchHelper0.touchY;
         
    	}
    	
    	if (touchHelper1 != null && touchHelper1.isTouched){
    
    	 deltaTouchX[1] = touchHelper1.touchX - lastTouchX[1];
         deltaTouchY[1] = touchHelper1.touchY - lastTouchY[1];
         
         lastTouchX[1] = touchHelper1.touchX;
         lastTouchY[1] = touchHelper1.touchY;
    	}
    	
    }
    
    /**
     * Unlock release old touch Events (they were produced parallel to your current Update iteration)!
     * do not call
     */
    public synchronized void unLockTouchEvents(){
    	
    	// Samples queued after lockTouchEvents ran are not in the removal lists, so they stay for
    	// the next lock. The newest queued sample becomes current. Deltas are zeroed so each
    	// movement is reported once.
    	if(touchList0.size() > 0)
    	{
    		if (touchHelper0 != touchList0.lastElement()){
    			touchHelper0 = touchList0.lastElement();
    		}

    		for(CTouchHelper helper : removeTouchHelper0){
    			touchList0.remove(helper);
    		}
    		removeTouchHelper0.clear();
    	}
    	if(touchList1.size() > 0){
    		if (touchHelper1 != touchList1.lastElement()){
    			touchHelper1 = touchList1.lastElement();
    		}
    		
    		for(CTouchHelper helper : removeTouchHelper1){
    			touchList1.remove(helper);
    		}
    		removeTouchHelper1.clear();
    	}
    	deltaTouchY[0] =0;
		deltaTouchY[1] =0;
		
		deltaTouchX[0] =0;
		deltaTouchX[1] =0;
    }
	
	/**
	 * Used internaly!
	 * @param source
	 * @param destinaion
	 */
	public void copyMatrix(CMatrix source,CMatrix destinaion){
		// Copies as many floats as the destination holds, so the source must be at least that
		// long.
		System.arraycopy(source.matrix, 0, destinaion.matrix, 0, destinaion.matrix.length);
	}
	
	/**
	 * Returns the load path of a file; the base implementation returns the relative path unchanged.
	 */
	public String getLoadPath(String relativePath){
		return relativePath;
	}
	
	/**
	 * Returns the resource path of a file; the base implementation returns the relative path unchanged.
	 */
	public String getResourcePath(String relativePath){
		return relativePath;
	}
	
	/**
	 * Returns the save path of a file; the base implementation returns the relative path unchanged.
	 */
	public String getSavePath(String relativePath){
		return relativePath;
	}
	
	public String language;
	public Locale locale;

	/**
	 * Pauses the frame loop when the window loses focus. When focus returns it resumes with a zero
	 * first step and schedules the banner 0.5 s later, unless donotDisplayAdsOnResume is set.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// super runs first, even when focus handling is switched off.
		if(donotPauseOnWindowFocusChanged)return;
		
		if (hasFocus)
		{
			isPaused = false;
			resetUpdateTimer();
			if (!donotDisplayAdsOnResume)
				fshowAd = 0.5f;
		}else{
			isPaused = true;
		}
	}
	
	/**
	 * Checks the hidden flag on the caller's thread and again inside the UI runnable, because
	 * hideAd or onPause may change it before the runnable runs. The banner's child slides in from
	 * one child-height below over 500 ms and is added to rl. Nothing happens if adIsThere is false
	 * or the banner is already attached.
	 */
	public void showAd(){
		if (adMView == null)
			return;
		
		if (!isHideAd)
			return;
		setShowAd = true;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (!isHideAd)
					return;
				if (!adIsThere)
					return;
				if (adMView.getParent() != null)
					return;
				isHideAd = false;
				 TranslateAnimation animate;
				 if (adPosition == EAdPosition.BOTTOM_CENTER || adPosition == EAdPosition.BOTTOM_LEFT || adPosition == EAdPosition.BOTTOM_RIGHT){
					 animate = new TranslateAnimation(0,0, adMView.getChildAt(0).getHeight(),0);
				 }
				 else
					 animate = new TranslateAnimation(0,0, -adMView.getChildAt(0).getHeight(),0);
				
				 animate.setDuration(500);
				 animate.setFillAfter(true);
				 animate.setAnimationListener((Animation.AnimationListener) listener);
				
				 GameActivity.this.adMView.getChildAt(0).setAnimation(animate);
				 GameActivity.this.adMView.postInvalidate();
				 rl.addView(adMView);
			
			}
		});
		
	}
	
	/**
	 * Slides the banner's child out by its height over 500 ms but leaves it attached; removal
	 * happens in onAnimationEnd when that runs, or in onPause or removeAd. setShowAd is cleared,
	 * so the delayed re-show in onDrawFrame stays off.
	 */
	public void hideAd(){
		if (adMView == null)
			return;
		
		if (isHideAd)
			return;
		
		setShowAd = false;
		
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (isHideAd)
					return;
				if (!adIsThere)
					return;
				if (adMView.getParent() == null)
					return;
				isHideAd = true;
				 TranslateAnimation animate;
				 if (adPosition == EAdPosition.BOTTOM_CENTER || adPosition == EAdPosition.BOTTOM_LEFT || adPosition == EAdPosition.BOTTOM_RIGHT){
					 animate = new TranslateAnimation(0,0, 0,adMView.getChildAt(0).getHeight());
				 }
				 else
					 animate = new TranslateAnimation(0,0, 0, -adMView.getChildAt(0).getHeight());
				
				 animate.setDuration(500);
				 animate.setFillAfter(true);
				 animate.setAnimationListener((Animation.AnimationListener) listener);
				
				 GameActivity.this.adMView.getChildAt(0).setAnimation(animate);
				 GameActivity.this.adMView.postInvalidate();
			
			}
		});
	}
	
	/**
	 * Detaches the banner and drops the reference through a Handler on the calling thread. After
	 * that, showAd and hideAd return at once.
	 */
	public void removeAd(){
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (adMView != null){
					if (adMView.getParent() != null)
						rl.removeView(adMView);
					adMView = null;
				}
			}
		});
	}
	
	public void onGetInAppProductInfoResult(Vector<InappProductInfo> products){
	}
	
	public void onInappItemPurchased(InappProductInfo product){
	}
}
