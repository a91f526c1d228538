/*
 * A SurfaceView with only the three standard view constructors, each passing its arguments
 * unchanged to the superclass, so it works from code or layout XML.
 */
package at.zenvebex.mobilescanner.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {

	public CameraPreview(Context context) {
		super(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
