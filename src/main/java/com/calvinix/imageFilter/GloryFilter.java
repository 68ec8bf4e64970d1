/*
 * Draws the source into a new bitmap through a colour matrix, then draws the white rounded box
 * drawable from the app resources over the whole area; the context must be set for getDrawable.
 * Errors are logged and give null.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrivik.R;

/** 
 * Warms the colours, lowers saturation and adds a white rounded frame
 */
public class GloryFilter  extends BaseFilter{
	
	private String tag = GloryFilter.class.getSimpleName();
	
	@Override
	public final Bitmap applyFilter(Bitmap bitmap) {
		
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);				
			Canvas canvas = new Canvas(dst);
			
			ColorMatrix colorScale = new ColorMatrix();			
			// Each output channel is 5/6 of itself plus 1/12 of each other channel, plus 60 on
			// red, 30 on green and -15 on blue; a grey of 120 becomes 180, 150, 105 before the
			// saturation step.
			colorScale.set(new float[] {
					0.8333333f, 0.083333336f, 0.083333336f, 0, 60,
					0.083333336f, 0.8333333f, 0.083333336f, 0, 30,
					0.083333336f, 0.083333336f, 0.8333333f, 0, -15,
					0, 0, 0, 1, 0});

			ColorMatrix saturation = new ColorMatrix();
			saturation.setSaturation(0.70866144f); // reduce saturation
			// postConcat runs the saturation change after the channel mix.
			colorScale.postConcat(saturation);
			
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorScale);
			Paint paint = new Paint();
			paint.setColorFilter(filter);		
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
			
			Drawable roundBoxDrawable = getDrawable(R.drawable.filter_white_round_box);
			roundBoxDrawable.setBounds(new Rect(0,0,width,height));
			roundBoxDrawable.draw(canvas);
			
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
		return "Glory";
	}	
	
	
}
