/*
 * Recolours a bitmap through one colour matrix, an unchanged saturation step followed by the
 * ImageUtils temperature matrix, drawn into a new ARGB_8888 bitmap whose alpha is then copied back
 * from the source. Errors are logged and give null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

public class CoolFilter extends BaseFilter {

	private String tag = CoolFilter.class.getSimpleName();
	
	@Override
	final Bitmap applyFilter(Bitmap bitmap) {
		Log.w(tag, "apply filter");
		try{
			Bitmap bmResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);	
	        Canvas canvasResult = new Canvas(bmResult);

	        ColorMatrix matrix = new ColorMatrix();
	        matrix.setSaturation(1.f);
	        // postConcat applies the temperature matrix after the saturation step.
	        matrix.postConcat(ImageUtils.temperatureMatrix( getTemperature() ) );

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            Paint paint = new Paint();
            paint.setColorFilter(filter);

            canvasResult.drawBitmap(bitmap, 0, 0, paint);
            copyAlpha(bitmap, bmResult);
        	
            return bmResult;
		}
		catch(Exception e){
			Log.e(tag, "Error: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fixed value passed to ImageUtils.temperatureMatrix; a subclass can override it to change the
	 * tint without touching applyFilter.
	 */
	int getTemperature() {
		return 9500;
	}

	@Override
	public String getName() {
		return "Cool";
	}	
}
