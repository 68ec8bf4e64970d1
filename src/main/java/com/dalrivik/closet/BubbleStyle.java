/*
 * Holds one bubble style's drawable resource id and name, text, stroke and shadow colors and font
 * id, read by field access from BubbleClosetList.
 */
package com.dalrivik.closet;

final class BubbleStyle {
	String resName;
	int resId;
	int textColor;
	int strokeColor;
	int shadowColor;
	int fontId;

	BubbleStyle(int resId, String resName, int textColor, int strokeColor) {
		this.resId = resId;
		this.resName = resName;
		this.textColor = textColor;
		this.strokeColor = strokeColor;
		// Zero equals Color.TRANSPARENT, which getThumbnail treats as no shadow.
		this.shadowColor = 0;
		this.fontId = 0;
	}
	
	BubbleStyle(int resId, String resName, int textColor, int strokeColor,
			int strokeShadowColor, int fontId) {
		// the stroke color is always cleared for styles with shadow and font
		this(resId, resName, textColor, 0);
		this.shadowColor = strokeShadowColor;
		this.fontId = fontId;
	}
}
