/*
 * Hosts a native OpenGL game inside an Activity and connects it to Android, ads, analytics and
 * billing. onCreate builds the view tree (a root frame holding a container with the TouchGLView
 * and a hidden spinner, with an inflated overlay added above it), creates the GLRenderer, picks a
 * language, reads the push key and starts the SDK managers. It then fills in the storage paths
 * last. The static instance, renderer and input-mode fields are shared with InputEditText and
 * TouchGLView. uiHandler runs message codes from other code on the main thread, and each lifecycle
 * callback is forwarded to the ad managers, Flurry and the renderer's native hooks.
 */
package com.rentevo.common;

import GLRenderer.GLRenderer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.rentevo.circle.CircleCallback;
import com.rentevo.circle.CircleManager;
import com.rentevo.circle.config.DrmConfig;
import com.rentevo.circle.view.CircleViewManager;
import com.rentevo.circle.view.CircleImageButton;
import com.rentevo.circle.gcm.GcmManager;
import com.rentevo.nexus2.cpi.CpiListener;
import com.rentevo.nexus2.cpi.CpiManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class GameActivity extends Activity implements CircleCallback, CpiListener
{
	public final int stateCountMax = 7;
	public final int stateMode = 2;
	
	/**
	 * Both paths stay null until initStoragePaths runs at the very end of onCreate; uiHandler case
	 * 3 passes resDirPath to the download task.
	 */
	public static String resDirPath;
	public static String externalPath;

	/**
	 * Shared with InputEditText and TouchGLView: inputMode is 1 while a text field has been tapped
	 * and 0 otherwise, and TouchGLView forwards touches to the renderer only when it is 0.
	 */
	public static InputEditText focusedInput;
	public static int inputMode;
	
	/**
	 * Loaded in onCreate from the "push" preferences under key "pushkey", or an empty string when
	 * absent; the editor is kept static so other code can write back to the same file.
	 */
	public static String pushKey;
	private SharedPreferences pushPrefs = null;
	public static SharedPreferences.Editor prefsEditor = null;

	public FrameLayout rootLayout;
	public RelativeLayout glContainer;
	public FrameLayout overlayLayout;
	public RelativeLayout textFieldContainer;
	
	public static String languageCode;
	public int languageIndex;
	
	public static long freeStorageBytes = 0;

	/**
	 * Assigned in onCreate, so getInstance returns null before the first activity is created.
	 */
	static GameActivity instance;
		
	/**
	 * Static so the input views, queued GL runnables and handler callbacks can reach the renderer
	 * without holding the activity.
	 */
	public static GLRenderer renderer;
	public TouchGLView glView;
	
	/**
	 * Filled only by onActivityResult for request code 0, then handed to the renderer as one
	 * triple.
	 */
	int iapResult;
	int iapErrorCode;
	int iapSubErrorCode;
	/**
	 * Reset to 0 in onCreate and set to 1 only when the user confirms the exit dialog, where it is
	 * also copied into renderer.isExit.
	 */
	public static int exitFlag;
	
	/**
	 * resumeDepth goes up in onResume and down in onPause, so it is 1 while resumed and 0 while
	 * paused; pauseFlag is set to 0 in onCreate and onPause.
	 */
	int resumeDepth;
	int pauseFlag;
	public ArrayList textFields;
	public ArrayList pendingList;
	public int activity_result_state;
	public int screenWidth;
	public int screenHeight;
	
	public int spareCounter;
	
	public int spareIntA;
	public int spareIntB;
	public float spareFloatA;
	public float spareFloatB;
	
	/**
	 * Zeroed in onCreate and onStop and raised in onRestart and onStart, so returning from the
	 * background (onStop, onRestart, onStart) leaves it at 2, while a fresh start leaves it at 1.
	 */
	static int startCount;
	public ProgressBar progressBar;
	public com.mobileapptracker.MobileAppTracker mobileTracker = null;
	
	private Chartboost chartboost;
	
	public static final GameActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Uses external storage when it is mounted or shared, with resources under
	 * /Android/data/<package>/res/; otherwise both paths go under the app's private directory from
	 * getDir. Free space is computed from the matching volume.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void initStoragePaths()
	{
		String storageState = Environment.getExternalStorageState();
		StatFs stats;
		
		if (storageState.equals(Environment.MEDIA_MOUNTED) || storageState.equals(Environment.MEDIA_SHARED))
		{
			resDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/res/";
			externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.externalFolder;
			stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
		}
		else
		{
			File file = getDir("", Context.MODE_PRIVATE);
			resDirPath = file.getAbsolutePath() + "/" + AppConfig.internalResFolder + "/";
			externalPath = file.getAbsolutePath() + "/" + AppConfig.externalFolder;
			stats = new StatFs(Environment.getDataDirectory().getPath());
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// The long getters exist only from API 18; the annotation keeps lint quiet because
			// this branch is guarded by the SDK check.
			freeStorageBytes = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
		}
		else
		{
			// Both operands are widened to long before multiplying, so 1,000,000 free blocks of
			// 4096 bytes gives 4,096,000,000 instead of overflowing int.
			freeStorageBytes = (long)stats.getAvailableBlocks() * (long)stats.getBlockSize();
		}
	}
	
	/**
	 * Callback override that registers GCM, starts CPI with four values from DrmConfig and hands
	 * it view 1 from CircleViewManager as its button. The cast of the button's layout params to
	 * FrameLayout.LayoutParams requires that button's parent to be a FrameLayout.
	 */
	@Override
	public void initPlatform()
	{
		GcmManager.register(this, true);

		// CPI Initialize code
		final String APP_ID = DrmConfig.getCpiAppId();
		final String APP_KEY = DrmConfig.getCpiAppKey();		
		final String API_SERVER = DrmConfig.getCpiUserKey();
		final String SECRET_KEY = DrmConfig.getCpiSecret();		
		CpiManager.init(this, APP_ID, APP_KEY, API_SERVER, SECRET_KEY);
		CpiManager.setPosition(0);
		
		ImageButton cpiButton = (ImageButton)CircleViewManager.get().getView(1);
		
		CpiManager.attachButton(cpiButton);
		CpiManager.setListener(this);
		
		FrameLayout.LayoutParams cpiParams = (FrameLayout.LayoutParams)cpiButton.getLayoutParams();
		cpiParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// Pins the button to the top-left corner, 50 dp down, converted to pixels by the button
		// itself.
		cpiParams.topMargin = ((CircleImageButton)cpiButton).dpToPx(50);
		cpiButton.setLayoutParams(cpiParams);
	}
	
	/**
	 * Posts to uiHandler so that the renderer call runs on the main thread, whichever thread calls
	 * this.
	 */
	public void setProgressMax(final int max)
	{
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				renderer.setProgressMax(max);
			}});
	}
	
	@Override
	public void onCpiMessage(String arg0)
	{
	}
	
	/**
	 * Null gifts are ignored; otherwise the JSON text is sent to the renderer as bytes in the
	 * platform default charset.
	 */
	@Override
	public void onGiftReceived(JSONObject item)
	{
		if (item != null)
		{
			Log.i("_ndk_", "onGetGift: " + item.toString());
			renderer.GvSendToServerCpiGifts(item.toString().getBytes());
		}
	}
	
	@Override
	public void showCpi()
	{
		CpiManager.show();
	}
	
	public void refreshProgress(final int progressNum)
	{
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				renderer.refreshProgress(progressNum);
			}});
	}
	
	@Override
	public void onCpiError(String arg0)
	{
	}
	
	public GameActivity()
	{
		
	}
	
	public void onReady()
	{
		
	}
	
	/**
	 * Drops the keep-screen-on flag set in onCreate. The handler cases that call this already run
	 * on the main thread, where window flags must be changed.
	 */
	public void goToMain()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				renderer.goMain();
			}});
	}

	public Handler getHandler()
	{
		return uiHandler;
	}
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * messages and posted runnables run there. Code 3 starts a resource download, 5 and -1 show
	 * the bundle's "result" toast before going to main, 6 goes to main silently, 7 shows the
	 * acquired-jewel toast, and 10, 11 and 12 show or close the PART_1, FULL_1 and FULL_2
	 * placements.
	 */
	Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{		
			switch (msg.what)
			{
			case 3:
				new ResourceDownloadTask(uiHandler, resDirPath).execute("");
				break;
				
			case 5:
			case -1:
				Bundle bundle = msg.getData();
				Toast.makeText(GameActivity.this, bundle.getString("result"), Toast.LENGTH_LONG).show();
				onReady();
				goToMain();
				break;
				
			case 6:
				onReady();
				goToMain();
				break;
			
			case 7:
				Bundle retBudle = msg.getData();
				// The "JEWEL" string from the message is inserted into the acquired_jewel resource
				// format.
				String jewelMsg = String.format(getResources().getString(R.string.acquired_jewel), retBudle.getString("JEWEL"));
				Toast.makeText(GameActivity.this, jewelMsg, Toast.LENGTH_LONG).show();
				break;
				
			case 10:
				String msg10 = msg.getData().getString("show");
				
				// The message must carry a "show" string. "1" shows the placement after 250 ms
				// with any exception swallowed, and any other value closes it at once; cases 11
				// and 12 follow the same pattern.
				if (msg10.compareTo("1") == 0)
				{
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								CircleManager.get().show("PART_1");
							} catch (Exception e) {
								
							}
						}}, 250);
				}
				else
				{
					CircleManager.get().close("PART_1");
				}
				break;
				
			case 11:
				String msg11 = msg.getData().getString("show");
				
				if (msg11.compareTo("1") == 0)
				{
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								CircleManager.get().show("FULL_1");
							} catch (Exception e) {
								
							}
						}}, 250);
					
				}
				else
				{
					CircleManager.get().close("FULL_1");
				}
				break;
				
			case 12:
				String msg12 = msg.getData().getString("show");
				
				if (msg12.compareTo("1") == 0)
				{
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								CircleManager.get().show("FULL_2");
							} catch (Exception e) {
								
							}
						}}, 250);
					
				}
				else
				{
					CircleManager.get().close("FULL_2");
				}
				break;
				
			}
		}
	};
	
	/**
	 * Every result is first passed to CircleManager; only request code 0 is translated for the
	 * renderer.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CircleManager.get().onActivityResult(requestCode, resultCode, data);
				
		switch (requestCode) {
		case 0:
			// map the activity result to the billing result code passed to native code
			if (data == null) {
				this.iapResult = 2;
				this.iapErrorCode = -1;
				this.iapSubErrorCode = 0;
			} else {
				this.iapErrorCode = data.getIntExtra("iap_err", 0);
				this.iapSubErrorCode = data.getIntExtra("iap_sub_err", 0);
				// RESULT_CANCELED (0) becomes 0, RESULT_OK (-1) becomes 1, and any other code is
				// shifted up by one, so RESULT_FIRST_USER (1) becomes 2. That 2 is the same value
				// used when no data came back.
				if (resultCode == 0) {
					this.iapResult = 0;
				} else if (resultCode == -1){
					this.iapResult = 1;
				} else {
					this.iapResult = resultCode + 1;
				}
			}
			
			renderer.onNdkActivityResult(this.iapResult, this.iapErrorCode, this.iapSubErrorCode);
			break;
		}
	}
	
	/**
	 * Chartboost gets the first chance to consume Back. If it does not, an open FULL_1 or FULL_2
	 * ad is closed, one per press. Only when neither is open and the renderer returns 0 is the
	 * exit dialog shown; "No" just dismisses it.
	 */
	@Override
	public void onBackPressed()
	{
		if (!chartboost.onBackPressed()) {
						
			if (CircleManager.get().hasAd("FULL_1"))
			{
				CircleManager.get().close("FULL_1");
			}
			else if (CircleManager.get().hasAd("FULL_2"))
			{
				CircleManager.get().close("FULL_2");
			}
			else
			{
				if (renderer.onBeckButtonPressed() == 0)
				{
					new AlertDialog.Builder(GameActivity.this)
					.setTitle(getResources().getString(R.string.dialog_exit_title))
					.setMessage(getResources().getString(R.string.dialog_exit_msg))
					.setPositiveButton(getResources().getString(R.string.dialog_exit_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							GameActivity.exitFlag = 1;
							renderer.isExit = GameActivity.exitFlag;
							// The task is moved to the background before finish, so the exit does
							// not reveal another activity of the same task.
							moveTaskToBack(true);
							finish();
						}
					}).setNegativeButton(getResources().getString(R.string.dialog_exit_no), null).show();
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, AppConfig.chartboostAppId, AppConfig.chartboostAppSignature, null);
		
		// instance must be set here, before the getInstance() calls below that read services and
		// the locale.
		instance = this;
		startCount = 0;
		resumeDepth = 0;
		pauseFlag = 0;
		spareCounter = 0;
		
		String deviceId = ((TelephonyManager)getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		Log.d("_ndk_", "device id: " + deviceId);
		String deviceId2 = android.provider.Settings.Secure.getString(getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Log.d("_ndk_", "android id: " + deviceId2);
		
		rootLayout = new FrameLayout(this);
		
		glContainer = new RelativeLayout(this);
		
		LayoutInflater inflater = getLayoutInflater();
		View mainView = inflater.inflate(R.layout.main, null);

		// requestWindowFeature has to come before setContentView, which is why these window
		// settings are made here rather than after the layout is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		DisplayMetrics metrics = new DisplayMetrics();
		
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);     
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
		
        // Both layouts are fixed to the display's pixel size measured once here;
        // onConfigurationChanged does not resize them.
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        rootLayout.setLayoutParams(rootLayoutParam);
        
        RelativeLayout.LayoutParams glContainerParam = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        glContainer.setLayoutParams(glContainerParam);
        
        textFields = new ArrayList();
        inputMode = 0;
        focusedInput = null;
        
        pendingList = new ArrayList();
        
        glView = new TouchGLView(this, this);
    	renderer = new GLRenderer(this);
    	// Asks for 8 bits per colour channel, a 16-bit depth buffer and no stencil, and sets the
    	// surface format to RGBA_8888 to match.
    	glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    	glView.setRenderer(renderer);
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
    	
    	glContainer.addView(glView);
    	// The root is attached before its children are added at the end of onCreate; views added
    	// later still show because the root is already the content view.
    	setContentView(rootLayout);
        
    	overlayLayout = (FrameLayout) mainView.findViewById(R.id.mainLayout);
        // Restore preferences
    	pushPrefs = getSharedPreferences("push", 0);
		prefsEditor = pushPrefs.edit();
		pushKey = pushPrefs.getString("pushkey", "");
    	
        // Slots 3 and 4 are chosen by country alone (CN and TW). Other locales match the device
        // language against the table, skipping slots 3, 4 and empty entries; the last match wins
        // and no match falls back to slot 1. For example, "fr" with no "fr" entry gives index 1,
        // and languageCode becomes langCodes[1]. The table needs at least five entries for the
        // country branches.
        String[] langCodes = renderer.GetLanguageCodes();
        int i;
        if (GameActivity.getInstance().getResources().getConfiguration().locale.getCountry().equals("CN"))
        	languageIndex = 3;
        else if (GameActivity.getInstance().getResources().getConfiguration().locale.getCountry().equals("TW"))
        	languageIndex = 4;
        else
        {
        	languageCode = GameActivity.getInstance().getResources().getConfiguration().locale.getLanguage();
            
            languageIndex = -1;
            for (i = 0; i < langCodes.length; i++)
            	if (i != 3 && i != 4 && !"".equals(langCodes[i]) && languageCode.equals(langCodes[i]))
            		languageIndex = i;
      		if (languageIndex == -1)
      			languageIndex = 1;
        }
        languageCode = langCodes[languageIndex];
        
        NotificationManager nm = (NotificationManager)GameActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted each time the activity is created.
        nm.cancelAll();
        
        exitFlag = 0;
        
        progressBar = new ProgressBar(this);

        RelativeLayout progressLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(100, 100);
        // Centres the 100×100 spinner by its top-left margin; on a 1080×1920 screen the margins
        // are 490 and 910. It starts hidden.
        progressParams.setMargins(screenWidth / 2 - 50, screenHeight / 2 - 50, 0, 0);
        progressLayout.addView(progressBar, progressParams);
        
        glContainer.addView(progressLayout);
        
        progressBar.setVisibility(View.GONE);
        
        com.mobileapptracker.MobileAppTracker.a(GameActivity.this,
        		AppConfig.trackerAdvertiserId, AppConfig.trackerConversionKey); 
        mobileTracker = com.mobileapptracker.MobileAppTracker.a();
        mobileTracker.a(this);
        
        renderer.onNdkGetSig(this);
        renderer.onNdkGetCrc(this);
        
        // Added in this order, so the inflated overlay draws above the GL container.
        rootLayout.addView(glContainer);
        rootLayout.addView(overlayLayout);
        
        // A CircleManager init failure is printed and ignored, so the rest of onCreate still runs.
        try
		{
			CircleManager.get().init(this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Runs last, so resDirPath and externalPath are still null for everything above.
        initStoragePaths();
	}
	
	/**
	 * CircleManager's pre-destroy runs before super.onDestroy. The native teardown is queued onto
	 * the GL thread so it runs where the renderer lives, and CircleManager's main destroy comes
	 * last.
	 */
	@Override
    protected void onDestroy()
    {
		CircleManager.get().onPreDestroy();
		
    	super.onDestroy();
    	
    	chartboost.onDestroy(this);
    	    	
		glView.queueEvent(new Runnable() { public void run() { renderer.onNdkDestroy(); }});
		
		textFields = null;
    	pendingList = null;
		        
        CircleManager.get().onDestroy();
    }
	
	@Override
    protected void onPause()
    {       
        super.onPause();
        // Stops the GL thread's rendering before the native side pauses.
        glView.onPause();
    	
        CircleManager.get().onPause();
        
        Log.i("_ndk_", "onPause");
        resumeDepth--;
        pauseFlag = 0;
        
		// Music is paused before the native pause hook, after the GL thread has already stopped.
		renderer.pauseBackgroundMusic();
		renderer.pauseMainBg();
        renderer.onNdkPause();
    }
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		Log.i("_ndk_", "onRestart");
		
		startCount++;
	}
	
	/**
	 * Mirrors onPause in reverse: local pushes are cancelled and the native side resumes before
	 * glView.onResume restarts the GL thread.
	 */
	@Override
    protected void onResume()
    {
        Log.i("_ndk_", "onResume");
        super.onResume();
        
		mobileTracker.c();
        
        CircleManager.get().onResume();
        
        renderer.GvLocalPushCancelAll();
        renderer.onNdkResume();
        glView.onResume();
        resumeDepth++;
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Log.i("_ndk_", "onStart");
		
		// Opens the Flurry session that onStop closes; CircleManager and Chartboost are started
		// here as well.
		FlurryAgent.onStartSession(this, DrmConfig.getFlurryKey());

		chartboost.onStart(this);
		chartboost.startSession();
		
		CircleManager.get().onStart();
		
		startCount++;
	}
	
	@Override
    protected void onStop()
    {
		// Resetting here means the next onRestart and onStart count up from 0 again.
		startCount = 0;
        super.onStop();
        
    	FlurryAgent.setLogEnabled(false);
    	FlurryAgent.onEndSession(this);
    	
    	chartboost.onStop(this);
    	CircleManager.get().onStop();
    }
	
	/**
	 * Audio is resumed only when focus is gained, and nothing happens when it is lost. The main
	 * background track restarts only if the music is not already playing and the BGM option is on.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			renderer.resumeBackgroundMusic();
			if (!renderer.isBackgroundMusicPlaying() && renderer.getBgmOption()) {
				renderer.resumeMainBg();
			}
		}
	}
	
	static {
		// Runs when the class is first initialised, so the native library is loaded before
		// onCreate builds the renderer.
		System.loadLibrary("NdkGLRenderer");
	}
}
