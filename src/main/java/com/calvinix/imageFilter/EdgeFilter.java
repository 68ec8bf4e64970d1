/*
 * Produces an edge map: computeEdges turns each pixel into the mean of its red, green and blue,
 * runs 3x3 horizontal and vertical gradient kernels and writes half the sum of their absolute
 * values as a grey level. applyFilter reads the pixels, calls setSize to fill the fields
 * computeEdges reads, sets invert so flat areas come out white and strong edges dark, and copies
 * the result into a new bitmap. NegEdgeFilter reuses these steps with invert cleared.
 */
package com.calvinix.imageFilter;

import android.graphics.Bitmap;
import android.util.Log;

public class EdgeFilter extends BaseFilter{

	private String tag = EdgeFilter.class.getSimpleName();
	/**
	 * Read by computeEdges for both the grey level and the alpha pass; each applyFilter sets it
	 * before computing.
	 */
	protected boolean invert = false;
	private int width;
	private int height;
	private int rowStride;
	private int directionFlags;
	private int channelMode;
	private int mask;
	private int cursor;
	
	@Override
	Bitmap applyFilter(Bitmap bitmap) {
		
		Log.w(tag, "apply filter");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();		
		int[] pixels = new int[width * height];
        bitmap.getPixels(pixels,0,width,0,0,width,height);
        
		setSize(width, height);
		
		int[] res = new int[width * height];		
		invert = true;
		res = computeEdges(pixels, res);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		result.setPixels(res,0,width,0,0,width,height);
		
		return result;
	}

	@Override
	public String getName() {
		return "Edge";
	}
	/**
	 * Must run before computeEdges: it stores the size, selects both gradient directions and RGB
	 * averaging, uses the full mask and sets the row stride to the width.
	 */
	final void setSize(int width, int height){
		
		this.width = width;
		this.height = height;
		directionFlags = FILTER_ALL;
		cursor = 0;
		rowStride = width;
		channelMode = MODE_RGB;
		mask = 0xFFFFFFFF;
	}
	
	final int[] computeEdges(int[] inData, int[] outData) {
		
		int offset0 = 0;
		int width = this.width;
		int height = this.height;
		int inLength = inData.length;		
		 
		// yFilter enables the dx kernel and xFilter the dy kernel; with both on, scale 1 halves
		// their sum.
		boolean xFilter = (directionFlags & FILTER_HORIZONTAL) != 0;
		boolean yFilter = (directionFlags & FILTER_VERTICAL) != 0;
        final int WHITE_RGB = 0xffffff & mask;
        int scale = xFilter && yFilter ? 1 : 0;
        boolean rgbMode = channelMode == MODE_RGB;
		
        // offset0 is the top row of the 3x3 window and each pass writes the row at offset1, so
        // rows 1 to height-2 are filled here and rows 0 and height-1 are copied afterwards.
        for (int row = 2; row < height; row++) {
            // middle and bottom rows of the 3x3 window, clamped to the last row
            int offset1 = rowStride + offset0 >= inLength ? offset0 : rowStride + offset0;
            int offset2 = rowStride + offset1 >= inLength ? offset1 : rowStride + offset1;

            // p1 to p9 are the window read left to right, top to bottom; the first two columns are
            // loaded here, so the column loop only reads the new right column.
            int p1 = inData[offset0];
            int p4 = inData[offset1];
            int p7 = inData[offset2];
            int p2 = inData[offset0 + 1];
            int p5 = inData[offset1 + 1];
            int p8 = inData[offset2 + 1];
            int p1r, p2r, p4r, p5r, p7r, p8r;
            
            if (rgbMode) {
            	p1r = ((p1 & 255) + ((p1 >> 16) & 255) + ((p1 >> 8) & 255)) / 3;
            	p2r = ((p2 & 255) + ((p2 >> 16) & 255) + ((p2 >> 8) & 255)) / 3;
            	p4r = ((p4 & 255) + ((p4 >> 16) & 255) + ((p4 >> 8) & 255)) / 3;
            	p5r = ((p5 & 255) + ((p5 >> 16) & 255) + ((p5 >> 8) & 255)) / 3;
            	p7r = ((p7 & 255) + ((p7 >> 16) & 255) + ((p7 >> 8) & 255)) / 3;
            	p8r = ((p8 & 255) + ((p8 >> 16) & 255) + ((p8 >> 8) & 255)) / 3;
            } else {
            	p1r = p1 & 255;
            	p2r = p2 & 255;
            	p4r = p4 & 255;
            	p5r = p5 & 255;
            	p7r = p7 & 255;
            	p8r = p8 & 255;
            }
            
            for (int col = 2; col < width; col++) {
                int p3 = inData[offset0 + col];
                int p6 = inData[offset1 + col];
                int p9 = inData[offset2 + col];
                int p3r, p6r, p9r;
                if (rgbMode) {
                	p3r = ((p3 & 255) + ((p3 >> 16) & 255) + ((p3 >> 8) & 255)) / 3;
                	p6r = ((p6 & 255) + ((p6 >> 16) & 255) + ((p6 >> 8) & 255)) / 3;
                	p9r = ((p9 & 255) + ((p9 >> 16) & 255) + ((p9 >> 8) & 255)) / 3;
                } else {
                	p6r = p6 & 255;
                	p3r = p3 & 255;
                	p9r = p9 & 255;
                }

                int dx = 0;
                int dy = 0;
                if (yFilter) {
                	dx = -p1r+p3r-p4r-p4r+p6r+p6r-p7r+p9r;
                    // Branch-free absolute value: for dx = -5, dx>>31 is -1, -5 + -1 = -6 and -6 ^
                    // -1 = 5; non-negative values pass through unchanged.
                    dx = (dx + (dx>>31))^(dx>>31);
                }
                if (xFilter) {
                	dy = p1r+p2r+p2r+p3r-p7r-p8r-p8r-p9r;
                    dy = (dy + (dy>>31))^(dy>>31);
                }
                // Example: a left column of grey 0 and a right column of 200 give dx = 800, dy = 0
                // and value 400; inverted this becomes 0, black, otherwise it is at least 255 and
                // becomes white. A uniform area gives 0, so white when inverted.
                int value = dy+dx>>scale;

                if (invert) {
                    value = 255 - Math.min(value, 255);
                }
                if (value >= 255) {
                    outData[offset1 + col - 1] = WHITE_RGB;
                } else {
                    outData[offset1 + col - 1] = mask & (((value << 16) | (value << 8)) | value);
                }
                
                // shift the window one column to the right
                p7r = p8r;
                p4r = p5r;
                p1r = p2r;
                p8r = p9r;
                p5r = p6r;
                p2r = p3r;
            }
                        
            // the edge columns repeat their neighbours
            outData[offset1] = outData[offset1 + 1] & mask;
            outData[offset1 + width - 1] = outData[offset1 + width - 2] & mask;
            if (offset1 >= inLength) {
                break;
            }
            offset0 = offset1;
        }
        
        System.arraycopy(outData, rowStride, outData, 0, width);     // row zero
        offset0 = rowStride * (height - 1); // last row
        if (offset0 < inLength) {
            System.arraycopy(outData, offset0 - rowStride, outData, offset0, width);
        }
        if (channelMode == MODE_RGB) { // add alpha data
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int idx = row * rowStride + col;
                    // Pixels the edge test marks, any non-white when inverted and any non-black
                    // otherwise, become opaque; the rest take the source pixel's alpha, since 255
                    // << 24 is evaluated before &.
                    if( invert && (outData[idx] & 0xFFFFFF) < 0x00FFFFFF)
                	{
                	    	outData[idx] |= 0xFF000000; 
                	}
                    else if (!invert && (outData[idx] & 0xFFFFFF) > 0)
                        outData[idx] |= 0xFF000000;
                    else {
                        outData[idx] |= (inData[idx] & 255 << 24);
                    }
                }
            }
        }

        return outData;
    }

	/**
	 * yFilter in computeEdges tests FILTER_VERTICAL and xFilter tests FILTER_HORIZONTAL; MODE_RGB
	 * selects averaging of the three colour channels and the alpha pass.
	 */
	static final int FILTER_VERTICAL = 1;
	static final int FILTER_HORIZONTAL = 2;
	static final int FILTER_ALL = FILTER_VERTICAL|FILTER_HORIZONTAL; 
	static final int MODE_RGB = 3;
}
