/*
 * Settings screen plus static helpers that read and write the default shared preferences under
 * fixed keys. onCreate loads the preference XML and registers this activity as click and change
 * listener on each entry. It disables the safe-posts entry when adult verification is off, and it
 * starts billing helper setup. onResume rewrites every list summary from the stored values, and
 * onPreferenceChange rewrites one summary from its new value. The key strings here must match the
 * keys declared in the preference XML.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.app.billing.iab.util.BillingHelper;
import com.app.billing.iab.util.InventoryCallback;
import com.dalrivik.util.AppUtils;

public class PreferenceActivity extends android.preference.PreferenceActivity 
	implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	static final String logTag = PreferenceActivity.class.getSimpleName();

	private ListPreference homeNotificationPref;
	private ListPreference directNotificationPref;
	private ListPreference safeSearchPref;
	private ListPreference safePostsPref;
	private ListPreference patchQualityPref;

	private Preference versionPref;

	private Preference introPref;
	private Preference tutorialPref;
	
	/**
	 * The Intent targets the application context, but it is started from the passed activity, so
	 * no new-task flag is needed.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
		activity.startActivity(intent);
	}	
	
	/**
	 * Stores the privacy choice as an int. getPreviousUploadPrivacy reads it back and falls back
	 * to the publicPost view id when nothing was saved. commit writes synchronously.
	 */
	public static void savePreviousUploadPrivacy(Context context, int privacy) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putInt("prefPreviousUploadPrivacy", privacy);
		editor.commit();
	}
	
	/**
	 * Stored as a string, the way list preferences keep values. getPatchQuality parses it, so a
	 * non-numeric string makes that call throw NumberFormatException.
	 */
	public static void savePatchQuality(Context context, String quality) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putString("patch_quality_pref", quality);
		editor.commit();
	}	
	
	static void logError(String message) {
        Log.e(logTag, "**** TrivialDrive Error: " + message);
    }	

	/**
	 * Returns false only when adult verification is enabled and the stored value is exactly "off".
	 * A missing key reads as the default, which is not "off", so the result is true.
	 */
	public static boolean isSafePostsAllowed(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String safePostsPref = "";
		try {
			safePostsPref = preferences.getString("safe_posts_pref", "");
		}
		catch (ClassCastException e) {
			Log.e(logTag, "Class cast exception");	
			// Stored value has the wrong type, overwrite it with "off"
			disableSafePosts(context, false);
		}
		
		if (StoreFragment.isAdultVerificationEnabled(context) && safePostsPref.equals("off")) return false;
		
		return true;
	}	
	
	/**
	 * Writes "off" only when adult verification is enabled, and returns whether it wrote.
	 */
	public static boolean disableSafePosts(Context context, boolean showToast) {
		if (!StoreFragment.isAdultVerificationEnabled(context)) {
			return false;
		}
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("safe_posts_pref", "off");
		editor.commit();	

		return true;
	}	
	
	public static int getPreviousUploadPrivacy(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefPreviousUploadPrivacy", R.id.publicPost);
	}
	
	public static void setStoreGallery(Context context, boolean storeGallery) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putBoolean("store_gallery_pref", storeGallery);
		editor.commit();
	}	
	
	public static void setNotPorn(Context context, boolean notPorn) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("not_porn_pref", notPorn);
		editor.commit();
	}	
	
	/**
	 * Both this and getNotPorn default to true when the key was never set.
	 */
	public static boolean getStoreGallery(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("store_gallery_pref", true);
	}	
	
	public static boolean getNotPorn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("not_porn_pref", true);
	}	
	
	/**
	 * With no stored value the default "500" parses to 500; a stored "1000" gives 1000.
	 */
	public static int getPatchQuality(Context context) {
		String patchQualityPref = PreferenceManager.getDefaultSharedPreferences(context).getString("patch_quality_pref", "500");
		return Integer.parseInt(patchQualityPref);
	}
	
	/**
	 * Multiplies by 1.5 and truncates toward zero: 500 becomes 750, and 333 gives 499.5, which
	 * truncates to 499.
	 */
	public static int getScaledPatchQuality(Context context) {
		return (int) ((float) getPatchQuality(context) * 1.5f);
	}

	/**
	 * Defaults to "message". If the key holds a non-string, the error is logged and the initial
	 * empty local is returned.
	 */
	private static String getHomeNotification(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String homeNotificationPref = "";
		try {
			homeNotificationPref = preferences.getString("home_notification_pref", "message");
		}
		catch (ClassCastException e) {
			Log.e(logTag, "Class cast exception");	
		}
		
		
		return homeNotificationPref;
	}	
	
	/**
	 * Same pattern as getHomeNotification, for the direct-notification key.
	 */
	private static String getDirectNotification(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String directNotificationPref = "";
		try {
			directNotificationPref = preferences.getString("direct_notification_pref", "message"); 
		}
		catch (ClassCastException e) {
			Log.e(logTag, "Class cast exception");
		}
		
		return directNotificationPref;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls, because entries not yet added would come back
		// null. Each cast below assumes the XML declares that key as a ListPreference.
		addPreferencesFromResource(R.xml.preference);

		homeNotificationPref = (ListPreference) findPreference("home_notification_pref");
		homeNotificationPref.setOnPreferenceClickListener(this);
		homeNotificationPref.setOnPreferenceChangeListener(this);
		
		directNotificationPref = (ListPreference) findPreference("direct_notification_pref");
		directNotificationPref.setOnPreferenceClickListener(this);
		directNotificationPref.setOnPreferenceChangeListener(this);
		
		safeSearchPref = (ListPreference) findPreference("safe_search_pref");
		safeSearchPref.setOnPreferenceClickListener(this);
		safeSearchPref.setOnPreferenceChangeListener(this);
		
		safePostsPref = (ListPreference) findPreference("safe_posts_pref");
		safePostsPref.setOnPreferenceClickListener(this);
		safePostsPref.setOnPreferenceChangeListener(this);
		
		// The enabled state is decided once per creation from the current verification flag.
		if (!StoreFragment.isAdultVerificationEnabled(this)) {
			safePostsPref.setEnabled(false);
		}
		
		patchQualityPref = (ListPreference) findPreference("patch_quality_pref");
		patchQualityPref.setOnPreferenceClickListener(this);
		patchQualityPref.setOnPreferenceChangeListener(this);		
		
		versionPref = findPreference("version_pref");
		// The summary shows the version text; clicking the entry does nothing more.
		versionPref.setSummary(AppVersion.getAppVersion(this));
		versionPref.setOnPreferenceClickListener(this);		
		
		introPref = findPreference("intro_pref");
		introPref.setOnPreferenceClickListener(this);	
		
		tutorialPref = findPreference("tutorial_pref");
		tutorialPref.setOnPreferenceClickListener(this);		
		
		// Decode the string handed to the billing helper
    	char[] chars = "".toCharArray();
    	// Each char is XORed with 3469 and cast back to char, keeping the low 16 bits.
    	for (int i = 0; i<chars.length;i++) {
    		chars[i] = (char) (chars[i] ^ 3469);
    	}
    	String decoded = String.valueOf(chars);      
    	
        helper = new BillingHelper(this, decoded);   
        
        // The setup result goes to a BillingSetupListener built with this activity.
        helper.startSetup(new BillingSetupListener(this));
    }

	/**
	 * Assigned in onCreate and null before it.
	 */
	BillingHelper helper;
     
	boolean flag = false;
	
	/**
	 * Built at field initialization, before onCreate runs, with this activity as its argument.
	 */
	InventoryCallback listener = new InventoryListener(this);
	
	/**
	 * Sets the matching summary to the resource text followed by the new value in parentheses,
	 * e.g. "<summary> (off)". Returning true lets the framework store the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		new StringBuilder("onPreferenceChange").append(preference.getTitle());
		
		if (preference.getKey().equals("safe_search_pref")) {
			// The String cast relies on list preferences passing their selected value as a String.
			preference.setSummary(getResources().getString(R.string.safe_search_summary) + " (" + (String) newValue + ")");			
		}	
		else if (preference.getKey().equals("home_notification_pref")) {
			preference.setSummary(getResources().getString(R.string.home_notification_summary) + " (" + (String) newValue + ")");
		}	
		else if (preference.getKey().equals("direct_notification_pref")) {
			preference.setSummary(getResources().getString(R.string.direct_notification_summary) + " (" + (String) newValue + ")");
		}	
		else if (preference.getKey().equals("safe_posts_pref")) {
			preference.setSummary(getResources().getString(R.string.safe_posts_summary) + " (" + (String) newValue + ")");
		}		
		else if (preference.getKey().equals("patch_quality_pref")) {
			preference.setSummary(getResources().getString(R.string.patch_quality_summary) + " (" + (String) newValue + ")");
		}			
		
		return true;
	}	
	
	/**
	 * Returns true only after the safe-posts toast, marking that click handled; every other path
	 * returns false.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("version_pref")) {
			// The version entry only shows its summary
		}
		else if (key.equals("intro_pref")) {
			// Intro and tutorial both end in AppUtils.openVideo, since VideoActivity.openVideo
			// forwards to it.
			VideoActivity.openVideo(this, "");	
		}	
		else if (key.equals("tutorial_pref")) {
			AppUtils.openVideo(this, "");				
		}
		else if (key.equals("safe_posts_pref")) {
			// The entry is greyed out in onCreate under the same condition, so this branch covers
			// clicks that still reach the listener.
			if (!StoreFragment.isAdultVerificationEnabled(this)) {
				Toast.makeText(this, "Need adult verification", Toast.LENGTH_LONG).show();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Runs on every return to the screen, so summaries pick up values changed elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The notification values go through helpers that catch ClassCastException, while the
		// three direct getString reads below do not.
		homeNotificationPref.setSummary(getResources().getString(R.string.home_notification_summary) + " (" + getHomeNotification(this) + ")");
		directNotificationPref.setSummary(getResources().getString(R.string.direct_notification_summary) + " (" + getDirectNotification(this) + ")");
		safeSearchPref.setSummary(getResources().getString(R.string.safe_search_summary) + " (" + sharedPrefs.getString("safe_search_pref", "Unknown") + ")");
		safePostsPref.setSummary(getResources().getString(R.string.safe_posts_summary) + " (" + sharedPrefs.getString("safe_posts_pref", "Unknown") + ")");
		
		// Shows "Unknown" when no quality was stored, while getPatchQuality falls back to "500" in
		// that case.
		String patchQuality = sharedPrefs.getString("patch_quality_pref", "Unknown");
		patchQualityPref.setSummary(getResources().getString(R.string.patch_quality_summary) + " (" + patchQuality + ")");
		
	}
}
