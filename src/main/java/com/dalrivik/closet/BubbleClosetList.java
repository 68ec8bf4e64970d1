/*
 * Exposes a fixed table of speech-bubble styles as a closet of drawable resources. The constructor
 * builds one item per table entry, so a list position is an index into the styles array, and each
 * per-position getter reads that entry or falls back to a default when out of range. getThumbnail
 * combines these getters, drawing the bubble and then sample text in the style's color, shadow and
 * font onto a small bitmap. The list reports itself non-deletable and keeps no per-position
 * selection.
 */
package com.dalrivik.closet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.FontManager;

import java.util.ArrayList;

public class BubbleClosetList extends FileClosetList {
	private static final String TAG = BubbleClosetList.class
			.getSimpleName();

	/**
	 * Order matters, since a list position is an index here. Four-argument entries get no shadow
	 * and font 0; in six-argument entries the fifth value becomes the shadow color.
	 */
	private static BubbleStyle[] styles = {
		new BubbleStyle(R.drawable.bubble_cloud, "r.bubble_colud", Color.BLACK, Color.TRANSPARENT, Color.YELLOW, 0),
		new BubbleStyle(R.drawable.ic_empty, "r.ic_empty", Color.WHITE, Color.TRANSPARENT, Color.DKGRAY, 4),
		new BubbleStyle(R.drawable.btn_default_focused_holo_light, "r.holo_light", Color.WHITE, Color.TRANSPARENT, Color.DKGRAY, 1),
		new BubbleStyle(R.drawable.ic_empty, "r.ic_empty", Color.GREEN, Color.TRANSPARENT, 0xFF00AA00, 4),
		new BubbleStyle(R.drawable.ic_empty, "r.ic_empty", Color.BLACK, Color.TRANSPARENT, Color.GRAY, 1),
		new BubbleStyle(R.drawable.bubble_postit_last, "r.bubble_postit_last", Color.BLUE, Color.TRANSPARENT),
		new BubbleStyle(R.drawable.bubble_rectangle_small, "r.bubble_rectangle_small", Color.BLACK, Color.TRANSPARENT),
		new BubbleStyle(R.drawable.bubble_round_seventy, "r.bubble_round_seventy", Color.BLACK, Color.TRANSPARENT),
		new BubbleStyle(R.drawable.bubble_tag,"r.bubble_tag", Color.BLACK, 200), 
		new BubbleStyle(R.drawable.bubble_tape_last,"r.bubble_tape_last", Color.RED, Color.TRANSPARENT),
		new BubbleStyle(R.drawable.bubble_ribbon,"r.bubble_ribbon", Color.BLACK, Color.TRANSPARENT), 
		new BubbleStyle(R.drawable.bubble_chalkboard,"r.bubble_chalkboard", Color.WHITE, Color.TRANSPARENT), 
		new BubbleStyle(R.drawable.login_button_last, "r.login_button_last", Color.WHITE, Color.TRANSPARENT, Color.GRAY, 2), 
		new BubbleStyle(R.drawable.login_button_last, "r.login_button_last", Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, 2),
		new BubbleStyle(R.drawable.green_button_f, "r.green_button_f", Color.WHITE, Color.TRANSPARENT, Color.GRAY, 2),
		new BubbleStyle(R.drawable.green_button_f, "r.green_button_f", Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, 2),		
	};

	private static boolean isValidIndex(int index) {
		return index >= 0 && index < styles.length;
	}
	public BubbleClosetList(Activity parent) {
		super(parent);
		// One item per style, in table order, so getItem(i), getThumbnail(i) and the getters below
		// all describe the same style.
		items = new ArrayList<ClosetItem>();
		for (int i = 0; i < styles.length; i++) {
			items.add(new ClosetItem(Uri.fromParts("drawable",
					styles[i].resName, null)));
		}
	}


	@Override
	public final boolean isDeletable() {
		return false;
	}

	@Override
	public final Drawable getThumbnail(int pos) {
		if (pos >= styles.length) {
			Log.w(TAG, "No bubble is available: " + pos);
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable d = activity.getResources().getDrawable(styles[pos].resId);

		// Bounds leave a 380 by 300 area, inset 10 px at left and right and 50 px at top and
		// bottom of the 400 by 400 canvas.
		d.setBounds(10, 50, 390, 350);
		d.draw(canvas);
		// Text is drawn only after scaling, so its size of 70 is measured on the 150 by 150
		// thumbnail; the large bitmap is recycled once the scaled copy exists.
		Bitmap scaled = BitmapUtils.scaleDownBitmap(bitmap, 150, 150, true);
		bitmap.recycle();

		canvas = new Canvas(scaled);
		Paint paint = new Paint();
		paint.setColor(getTextColor(pos));
		paint.setTextSize(70);
		// set shadowcolor to TRANSPARENT to prevent drawing dropShadow
		if (getShadowColor(pos) != Color.TRANSPARENT) {
			// XOR with 0xffffff flips the red, green and blue bits and keeps alpha, so the glow
			// contrasts with the text: Color.BLACK, 0xFF000000, gives 0xFFFFFFFF, white.
			paint.setShadowLayer(6, 0, 0, 0xffffff ^ getTextColor(pos));
		}
		Typeface face = FontManager.getInstance(activity).getTypeface(getFontId(pos));
		
		if (face != null) {
			paint.setTypeface(face);
		}
		canvas.drawText(activity.getResources().getString(R.string.sample_text),
				10, 100, paint);
		return new BitmapDrawable(activity.getResources(), scaled);
	}
	
	@Override
	public final Drawable getDrawable(int pos) {
		if (pos >= styles.length) {
			Log.w(TAG, "No bubble is available: " + pos);
			return null;
		}
		else
			return activity.getResources().getDrawable(styles[pos].resId);
	}
	
	@Override
	public final boolean supportsPreview() {
		return true;
	}

	@Override
	public final boolean isSelected(int pos) {
		// isSelected always reports false here, and invertSelection does nothing.
		return false;
	}

	@Override
	public final void invertSelection(int pos) {
	}

	@Override
	public final int getTextColor(int pos) {
		// Out-of-range positions get black text, transparent shadow and stroke, and font 0.
		if (!isValidIndex(pos)) return Color.BLACK;
		return styles[pos].textColor;
	}
	
	@Override
	public final int getShadowColor(int pos) {
		if (!isValidIndex(pos)) return Color.TRANSPARENT;
		return styles[pos].shadowColor;
	}
	
	@Override 
	public final int getStrokeColor(int pos) {
		if (!isValidIndex(pos)) return Color.TRANSPARENT;
		return styles[pos].strokeColor;
	}
	
	@Override
	public final int getFontId(int pos) {
		if (!isValidIndex(pos)) return 0;
		return styles[pos].fontId;
	}
	
	@Override 
	public final int getResourceId(int pos) {
		return styles[pos].resId;
	}
}
