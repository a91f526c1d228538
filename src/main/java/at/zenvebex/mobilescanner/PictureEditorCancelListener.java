package at.zenvebex.mobilescanner;

import android.view.View;

import at.zenvebex.mobilescanner.imaging2.CropView;

/**
 * Closes the crop overlay without cropping and restores the bottom menu.
 */
class PictureEditorCancelListener implements View.OnClickListener {
	final PictureEditorActivity activity;
	final CropView quadView;

	PictureEditorCancelListener(PictureEditorActivity activity,
			CropView quadView) {
		this.activity = activity;
		this.quadView = quadView;
	}

	public void onClick(View view) {
		this.activity.acceptCancelContainer.setVisibility(View.GONE);
		this.activity.bottomMenuBar.setVisibility(View.VISIBLE);
		this.activity.imageContainer.removeView(this.quadView);
	}
}
