package at.zenvebex.mobilescanner.imaging2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapScaler {
	
	/**
	 * Holds the divisor from the most recent scaleBitmap call, shared by every caller.
	 */
	public static float sampleSize = 0;
	
	/*
	 * Calculates the sample size based on an options object and a required height and width.
	 * 
	 * @param options The options holding the source height and width.
	 * @param reqWidth The target width
	 * @param reqHeight The target height
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		// Raw height and width of image
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // The ratios are rounded up so the result fits within the requested size. For example,
	    // 4000x3000 into 1000x1000 gives ratios 4 and 3, so the sample size is 4.
	    if (height > reqHeight || width > reqWidth) {
	        int heightRatio = (int) Math.ceil((double) height / (double) reqHeight);
	        int widthRatio = (int) Math.ceil((double) width / (double) reqWidth);
	        inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}
	
	/**
	 * Shrinks the bitmap by an integer divisor chosen so both sides fit the request, and returns
	 * it unchanged in size when it already fits.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = bitmap.getWidth();
		options.outHeight = bitmap.getHeight();
		int sampleSize = BitmapScaler.calculateSampleSize(options, reqWidth, reqHeight); 
		BitmapScaler.sampleSize = (float)sampleSize;
		// Integer division can shave off a pixel, e.g. 1001/2 gives 500. Filtering is off.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/sampleSize, bitmap.getHeight()/sampleSize, false);
	}
	
}
