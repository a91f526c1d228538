/*
 * Leaves crop mode without cropping. It hides accept and cancel, shows the bottom menu again and
 * removes the crop overlay, leaving the image untouched.
 */
package at.zenvebex.mobilescanner;

import android.view.View;

import at.zenvebex.mobilescanner.imaging2.CropView;

class PictureEditorCancelListener implements View.OnClickListener {
	final PictureEditorActivity activity;
	final CropView cropView;

	PictureEditorCancelListener(PictureEditorActivity activity,
			CropView cropView) {
		this.activity = activity;
		this.cropView = cropView;
	}

	public void onClick(View view) {
		this.activity.acceptCancelContainer.setVisibility(View.GONE);
		this.activity.bottomMenuBar.setVisibility(View.VISIBLE);
		this.activity.imageContainer.removeView(this.cropView);
	}
}
