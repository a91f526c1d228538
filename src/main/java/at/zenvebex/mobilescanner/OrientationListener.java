/*
 * Snaps raw sensor angles to 0, 90, 180 or 270 and, on a change, rotates the shutter, send and
 * done icons with a half-second animation. It shares lastOrientation, lastTime and currentRotation
 * with the camera activity.
 */
package at.zenvebex.mobilescanner;

import android.content.Context;
import android.os.SystemClock;
import android.view.OrientationEventListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class OrientationListener extends OrientationEventListener {
	final CameraActivity activity;

	OrientationListener(CameraActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	public void onOrientationChanged(int orientation) {
		// Callbacks lock the listener so the shared activity fields are read and written one at a
		// time.
		synchronized (this) {
			int snapped = 0;
			long now = SystemClock.elapsedRealtime();
			// An unknown orientation is ignored.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			// Angles in the gaps between bands, such as 45 or exactly 120, also give 0. A reading
			// of 100 gives 90.
			if ((orientation > 330) || (orientation < 30)) {
				snapped = 0;
			} else {
				snapped = 0;
				if ((orientation > 60) && (orientation < 120)) {
					snapped = 90;
				} else if ((orientation > 150) && (orientation < 210)) {
					snapped = 180;
				} else if ((orientation > 240) && (orientation < 300)) {
					snapped = 270;
				}

			}
			// Ignore changes within a second of the last rotation
			if ((this.activity.lastOrientation != snapped)
					&& (now - this.activity.lastTime > 1000L)) {
				int rotation = 0;
				// Maps device orientation to a view rotation. On landscape devices 0 becomes 90,
				// 90 becomes 0, 180 becomes 270 and 270 becomes 180.
				if (CameraActivity.isLargeScreen(this.activity)) {
					if (snapped == 0) {
						rotation = 90;
					} else if (snapped == 90) {
						rotation = 0;
					} else if (snapped == 180) {
						rotation = 270;
					} else {
						rotation = 180;
					}
				} else if (snapped == 0) {
					rotation = 0;
				} else if (snapped == 180) {
					rotation = 180;
				} else {
					rotation = 90;
				}

				RotateAnimation animation = null;
				// The views turn from their last rotation to the new one, back to 0 included.
				if (rotation != this.activity.currentRotation) {
					animation = new RotateAnimation(
							this.activity.currentRotation, rotation, Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					animation.setDuration(500L);
					// Fill-after keeps each icon at its end angle. The next animation starts from
					// the stored currentRotation.
					animation.setFillAfter(true);
					this.activity.currentRotation = rotation;
				}
				if (animation != null) {
					this.activity.shutterImage
							.startAnimation(animation);
					this.activity.menuSendImage
							.startAnimation(animation);
					this.activity.doneImage
							.startAnimation(animation);
				}
				this.activity.lastOrientation = snapped;
				this.activity.lastTime = now;
			}
		}
	}
}
