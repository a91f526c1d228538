/*
 * A draggable corner marker for the crop view. It holds a bitmap decoded from a drawable resource
 * and a Point kept inside a bounds rectangle. setX and setY write into the Point passed to the
 * constructor, so the caller that shares that Point sees each move.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

public class CropHandle{
	private Bitmap bitmap;
	private Context context;
	private Point point;
	private Rect bounds;
	private int halfSize;

	/**
	 * halfSize comes from the bitmap width and is used for both axes when working out draw
	 * positions.
	 */
	public CropHandle(Context context,int index, int image, Point point, Rect bounds) {
		this.index = index;
		bitmap = BitmapFactory.decodeResource(context.getResources(), image);
		this.context = context;
		this.point = point;
		this.bounds = bounds;
		halfSize = getWidth()/2;
	}
	
	public int getWidth(){
		return bitmap.getWidth();
	}
	
	/**
	 * Clamps x into [bounds.left, bounds.right]: with left 10 and right 300, 5 becomes 10 and 400
	 * becomes 300.
	 */
	public void setX(int x){
		if(x<bounds.left)
			this.point.x = bounds.left;
		else if(x>bounds.right)
			this.point.x = bounds.right;
		else
			this.point.x = x;
	}
	
	public Bitmap getBitmap(){
		return this.bitmap;
	}
	
	/**
	 * Same clamping as setX, using bounds.top and bounds.bottom.
	 */
	public void setY(int y){
		if(y<bounds.top)
			this.point.y = bounds.top;
		else if(y>bounds.bottom)
			this.point.y = bounds.bottom;
		else
			this.point.y = y;
	}
	
	public int getX(){
		return this.point.x;
	}
	
	/**
	 * Subtracts half the bitmap width so the bitmap's centre lands on the point.
	 */
	public int getDrawX(){
		return this.point.x-halfSize;
	}
	public int getY(){
		return this.point.y;
	}
	
	public int getDrawY(){
		return this.point.y-halfSize;
	}
	
	private int index;
	
	public int getIndex(){
		return index;
	}
	
}
