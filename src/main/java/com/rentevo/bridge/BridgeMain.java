/*
 * Activity that connects the game's native side to several Java SDKs: static entry points take
 * byte arrays, decode them with the platform default charset and forward them to Facebook, Flurry,
 * tracking, billing or Google game services, while the native methods carry results back. Every
 * static method that touches the activity reads g_Instance, so onCreate must run first. A price
 * lookup goes from GetLocalizedPrice (which stores the ids) through PurchaseManager to
 * onGetProductInfo, which passes the prices to SetLocalizedPrice. Google login state lives in the
 * "google_plus" preferences: onSignInSucceeded writes it, setGoogleLogOut clears it, and
 * onGoogleStart reads it.
 */
package com.rentevo.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.billing.iab.util.Inventory;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.rentevo.common.OtherAction2;
import com.rentevo.common.PurchaseManager;
import com.rentevo.circle.settings.CircleSettings;
import com.rentevo.common.AppConfig;
import com.rentevo.common.GameActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.c;
import com.mobileapptracker.MobileAppTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class BridgeMain extends GameActivity implements com.google.b.a.a.b_2 {
  /**
   * Ids from the latest GetLocalizedPrice call, in caller order; onGetProductInfo reads them and
   * sets the field to null after a successful lookup.
   */
  private static ArrayList localizedProductIds;
  public static String TAG = "libGoogle";
  /**
   * Assigned in onCreate; the static methods use it for context, preferences, strings and starting
   * activities.
   */
  public static BridgeMain g_Instance;
  public static final int app_id = 7;
  public static final int PUSH_ID_TYPE = 2;

  private Chartboost chartboost;
  /**
   * getGameHelper creates it only when Play services report available, so it can stay null; every
   * static Google method checks it before use.
   */
  protected static com.google.b.a.a.a_2 gameHelper;

  public MobileAppTracker mobileAppTracker = null;

  // achievement 이름을 가져다 쓰는 부분
  static int[] achievementIds = {
      R.string.achievement_the_adventurer, R.string.achievement_the_fighter,
      R.string.achievement_the_gladiator, R.string.achievement_the_challenger,
      R.string.achievement_the_conquereor, R.string.achievement_the_great_spirit,
      R.string.achievement_the_veteran };

  // leaderboard 이름을 가져다 쓰는 부분
  static int[] leaderboardIds = {
      R.string.leaderboard_attack_ranking, R.string.leaderboard_defense_ranking,
      R.string.leaderboard_arena_ranking };

  /**
   * Passed as the second constructor argument when getGameHelper builds gameHelper.
   */
  protected int gameHelperClientMask = 1;

  /**
   * Logs at most one Facebook event, because the three names compared below differ; an unknown
   * name logs nothing, and each early return just ends the method.
   */
  public static void FBAppEvents_Actions(byte[] byte_eventName, int level, byte[] byte_price, byte[] byte_itemID)
  {
    String eventName = new String(byte_eventName);
    String price = new String(byte_price);
    String itemID = new String(byte_itemID);

    AppEventsLogger logger = AppEventsLogger.newLogger(g_Instance.getApplicationContext());


    // FBAppEventNameCompletedTutorial
    if(eventName.compareTo("FBAppEventNameCompletedTutorial") == 0)
    {
      Bundle params = new Bundle();
      params.putString("fb_success", "1");
      params.putString("fb_content_id", "tutorial end");
      logger.logEvent("fb_mobile_tutorial_completion", params);
    }

    //FBAppEventNameAchievedLevel
    if(eventName.compareTo("FBAppEventNameAchievedLevel") == 0)
    {
      // A negative level is dropped with a debug log and nothing is sent.
      if(level < 0)
      {
        Log.d("_debug_", "FBAppEvents_Actions level is less than 0");
        return;
      }

      Bundle params = new Bundle();
      params.putInt("fb_level", level);
      logger.logEvent("fb_mobile_level_achieved", params);
    }


    //FBAppEventNamePurchased
    if(eventName.compareTo("FBAppEventNamePurchased") == 0)
    {
      if(price == null || itemID == null)
      {
        Log.d("_debug_", "FBAppEvents_Actions Price Or ItemId is null");
        return;
      }

      Log.d("_debug_", "FBAppEvents_Actions Price : " + price + "ItemId : " + itemID);

      double dPrice = 0;
      try
      {
        // Every '$' is removed before parsing, so "$4.99" becomes 4.99; text Double.valueOf
        // rejects, such as "4,99", ends the method without an event.
        dPrice = Double.valueOf(price.replace("$", ""));
      }
      catch (Exception e)
      {
        Log.d("_debug_", "FBAppEvents_Actions Price Exception");
        return;
      }

      Bundle params = new Bundle();
      params.putInt("fb_num_items", 1);
      params.putString("fb_content_type", "jewel");
      params.putString("fb_content_id", itemID);
      // Currency is fixed to USD whatever the price string contained.
      params.putString("fb_currency", "USD");
      logger.logEvent("fb_mobile_purchase", dPrice , params);
    }
  }

  /**
   * currency must be an ISO 4217 code or Currency.getInstance throws, uncaught here; amount is
   * widened to double first, so 0.99f is sent as 0.9900000095367432.
   */
  public static void FBAppEvents_LogPurchase(float amount, String currency)
  {
    AppEventsLogger logger = AppEventsLogger.newLogger(g_Instance);

    logger.logPurchase(BigDecimal.valueOf(amount),
        Currency.getInstance(currency));
  }


  /**
   * Parsing and logging run on a new thread started per call, so the caller returns before Flurry
   * is reached.
   */
  public static  void FlurrySend(byte[] byte_EventName, byte[] byte_Keys, byte[] byte_Vals)
  {
    Thread thread = new Thread() {
      private final byte[] eventName = byte_EventName;
      private final byte[] keys = byte_Keys;
      private final byte[] vals = byte_Vals;

      public void run() {
        synchronized (this) {
          String Name = new String(eventName);
          String Keys = new String(keys);
          String Vals = new String(vals);

          // keys and values are '|'-separated lists of the same length
          StringTokenizer st = new StringTokenizer(Keys, "|");
          StringTokenizer st2 = new StringTokenizer(Vals, "|");

          Map<String, String> artistParams = new HashMap<String, String>();

          // Keys and values pair up by position: "a|b" with "1|2" gives {a=1, b=2}.
          // StringTokenizer skips empty tokens, and a repeated key keeps its last value. Keys left
          // without a value are dropped.
          while (st.hasMoreTokens() && st2.hasMoreTokens()) {
            String key = st.nextToken();
            String value = st2.nextToken();
            artistParams.put(key, value);
          }
          FlurryAgent.logEvent(Name, artistParams);
          artistParams.clear();
        }
      }
    };
    thread.start();
  }

  public static int GetAppID() {
    return app_id;
  }

  public static int GetPushIDType() {
    return PUSH_ID_TYPE;
  }

  /**
   * Keeps the ids in order so onGetProductInfo can return prices in that order; the result reaches
   * native code through SetLocalizedPrice, not as a return value.
   */
  public static void GetLocalizedPrice(String[] ids) {
    localizedProductIds = new ArrayList(ids.length);
    for (int i = 0; i < ids.length; ++i) {
      localizedProductIds.add(ids[i]);
    }
    PurchaseManager.requestProductInfo(localizedProductIds);
  }

  public static void PurchaseCheck() {
    PurchaseManager.purchaseCheck();
  }

  public static void PurchaseCheckEnd() {
    PurchaseManager.purchaseCheckEnd();
  }

  /**
   * Unlike the Facebook and PartyTrack paths, no '$' is stripped, so "$1.99" fails to parse and
   * nothing is sent.
   */
  public static void MobileAppTracker_TrackAction(byte[] event_name, byte[] revenue, byte[] currency)
  {
    String str_event_name = new String(event_name);
    String str_revenue = new String(revenue);
    String str_currency = new String(currency);

    if(str_event_name == null ||
        str_revenue == null ||
        str_currency == null)
      return;

    double dRevenue = 0.0;

    try
    {
      dRevenue = Double.valueOf(str_revenue);

      // A revenue that parses to zero, such as "0" or "0.00", is not reported.
      if(dRevenue == 0.0f)
        return;

    }catch(Exception e)
    {
      return;
    }

    // Uses the tracker instance that onCreate stored on g_Instance.
    g_Instance.mobileAppTracker.a(str_event_name, dRevenue, str_currency);
  }

  /**
   * The price gets the same '$' stripping and zero check as the Facebook path, but quantity is
   * parsed with Integer.valueOf outside the try, so a non-numeric quantity throws
   * NumberFormatException to the caller.
   */
  public static void PartyTrack_TrackAction(byte[] event_name
                                            , byte[] price
                                            , byte[] currency
                                            , byte[] quantity)
  {
    String str_event_name = new String(event_name);
    String str_price = new String(price);
    String str_currency = new String(currency);
    String str_quantity = new String(quantity);

    if(str_event_name == null ||
        str_price == null ||
        str_currency == null ||
        str_quantity == null)
      return;

    float fPrice;
    try
    {
      fPrice = Float.valueOf(str_price.replace("$", ""));

      if(fPrice == 0.0f)
        return;

    }catch(Exception e)
    {
      return;
    }

    it.partytrack.sdk.a_2.a(str_event_name, fPrice, str_currency, Integer.valueOf(str_quantity).intValue());

  }

  /**
   * First pass counts ids that have details to size the array; second pass fills it in the same
   * order, so missing ids are skipped and the array stays packed. Example: ids [x, y, z] with
   * details for x and z give a two-element array of x's and z's prices. A null inventory sends
   * null and leaves the id list in place.
   */
  public static void onGetProductInfo(Inventory inventory) {
    if (inventory != null) {
      int pCnt = 0;
      Iterator ids = localizedProductIds.iterator();
      while (ids.hasNext()) {
        if (inventory.hasDetails((String) ids.next())) {
          pCnt++;
        }
      }

      String[] price = new String[pCnt];

      pCnt = 0;
      ids = localizedProductIds.iterator();
      while (ids.hasNext()) {
        String productId = (String) ids.next();
        if (inventory.hasDetails(productId)) {
          price[pCnt] = inventory.getSkuDetails(productId).getPrice();
          pCnt++;
        }
      }

      SetLocalizedPrice(price);
      localizedProductIds = null;

    } else {
      SetLocalizedPrice(null);
    }
  }

  /**
   * The purchase runs in OtherAction2 with request code 0, and its result comes back through
   * onActivityResult.
   */
  public static void InAppPurchaseButton(int slot, String id, String base64key, String id2, long code)
  {
    Intent intent = new Intent(g_Instance, OtherAction2.class);
    intent.putExtra("idx", slot);
    intent.putExtra("pid", id);
    intent.putExtra("appid", base64key);
    intent.putExtra("payload", code);
    g_Instance.activity_result_state = 1;
    g_Instance.startActivityForResult(intent, 0);
  }

  // Set results of onGetProductInfo()
  public static native void SetLocalizedPrice(String[] result);

  public static boolean GetAsyncInProgress() {
    return PurchaseManager.isAsyncInProgress();
  }

  /**
   * Forwards to native code and discards the int it returns.
   */
  public void onPurchaseCheckResult(long payload, int state, long time) {
    onNdkPurchaseCheckResult(payload, state, time);
  }

  public native int onNdkPurchaseCheckResult(long payload, int state, long time);

  public static native void SetGoogleLogin(boolean login);

  /**
   * Calls gameHelper.a only when an earlier onSignInSucceeded stored login=1 and no logout has
   * cleared it; with nothing stored the default 0 skips it.
   */
  public static void onGoogleStart() {
    if (gameHelper != null) {
      SharedPreferences saveGoogle = g_Instance.getSharedPreferences("google_plus", 0);
      int isLogin = saveGoogle.getInt("login", 0);
      if (isLogin > 0) {
        gameHelper.a((Activity) g_Instance);
      }
    }
  }

  /**
   * The same gameHelper.c() result gates the achievement and leaderboard methods below.
   */
  public static boolean getIsLogin() {
    if (gameHelper == null) {
      return false;
    } else {
      return gameHelper.c();
    }
  }

  public static void setGoogleLogIn() {
    if (gameHelper != null) {
      if (!gameHelper.c()) {
        gameHelper.f();
      }
    }
  }

  /**
   * ed.clear() removes every key in "google_plus", not only login, so onGoogleStart will skip
   * gameHelper.a on later starts; commit writes synchronously.
   */
  public static void setGoogleLogOut() {
    if (gameHelper != null) {
      gameHelper.e();
      SharedPreferences loginSave = g_Instance.getSharedPreferences("google_plus", 0);
      SharedPreferences.Editor ed = loginSave.edit();
      ed.clear();
      ed.commit();


    }
  }


  /**
   * Builds the helper at most once and only when isGooglePlayServicesAvailable returns 0
   * (ConnectionResult.SUCCESS); otherwise returns the current value, which may be null.
   */
  public com.google.b.a.a.a_2 getGameHelper() {
    int confirmResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

    if (confirmResult == 0) {

      if (gameHelper == null) {
        gameHelper = new com.google.b.a.a.a_2(this, gameHelperClientMask);
        gameHelper.a(true);
      }

    }
    return gameHelper;
  }

  /**
   * Every result, including purchase request code 0 and the 5001 screens, reaches gameHelper after
   * the superclass handles it, if a helper exists.
   */
  @Override
  public void onActivityResult(int i, int j, Intent data) {
    super.onActivityResult(i, j, data);

    if (gameHelper != null) {
      gameHelper.a(i, j, data);
    }
  }


  /**
   * Both this screen and the leaderboard screen use request code 5001, so their results arrive in
   * onActivityResult.
   */
  public static void showAchievement() {
    if (gameHelper != null && gameHelper.c()) {
      g_Instance.startActivityForResult(c.g.a(gameHelper.b()), 5001);
    }
  }

  public static void showLeaderboard() {
    if (gameHelper != null && gameHelper.c()) {
      g_Instance.startActivityForResult(c.i.a(gameHelper.b()), 5001);
    }
  }

  /**
   * step indexes achievementIds, so it must be 0 to 6 or the array access throws; a stepCnt of
   * zero or less sends nothing and so triggers no callback.
   */
  public static void setAchievementStep(int step, int stepCnt) {
    if (gameHelper != null && gameHelper.c()) {
      if (stepCnt > 0) {
        c.g.a(gameHelper.b(), g_Instance.getString(achievementIds[step]), stepCnt).a(new AchievementResultCallback());
      }
    }
  }

  /**
   * rankingNum indexes leaderboardIds and must be 0 to 2; the outcome reaches native code through
   * LeaderboardResultCallback.
   */
  public static void setLeaderboardScore(int rankingNum, long score) {
    if (gameHelper != null && gameHelper.c()) {
      c.i.a(gameHelper.b(), g_Instance.getString(leaderboardIds[rankingNum]), score).a(new LeaderboardResultCallback());
    }
  }

  public static native void SetGoogleServiceNextSetp(boolean bLogin);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set before any SDK starts, since mobileAppTracker.a below and the static entry points read
    // it.
    g_Instance = this;
	// chartboost
	this.chartboost = Chartboost.sharedChartboost();
	this.chartboost.onCreate(this, AppConfig.chartboostAppId, AppConfig.chartboostAppSignature, null);

    MobileAppTracker.a(this, AppConfig.trackerAdvertiserId, AppConfig.trackerConversionKey);
    mobileAppTracker = MobileAppTracker.a();
    mobileAppTracker.a(g_Instance);

    it.partytrack.sdk.a_2.a(getApplicationContext(), AppConfig.partyTrackAppId, AppConfig.partyTrackAppKey);

    // Billing and Google services start only when Play services are available; otherwise
    // PurchaseManager is not initialized and gameHelper stays null.
    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
      PurchaseManager.init(this);
      if (gameHelper == null) {
        getGameHelper();
      }
      gameHelper.a((com.google.b.a.a.b_2) this);
    }
  }

	@Override
  protected void onResume() {
    super.onResume();
    mobileAppTracker.c();
  }

  @Override
  public void onBackPressed() {
	// Chartboost handles the back press first; the default behaviour runs only when it returns
	// false.
	if (!this.chartboost.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.chartboost.onDestroy(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Flurry and Chartboost sessions open here and close in onStop, so they follow the activity's
    // visible lifetime.
    FlurryAgent.onStartSession(this, CircleSettings.getFlurryApiKey());
    this.chartboost.onStart(this);
    this.chartboost.startSession();
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.setLogEnabled(false);
    FlurryAgent.onEndSession(this);
    this.chartboost.onStop(this);
    // gameHelper may be null when Play services were unavailable at creation.
    if (gameHelper != null) {
      gameHelper.d();
    }
  }

  @Override
  public void onSignInFailed() {
    SetGoogleLogin(false);
  }

  /**
   * Stores login=1 before telling native code, so onGoogleStart can call gameHelper.a on later
   * launches.
   */
  @Override
  public void onSignInSucceeded() {
    SharedPreferences saveGoogle = getSharedPreferences("google_plus", 0);
    SharedPreferences.Editor ed = saveGoogle.edit();
    ed.putInt("login", 1);
    ed.commit();
    SetGoogleLogin(true);
  }
}
