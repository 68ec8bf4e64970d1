/*
 * Static helpers for the soft keyboard, drawing a drawable into a bitmap, mapping filter ids to
 * filter instances and launching the video screen. The filter id is a position in one fixed list,
 * so filterClasses and createFilter must agree on its order; BitmapUtils builds on
 * drawableToBitmap here.
 */
package com.dalrivik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvinix.imageFilter.*;

import java.util.Arrays;
import java.util.List;

/**
 * The app's shared static helpers: soft keyboard, drawable to bitmap, the filter list and the
 * video screen.
 */
public final class AppUtils {

	/** The filters in id order; id 0 is no filter. */
	private static final List<Class> FILTERS = Arrays.<Class>asList(NormalFilter.class,
			AutoLevelFilter.class, CartoonFilter.class, CloudyFilter.class, CoolFilter.class,
			EdgeFilter.class, GloryFilter.class, ImpressFilter.class, LomoFilter.class,
			MistyFilter.class, NegEdgeFilter.class, NegativeFilter.class, PickBlueFilter.class,
			PickGreenFilter.class, PickRedFilter.class, PickYellowFilter.class, SepiaFilter.class,
			VintageExFilter.class, VintageFilter.class, VintageRevFilter.class, WarmFilter.class);

	/** Shows the soft keyboard for the view. */
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it open.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the soft keyboard shown for the view's window. */
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token is used, so the view must be attached for the hide to reach its
		// window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Draws the drawable into a new mutable width x height bitmap. */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// setBounds changes the drawable itself, so its bounds stay at width x height after this
		// call.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Returns the shared list itself; Arrays.asList refuses adding or removing, and setting an
	 * entry would change what an id means everywhere.
	 */
	public static List<Class> filterClasses() {
		return FILTERS;
	}

	/** A new filter for the id, ready to apply; an unknown id gives the plain filter. */
	public static BaseFilter createFilter(Context context, int filterId) {
		// Ids outside 0..size-1 fall back to NormalFilter: with 21 filters, id 21 or -1 gives the
		// plain filter.
		Class clazz = filterId >= 0 && filterId < FILTERS.size() ? FILTERS.get(filterId)
				: NormalFilter.class;
		BaseFilter filter;
		try {
			// newInstance needs a public no-argument constructor; if it fails, the caller gets
			// null rather than the plain filter.
			filter = (BaseFilter) clazz.newInstance();
		} catch (Exception e) {
			return null;
		}
		// The filter gets its context before use, as the filters' drawables need it.
		filter.setContext(context);
		return filter;
	}

	/** Opens the video screen for the video id. */
	public static void openVideo(Activity activity, String videoId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(activity, "com.dalrivik.VideoActivity");
		// The video id travels in EXTRA_SUBJECT, so the video screen has to read it from there.
		intent.putExtra(Intent.EXTRA_SUBJECT, videoId);
		activity.startActivity(intent);
	}
}
