/*
 * Builds and manages one banner AdView and one InterstitialAd for a single Context, skipping both
 * when StoreFragment reports an ad blocker. Every ad request goes through buildAdRequest, which
 * attaches a cached network location when the coarse location permission is granted. The
 * interstitial must be created with createInterstitialAd before setAdListener, loadInterstitialAd
 * or showInterstitialAd have any effect; otherwise they only log or do nothing. The banner view is
 * built once and reused until destroyBannerAd clears it.
 */
package com.dalrivik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrivik.SessionUtil;
import com.dalrivik.StoreFragment;

public final class AdManager {

	private static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	private static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static String largeBannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

	private Context context;

	private Location lastLocation = null;

	private InterstitialAd interstitialAd = null;
	private AdView bannerAdView = null;

	public AdManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns true only when userId mod 1000 exceeds 500, since accumulatedRate is 0; for example
	 * 1501 gives 501 and true, 1500 gives 500 and false, and negative ids give a remainder of 0 or
	 * less and so false.
	 */
	public static boolean shouldSample(int userId) {
		final int sampleSize = 1000;
		int accumulatedRate = 0;
		int dice = userId % sampleSize;
		return dice > sampleSize / 2 - accumulatedRate;
	}

	private AdRequest buildAdRequest() {
		// The location is cached. It is looked up only while none is held and the permission is
		// granted. A null result is retried on the next request.
		if (lastLocation == null
				&& ContextCompat
				.checkSelfPermission(context,
						"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			lastLocation = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		// Fixed test device ids are added to every request, banner and interstitial alike.
		AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"C3F3AAD5404D7EF8E6A2710B88A97028").addTestDevice(
				"5CC22113E39FC9CA0C45CDB31671B72F").addTestDevice(
				"82C2565E225BBB2FBA341997824AC4ED").addTestDevice(
				"0B9F577B34A8AA54225DA9EC483D052F");
		if (lastLocation != null) {
			builder.setLocation(lastLocation);
		}
		return builder.build();
	}

	public final void destroyBannerAd() {
		if (bannerAdView != null) {
			// This clears every child of the parent LinearLayout, not only the banner view.
			if (bannerAdView.getParent() != null
					&& bannerAdView.getParent() instanceof LinearLayout) {
				LinearLayout parent = (LinearLayout) bannerAdView.getParent();
				parent.removeAllViews();
			}
			bannerAdView.removeAllViews();
			bannerAdView.destroy();
			// Clearing the field makes the next addBannerAd build and load a fresh AdView.
			bannerAdView = null;
		}
	}

	public final void loadBannerAd(LinearLayout layout) {
		addBannerAd(layout, AdSize.BANNER, true);
	}

	/**
	 * Ignored while no interstitial exists, so call it after createInterstitialAd.
	 */
	public final void setAdListener(AdListener adListener) {
		if (interstitialAd != null) {
			interstitialAd.setAdListener(adListener);
		}
	}

	/**
	 * Returns true only when the banner view was inserted at index 0 of an empty layout. Because
	 * bannerAdView is reused, adSize applies only when the view is first built; later calls with
	 * another size keep the earlier size. With showAlways false, the view is added only once it is
	 * no longer loading.
	 */
	public final boolean addBannerAd(LinearLayout layout, AdSize adSize,
									 boolean showAlways) {
		boolean isNewBannerAdded = false;

		if (layout == null) {
			Log.w("AdManager", "Null layout.");
		} else if (layout.getChildCount() > 0) {
			// the layout already holds a view; nothing is added
		} else if (StoreFragment.isAdBlockerEnabled(context)) {
			Log.w("AdManager", "No Add added.");
		} else {
			if (SessionUtil.isDebuggable(context)) {

			}

			if (bannerAdView == null) {
				AdView adView = new AdView(context);
				adView.setAdSize(adSize);
				// Only size LARGE_BANNER takes largeBannerAdUnitId; every other size uses bannerAdUnitId.
				if (adSize.equals(AdSize.LARGE_BANNER)) {
					adView.setAdUnitId(largeBannerAdUnitId);
				} else {
					adView.setAdUnitId(bannerAdUnitId);
				}
				bannerAdView = adView;

				AdRequest adRequest = buildAdRequest();
				bannerAdView.loadAd(adRequest);
			}

			if (bannerAdView == null) {
				Log.e("AdManager", "Fail to build adView.");
			} else {
				if (showAlways || !bannerAdView.isLoading()) {
					layout.addView(bannerAdView, 0);
					isNewBannerAdded = true;
				}
			}
		}

		return isNewBannerAdded;
	}

	/**
	 * Each call replaces the held interstitial with a new unloaded one; when the ad blocker check
	 * is true it returns null and leaves any earlier interstitial in place.
	 */
	public final InterstitialAd createInterstitialAd() {
		if (StoreFragment.isAdBlockerEnabled(context)) {
			return null;
		}

		if (SessionUtil.isDebuggable(context)) {

		}

		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(interstitialAdUnitId);
		return interstitialAd;
	}

	/**
	 * Skips the request when an ad is already loaded, so repeated calls do not discard a ready ad.
	 */
	public final void loadInterstitialAd() {
		if (interstitialAd == null) {
			Log.w("AdManager", "mInterstitial is null.");
		} else if (interstitialAd.isLoaded()) {
			Log.w("AdManager", "mInterstitial is already loaded.");
		} else {
			interstitialAd.loadAd(buildAdRequest());
		}
	}

	public final void showInterstitialAd() {
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.w("AdManager", "interstitial is not ready.");
			}
		}
	}
}
