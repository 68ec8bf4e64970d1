/*
 * Same saturation and vignette steps as ImpressFilter without a frame, and the source alpha is
 * copied back at the end so transparent parts of the input stay transparent. Errors, including a
 * context never set, are logged and give null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.util.AppUtils;

/** 
 * Increases saturation and darkens the edges with a vignette.
 */
public class LomoFilter  extends BaseFilter{
	
	private String tag = LomoFilter.class.getSimpleName();

	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		Log.w(tag, "apply filter");
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);				
			Canvas canvas = new Canvas(dst);
			
			ColorMatrix colorScale = new ColorMatrix();
			colorScale.setSaturation(1.7322835f); // increase saturation		
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorScale);
			
			Paint paint = new Paint();
			paint.setColorFilter(filter);		
			
			// Drawn at the origin onto a bitmap of the same size, so each source pixel maps one to
			// one.
			canvas.drawBitmap(bitmap, 0, 0, paint);
			Paint vignettePaint = new Paint();
			// DARKEN keeps the darker of canvas and vignette in each channel.
			vignettePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			
			
			// drawableToBitmap is given the image's width and height so the vignette is drawn at
			// the same size as the picture.
			Bitmap vignetteImage = AppUtils.drawableToBitmap(getDrawable(R.drawable.filter_vignette_1), width, height);
			canvas.drawBitmap(vignetteImage, 0, 0, vignettePaint);
			copyAlpha(bitmap, dst);
			return dst;
		}
		catch(Exception e){
			Log.e(tag, "Error: " + e.toString());
			e.printStackTrace();
		}
		return null;	
	}
	
	@Override
	public final String getName() {
		return "Lomo";
	}
}
