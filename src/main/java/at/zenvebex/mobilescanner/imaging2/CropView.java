/*
 * Draws a translucent rectangle between four corner handles over a bounds area and lets the user
 * drag the handles to choose a crop. The constructor puts the handles at the bounds' corners and
 * gives them this view's four Point fields, so moving a handle directly changes the rectangle that
 * is drawn. A touch-down picks a handle, a touch-move moves it and lines the neighbouring corners
 * up again, and getRect gives the result relative to the bounds' top-left.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import at.zenvebex.mobilescanner.R;

import java.util.ArrayList;

public class CropView extends View {

	/**
	 * Holds the four CropHandle objects. A handle's position in the list equals its index (0
	 * top-left, 1 top-right, 2 bottom-right, 3 bottom-left), and onTouchEvent relies on this when
	 * it calls handles.get(selectedHandle).
	 */
	private ArrayList handles;

	private Paint borderPaint;
	private Paint overlayPaint;
	/**
	 * The same bounds object is given to every handle, so every corner is clamped to it.
	 */
	private Rect bounds;

	/**
	 * -1 means no handle is held; it is set on each touch-down.
	 */
	private int selectedHandle = 0;

	public CropView(Context context, Rect bounds) {
		super(context);
		handles = new ArrayList();

		this.bounds = bounds;

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setColor(Color.parseColor("#FF000000")); 
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeWidth(5);

		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setDither(true);
		overlayPaint.setColor(Color.parseColor("#55000000")); 
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setStrokeJoin(Paint.Join.ROUND);
		overlayPaint.setStrokeWidth(5);
		setFocusable(true);

		topLeft = new Point();
		topRight = new Point();
		bottomRight = new Point();
		bottomLeft = new Point();

		// Top Left
		topLeft.x = bounds.left;
		topLeft.y = bounds.top;
		// Top Right
		topRight.x = bounds.right;
		topRight.y = bounds.top;
		// Bottom Right
		bottomRight.x = bounds.right;
		bottomRight.y = bounds.bottom;
		// Bottom Left
		bottomLeft.x = bounds.left;
		bottomLeft.y = bounds.bottom;


		// The order of the add calls must match the indices passed, because lookups use the index
		// as the list position.
		handles.add(new CropHandle(context, 0, R.drawable.ic_crop_button, topLeft, bounds));
		handles.add(new CropHandle(context, 1, R.drawable.ic_crop_button, topRight, bounds));
		handles.add(new CropHandle(context, 2, R.drawable.ic_crop_button, bottomRight, bounds));
		handles.add(new CropHandle(context, 3, R.drawable.ic_crop_button, bottomLeft, bounds));
	}

	Point topLeft;
	Point topRight;
	Point bottomRight;
	Point bottomLeft;

	private void drawOverlay(Canvas c){
		c.drawRect(getDrawRect(), overlayPaint);
	}

	/**
	 * Only topLeft and bottomRight define the rectangle; onTouchEvent keeps the other two corners
	 * lined up with them.
	 */
	private Rect getDrawRect(){
		return new Rect(topLeft.x,topLeft.y,bottomRight.x,bottomRight.y);
	}
	
	/**
	 * Converts to bounds-relative coordinates: with bounds left 20 and top 50, and topLeft at
	 * (120,150), the rectangle starts at (100,100).
	 */
	public Rect getRect(){
		return new Rect(topLeft.x-bounds.left, topLeft.y-bounds.top, bottomRight.x-bounds.left, bottomRight.y-bounds.top);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		drawOverlay(canvas);

		for (Object object:handles) {
			CropHandle h = (CropHandle)object;
			// Draws each handle's bitmap at its draw position, which is offset by half its width
			// from the corner.
			canvas.drawBitmap(h.getBitmap(), h.getDrawX(), h.getDrawY(), new Paint());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		int eventAction = event.getAction();
		int movedX = (int)event.getX();
		int movedY = (int)event.getY();
		switch(eventAction){
			case MotionEvent.ACTION_DOWN:
	
					// Cleared before the hit test, so a touch that misses every handle leaves
					// nothing to drag.
					selectedHandle = -1;
					dragMode = -1;
				
					for(Object object:handles){
						CropHandle handle = (CropHandle)object;
						int handleX = handle.getDrawX();
						int handleY = handle.getDrawY();
						// Measures the distance from the touch to the handle's draw origin, half a
						// width up and left of the corner, against the full bitmap width. The loop
						// stops at the first match in list order.
						if(Math.sqrt((handleX-movedX)*(handleX-movedX)+(handleY-movedY)*(handleY-movedY)) < handle.getWidth()){
							selectedHandle = handle.getIndex();
							// Top-right and bottom-left handles use mode 2, and top-left and
							// bottom-right use mode 1. The mode decides which diagonal pair drives
							// the other pair during a move.
							if(selectedHandle==1 || selectedHandle==3)
								dragMode = 2;
							else
								dragMode = 1;
							invalidate();
							break;
						}
						invalidate();
					}
				
				break;
			case MotionEvent.ACTION_MOVE:
				if(selectedHandle>-1){
					((CropHandle)handles.get(selectedHandle)).setX(movedX);
					((CropHandle)handles.get(selectedHandle)).setY(movedY);
					// In mode 1, corners 0 and 2 are taken as set and corners 1 and 3 are rebuilt
					// from them: top-right takes bottom-right's x and top-left's y. In mode 2 it
					// is the other way round, and corners 0 and 2 are rebuilt from 1 and 3.
					if(dragMode == 1){
						((CropHandle)handles.get(1)).setX(((CropHandle)handles.get(2)).getX());
						((CropHandle)handles.get(1)).setY(((CropHandle)handles.get(0)).getY());
						((CropHandle)handles.get(3)).setX(((CropHandle)handles.get(0)).getX());
						((CropHandle)handles.get(3)).setY(((CropHandle)handles.get(2)).getY());
					}
					else{
						((CropHandle)handles.get(0)).setX(((CropHandle)handles.get(3)).getX());
						((CropHandle)handles.get(0)).setY(((CropHandle)handles.get(1)).getY());
						((CropHandle)handles.get(2)).setX(((CropHandle)handles.get(1)).getX());
						((CropHandle)handles.get(2)).setY(((CropHandle)handles.get(3)).getY());
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
		}
		// Redraws after every event and returns true so the view keeps getting the move and up
		// events of the same gesture.
		invalidate();
		return true;
	}

	/**
	 * Stays -1 until a touch-down hits a handle, then becomes 1 or 2.
	 */
	int dragMode = -1;

}
