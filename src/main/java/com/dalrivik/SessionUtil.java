/*
 * Static helpers for session state kept in one private SharedPreferences file. This covers the
 * thumb balance with its time-based earning and action prices, the follower count, connection and
 * offline status, auth cookie age, first-login time, and admin and debug account checks. Thumbs
 * enter through showEarnedThumbs and addThumbs, are priced by getActionCost and leave through
 * spendThumbs, usually from the confirm dialog. Every write here uses commit, which writes
 * synchronously. Server URL and request factory lookups also live here.
 */
package com.dalrivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.dalrivik.gson.MyRequestFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SessionUtil {
  static final String TAG = SessionUtil.class.getSimpleName();

  /**
   * Resolves to "com.dalrivik.UPDATE_UI".
   */
  public static final String UPDATE_UI_ACTION = SessionUtil.class.getPackage().getName()
      + ".UPDATE_UI";

  /**
   * Locale.ENGLISH keeps the name "DALRIVIK_PREFS" on every device; under a Turkish locale the
   * "i" would upper-case to a dotted capital and open a different file.
   */
  private static final String PREFS_NAME = "dalrivik".toUpperCase(Locale.ENGLISH) + "_PREFS";

  private static boolean debugFlag = false;
  /**
   * When no system property overrides it, this chooses the test server URL in getServerUrl.
   */
  public static boolean testServer = false;

  /**
   * Exact account names for isAdminAccount; spendThumbs never lowers their balance.
   */
  private static String[] adminAccounts = new String[] { "admin1@mail.example" };

  /**
   * isDebuggable reports true for these accounts regardless of the build flag.
   */
  private static String[] debugAccounts = new String[] { "tester1@mail.example",
      "tester2@mail.example", "tester3@mail.example", "tester4@mail.example", "tester5@mail.example" };

  /**
   * Costs for action type 1, indexed by level; index 7 (30 thumbs) is the ceiling.
   */
  private static int[] thumbCosts = new int[] { 0, 0, 2, 5, 8, 15, 20, 30 };


  /**
   * Type 1 looks up thumbCosts by level, with levels of 8 and up clamped to 7: level 3 costs 5,
   * level 10 costs 30, and a negative level throws. Type 2 costs 2 and type 3 costs 30. Type 4
   * costs 10 times the level, or 10 at level 0 or below. Any other type costs 0.
   */
  private static int getActionCost(int actionType, int level) {
    int cost = 0;
    switch (actionType) {
    case 1:
      level = level >= 8 ? 7 : level;
      cost = thumbCosts[level];
      break;
    case 2:
      cost = 2;
      break;
    case 3:
      cost = 30;
      break;
    case 4:
      cost = 10;
      if (level > 0)
        cost = level * 10;
      break;
    }
    return cost;
  }

  /**
   * result is {added, newTotal} as returned by addThumbs; the no-earn text shows only the total.
   */
  private static String buildEarnMessage(Context context, int[] result) {
    String message;
    if (result[0] > 0) {
      message = String.format(context.getResources().getString(R.string.earn_message),
          result[0], result[1]);
    } else {
      message = String.format(context.getResources().getString(R.string.no_earn_message),
          result[1]);
    }
    return message;
  }

  public static void showEarnedThumbs(Activity activity) {
    long now = System.currentTimeMillis();
    int numThumbs = getStoredThumbs(activity);
    SharedPreferences prefs = getPrefs(activity);
    long thumbGenerationTime = prefs.getLong("thumbGenerationTime", 0);
    Log.d(TAG, "thumbGeneration time:" + thumbGenerationTime);

    // With no saved time the difference is measured from the epoch, so the first call earns far
    // more than addThumbs then allows, which caps the total at 100.
    int diffMinutes = (int) ((now - thumbGenerationTime) / (1000 * 60));
    int[] amounts = new int[]{100, 150, 300, 400, 600};
    int idx = 0;
    float earnedThumbs = 0;
    // adjust earning rate according to the number of followers
    int numFollowers = SessionUtil.getNumFollowers(activity);
    Log.d(TAG, "earn followers: " + numFollowers);
    int basePoint = 2;
    // rate is floor(2 * log10(followers) / log10(1.58)), with follower counts below 1 treated as
    // 1. For example, 100 followers gives 20 and a boost of 3.0, 10 followers gives 10 and a boost
    // of 2.0, and 0 or 1 follower gives 1.0; the boost never goes above 3.0.
    int rate = (int)(basePoint * Math.log10(Math.max(1, numFollowers)) / Math.log10(1.58));
    float boostFactor = 1.0f + 0.1f * Math.min(20, Math.max(rate, 0));
    Log.d(TAG, "earn boost factor: " + boostFactor);
    // Elapsed minutes are spent in steps of 100, 150, 300, 400 and then 600 repeatedly, and each
    // step strictly exceeded earns 0.2 times the boost. At 700 minutes the first three steps pass,
    // leaving 150, which is not more than 400, so the total is 0.6, or 1.8 at a boost of 3.0.
    while (diffMinutes > amounts[idx]) {
      diffMinutes -= amounts[idx];
      earnedThumbs += 1 * 0.2 * boostFactor;
      idx = Math.min(amounts.length - 1, idx + 1);

    }
    Log.d(TAG, "earnedThumbs: " + earnedThumbs);
    int[] result;
    // Below one thumb the timestamp is kept, so time keeps accumulating. Otherwise it resets to
    // now, and the fraction and leftover minutes are dropped.
    if (earnedThumbs < 1) {
      result = new int[] { 0, numThumbs };
    } else {
      Editor editor = prefs.edit();
      editor.putLong("thumbGenerationTime", now);
      editor.commit();
      result = addThumbs(activity, (int) earnedThumbs, false);
    }
    String message = buildEarnMessage(activity, result);
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }

  public static void showThumbPolicy(final Activity activity, final int[] result,
      final OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String message = activity.getResources()
        .getString(R.string.thumb_policy_desc)
        + "\n" + buildEarnMessage(activity, result);
    builder.setMessage(message);

    // With a null target, ChainedClickListener makes the OK button just dismiss the dialog.
    OnClickListener clickListener = new ChainedClickListener(null);
    builder.setPositiveButton(android.R.string.ok, clickListener);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * showEarnedThumbs reads this count for its boost.
   */
  public static void setNumFollowers(Context context, int numFollowers) {
    Editor editor = getPrefs(context).edit();
    Log.d(TAG, "setNumFollowers: " + numFollowers);
    editor.putInt("numberOfFollowers", numFollowers);
    editor.commit();

  }

  /**
   * This does not check canAfford: the toast always shows the cost, and the balance floors at 0,
   * so 3 thumbs minus a cost of 5 leaves 0.
   */
  public static void spendThumbs(Context context, int actionType, int level) {
    int numThumbs = getStoredThumbs(context);
    int cost = getActionCost(actionType, level);
    Toast.makeText(context, "Spend " + cost + " Thumbs.", Toast.LENGTH_LONG).show();
    numThumbs = Math.max(0, numThumbs - cost);
    // admin accounts keep their number of thumbs
    if (!isAdminAccount(context)) {
      setStoredThumbs(context, numThumbs);
    }
  }

  /**
   * OK charges the action and then forwards the click to listener, and Cancel only dismisses. A
   * Store button is added only when the context is an InstacutActivity.
   */
  public static void showSpendConfirmDialog(Context context, int actionType, int level,
      OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    String costMessage = getActionCostMessage(context, actionType, level);

    builder.setMessage(costMessage);
    OnClickListener clickListener = new ThumbSpendClickListener(context, actionType, level, listener);
    builder.setPositiveButton(android.R.string.ok, clickListener);
    OnClickListener cancelListener = new DismissClickListener();
    builder.setNegativeButton(android.R.string.cancel, cancelListener);
    if (context instanceof InstacutActivity) {
      InstacutActivity ic = (InstacutActivity)context;

      builder.setNeutralButton(R.string.market, new MarketClickListener(ic));
    }
    AlertDialog dialog = builder.create();
    dialog.show();

  }

  /**
   * Stores the status that getConnectionStatus and isOfflineMode read back, and sets or clears the
   * offline timestamp through setOfflineMode.
   */
  public static void setConnectionStatus(Context context, String status) {

    Log.d(TAG, "setStatus: " + status + " from: " + context.getClass().getName());
    Editor prefs = getPrefs(context).edit();
    prefs.putString("connectionStatus", status).commit();
    if (status == "offlineMode") {
      SessionUtil.setOfflineMode(context, true);
    } else {
      SessionUtil.setOfflineMode(context, false);
    }
  }

  public static void setRatingButtonPressed(Context context, boolean pressed) {
    getPrefs(context).edit()
        .putBoolean("AccountUtil.RATING_BUTTON_HAS_BEEN_PRESSED", pressed).commit();
  }

  public static boolean isRatingButtonPressed(Context context) {
    return AppVersion.getPrefs(context).getBoolean(
        "AccountUtil.RATING_BUTTON_HAS_BEEN_PRESSED", false);
  }

  /**
   * Returns {added, newTotal}. Earned thumbs are capped so the total stays at or below 100: 95
   * stored plus 10 adds 5, and a balance already over 100 adds 0. Bonus thumbs skip the cap, and
   * an amount of zero or less writes nothing.
   */
  public static int[] addThumbs(Context context, int number, boolean isForBonus) {
    int numThumbs = getStoredThumbs(context);
    if (!isForBonus) {
      number = Math.max(0, Math.min(100 - numThumbs, number));
    }
    if (number > 0) {
      setStoredThumbs(context, numThumbs + number);
    }
    return new int[] { number, numThumbs + number };

  }

  public static int getPatchCutCount(Context context) {
    SharedPreferences prefs = SessionUtil.getPrefs(context);
    return prefs.getInt("AccountUtil.NUM_PATCH_CUT", 0);
  }

  /**
   * The store hint is added under the same condition on which canAfford returns false.
   */
  public static String getActionCostMessage(Context context, int actionType, int level) {
    int cost = getActionCost(actionType, level);
    int numThumbs = getStoredThumbs(context);
    String costMessage = String.format(context.getResources().getString(R.string.action_cost_message),
        numThumbs, cost);
    if (cost > numThumbs) {
      costMessage += "\n" + context.getResources().getString(R.string.check_store_message);
    }
    return costMessage;
  }

  /**
   * Without a stored user id this does nothing.
   */
  public static void updateFollowers(Activity activity) {
    String userId = getUserId(activity);
    if (userId == null) {
      return;
    }
    SharedPreferences prefs = SessionUtil.getPrefs(activity);
    long lastPrefetchTime = prefs.getLong("numberOfFollowersUpdateTime", 0);
    long prefetchInterval = TimeUnit.MINUTES.toMillis(30);
    long now = System.currentTimeMillis();
    boolean debugBuild = SessionUtil.isDebuggable(activity);
    // should update number of follwers
    if (now - lastPrefetchTime > prefetchInterval) {
      new FollowersUpdateTask(activity).execute(new String[] { userId });

      Editor editor = prefs.edit();
      editor.putLong("numberOfFollowersUpdateTime", now);
      editor.commit();
    }
  }

  private static void setStoredThumbs(Context context, int numThumbs) {

    Editor prefs = getPrefs(context).edit();
    prefs.putInt("myThumb", numThumbs);
    prefs.commit();
  }

  /**
   * isOfflineMode honours the saved time for 24 hours.
   */
  private static void setOfflineMode(Context context, boolean offline) {
    Editor prefs = SessionUtil.getPrefs(context).edit();
    if (offline) {
      prefs.putLong("offlineMode", System.currentTimeMillis());
    } else {
      prefs.remove("offlineMode");
    }
    prefs.commit();
  }


  /**
   * Always returns true; the saved time starts the 12-hour window in isAuthCookieValid.
   */
  public static boolean setAuthCookie(Context context, String authCookie) {
    boolean isNewCookie = true;
    Editor prefs = SessionUtil.getPrefs(context).edit();
    prefs.putString("authCookie", authCookie);
    prefs.putLong("auth_cookie_update_time", System.currentTimeMillis());
    prefs.commit();
    return isNewCookie;
  }

  /**
   * Closes the login screen once a login mode is chosen; the activity underneath resumes.
   */
  public static void finishLogin(Activity activity) {
    markFirstLogin(activity);
    activity.finish();
  }

  public static void incrementPatchCut(Context context) {
    SharedPreferences prefs = SessionUtil.getPrefs(context);
    int numPatchCut = prefs.getInt("AccountUtil.NUM_PATCH_CUT", 0);
    prefs.edit().putInt("AccountUtil.NUM_PATCH_CUT", numPatchCut + 1).commit();

  }

  /**
   * An equal balance passes, so a cost of 5 with 5 thumbs is affordable.
   */
  public static boolean canAfford(Context context, int actionType, int level) {
    int cost = SessionUtil.getActionCost(actionType, level);
    int numThumbs = SessionUtil.getStoredThumbs(context);
    return cost <= numThumbs;
  }

  public static String getConnectionStatus(Context context) {
    String status = getPrefs(context).getString("connectionStatus", "disconnected");
    return status;
  }

  public static String getServerUrl(Context context) {
    // A setting may point the app at another server, e.g. the backend replacement in stubs/.
    if (System.getProperty("dalrivik.serverUrl") != null) return System.getProperty("dalrivik.serverUrl");
    String serverUrl;
    if (testServer) {
      serverUrl = "https://test-server.example";
    } else {
      serverUrl = "https://server.example";
    }

    return serverUrl;
  }

  /**
   * Builds a new factory on each call.
   */
  public static MyRequestFactory getRequestFactory(Context context) {
    return new ApiRequestFactory(context);
  }

  /**
   * All keys in this class live in this one private file named by PREFS_NAME.
   */
  public static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * True only for an exact, case-sensitive match between the stored accountName and an entry in
   * debugAccounts.
   */
  public static boolean isDebugAccount(Context context) {
    SharedPreferences prefs = getPrefs(context);
    String accountName = prefs.getString("accountName", null);
    boolean isDebugAcc = false;
    if (accountName != null) {
      for (String acc : debugAccounts) {
        if (accountName.equals(acc)) {
          Log.d(TAG, "isDebuggable is overridden by accountName: " + acc);
          isDebugAcc = true;
          break;
        }
      }
    }
    return isDebugAcc;
  }

  public static boolean isDebuggable(Context context) {
    boolean debug = false;
    if (isDebugAccount(context)) {
      debug = true;
    } else {
      debug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    return debug;
  }

  /**
   * True when getServerUrl returns neither fixed URL, as happens when the system property is set.
   */
  public static boolean isCustomServer(Context context) {
    boolean isCustom = false;
    if (!"https://server.example".equals(getServerUrl(context))
        && !"https://test-server.example".equals(getServerUrl(context))) {
        isCustom = true;
    }
    return isCustom;
  }

  public static String getUserId(Context context) {
    return getPrefs(context).getString("userId", null);
  }

  public static String getAuthCookie(Context context) {
    return SessionUtil.getPrefs(context).getString("authCookie", null);
  }

  /**
   * Valid only when the cookie is non-empty and was saved within the last 12 hours (43,200,000
   * ms). A missing update time reads as 0, which counts as expired.
   */
  public static boolean isAuthCookieValid(Context context) {
    String validAuthCookie = SessionUtil.getAuthCookie(context);
    boolean cookieUpdateNeeded = false;
    if (validAuthCookie == null || validAuthCookie.isEmpty()) {
      cookieUpdateNeeded = true;
    } else {
      long authCookieLastUpdateTime = 0;
      try {
        authCookieLastUpdateTime = SessionUtil.getPrefs(context).getLong("auth_cookie_update_time", 0);
      } catch (Exception e) {
        Log.e(TAG, "Fail to get last cookie update time.");
      }
      long now = System.currentTimeMillis();
      // In 12 hours update cookie
      if (now - authCookieLastUpdateTime > 12*60*60*1000) {
        cookieUpdateNeeded = true;
      }
    }
    return !cookieUpdateNeeded;

  }

  /**
   * Offline mode bypasses login even when the cookie has expired.
   */
  public static boolean needsLogin(Context context) {
    return !isOfflineMode(context) && !SessionUtil.isAuthCookieValid(context);
  }

  public static String getAppVersion(Context context) {
    String version = "Unknown";
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return version;
  }

  /**
   * Offline mode requires both the stored status "offlineMode" and a timestamp less than 24 hours
   * old, so a status without a timestamp reads as online.
   */
  public static boolean isOfflineMode(Context context) {
    boolean offlineMode = false;
    String connectionStatus = SessionUtil.getConnectionStatus(context);
    if ("offlineMode".equals(connectionStatus)) {
      SharedPreferences prefs = SessionUtil.getPrefs(context);
      long lastModifiedTime = 0;
      try {
        lastModifiedTime = prefs.getLong("offlineMode", 0);
      } catch (Exception e) {
      }
      long now = System.currentTimeMillis();
      if (now - lastModifiedTime < 1000*60*60*24) {
        offlineMode = true;
      }
    }
    return  offlineMode;
  }

  public static void markFirstLogin(Context context) {
    SharedPreferences prefs = SessionUtil.getPrefs(context);
    long lastLoginTime = 0;
    try {
      lastLoginTime = prefs.getLong("firstLoginTime", 0);
    } catch (Exception e) {
    }
    // not registered
    if (lastLoginTime <= 0) {
      // Only the first recorded login writes the time and sends the analytics event; any exception
      // is swallowed, so the caller carries on.
      Editor editor = prefs.edit();
      try {
        editor.putLong("firstLoginTime",  System.currentTimeMillis());
        editor.commit();

        AnalyticsTracker.create(context).sendEvent("AccountActivity", "register", "firstLoginTime",
          (long) 0);
      } catch (Exception e) {
      }
    }
  }

  /**
   * True within 5 hours of the first recorded login.
   */
  public static boolean isNewUser(Context context) {
    boolean isNewUser = false;
    SharedPreferences prefs = SessionUtil.getPrefs(context);
    long lastLoginTime = 0;
    try {
      lastLoginTime = prefs.getLong("firstLoginTime", 0);
    } catch (Exception e) {
      // If the stored value cannot be read as a long, markFirstLogin overwrites it with the
      // current time, while this call still returns false.
      markFirstLogin(context);
    }
    if (lastLoginTime != 0) {
      long now = System.currentTimeMillis();
      if (now - lastLoginTime < TimeUnit.MILLISECONDS.convert(5, TimeUnit.HOURS)) {
        isNewUser = true;
        Log.d(TAG, "New user. last login time:" + new SimpleDateFormat("yyyy-MM-dd HH:mmZ", Locale.US).format(lastLoginTime));
      }
    }
    return isNewUser;
  }

  /**
   * Returns 0 when the balance is missing or unreadable.
   */
  public static int getStoredThumbs(Context context) {
    int numThumbs = 0;
    SharedPreferences prefs = SessionUtil.getPrefs(context);
    try {
      numThumbs = prefs.getInt("myThumb", 0);
    } catch (Exception e) {
    }
    return numThumbs;
  }

  /**
   * Removes the identity keys only; thumbs and timestamps stay. Afterwards getUserId returns null,
   * so updateFollowers does nothing, and isAuthCookieValid returns false.
   */
  static void clearAccount(Context context) {
    Editor prefEditor = getPrefs(context).edit();
    prefEditor.remove("authCookie");
    prefEditor.remove("deviceRegistrationID");
    prefEditor.remove("accountName");
    prefEditor.remove("userId");
    prefEditor.commit();
  }

  public static boolean isAdminAccount(Context context) {
    boolean isAdmin = false;
    String accountName = SessionUtil.getPrefs(context).getString("accountName", null);
    if (accountName != null) {
      for (String acc : adminAccounts) {
        if (accountName.equals(acc)) {
          isAdmin = true;
          break;
        }
      }
    }
    return isAdmin;
  }

  /**
   * Returns 0 when no count has been stored.
   */
  private static int getNumFollowers(Context context) {
    SharedPreferences prefs = getPrefs(context);
    int numFollowers = 0;
    try {
      numFollowers = prefs.getInt("numberOfFollowers", 0);
    } catch (Exception e) {
    }
    return numFollowers;
  }
}
