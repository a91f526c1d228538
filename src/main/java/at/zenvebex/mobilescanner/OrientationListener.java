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

	/**
	 * Snaps the raw angle to 0/90/180/270 and rotates three views to match, at most once per
	 * second.
	 */
	public void onOrientationChanged(int orientation) {
		synchronized (this) {
			int i = 0;
			long now = SystemClock.elapsedRealtime();
			// An unknown orientation is ignored.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			// Gaps between the bands, such as 30–60, map to 0 rather than to the nearest quarter
			// turn.
			if ((orientation > 330) || (orientation < 30)) {
				i = 0;
			} else {
				i = 0;
				if ((orientation > 60) && (orientation < 120)) {
					i = 90;
				} else if ((orientation > 150) && (orientation < 210)) {
					i = 180;
				} else if ((orientation > 240) && (orientation < 300)) {
					i = 270;
				}

			}
			// Ignore changes within a second of the last rotation
			if ((this.activity.lastOrientation != i)
					&& (now - this.activity.lastTime > 1000L)) {
				int j = 0;
				// Maps device orientation to a view rotation. On landscape devices 0 becomes 90,
				// 90 becomes 0, 180 becomes 270 and 270 becomes 180.
				if (CameraActivity.isLargeScreen(this.activity)) {
					if (i == 0) {
						j = 90;
					} else if (i == 90) {
						j = 0;
					} else if (i == 180) {
						j = 270;
					} else {
						j = 180;
					}
				} else if (i == 0) {
					j = 0;
				} else if (i == 180) {
					j = 180;
				} else {
					j = 90;
				}

				RotateAnimation animation = null;
				// The views turn from their last rotation to the new one, back to 0 included.
				if (j != this.activity.currentRotation) {
					animation = new RotateAnimation(
							this.activity.currentRotation, j, Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					animation.setDuration(500L);
					animation.setFillAfter(true);
					this.activity.currentRotation = j;
				}
				if (animation != null) {
					this.activity.shutterImage
							.startAnimation(animation);
					this.activity.menuSendImage
							.startAnimation(animation);
					this.activity.doneImage
							.startAnimation(animation);
				}
				this.activity.lastOrientation = i;
				this.activity.lastTime = now;
			}
		}
	}
}
