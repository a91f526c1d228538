/*
 * Accepts the crop chosen in the picture editor. It restores the normal menu, removes the crop
 * overlay and runs a CropFilter that reports back to the editor.
 */
package at.zenvebex.mobilescanner;

import android.graphics.Rect;
import android.view.View;

import at.zenvebex.mobilescanner.imaging.CropFilter;
import at.zenvebex.mobilescanner.imaging2.BitmapScaler;
import at.zenvebex.mobilescanner.imaging2.CropView;

class PictureEditorApplyListener implements View.OnClickListener {
	final PictureEditorActivity activity;
	final CropView cropView;

	PictureEditorApplyListener(PictureEditorActivity activity,
			CropView cropView) {
		this.activity = activity;
		this.cropView = cropView;
	}

	public void onClick(View view) {
		this.activity.acceptCancelContainer.setVisibility(View.GONE);
		this.activity.bottomMenuBar.setVisibility(View.VISIBLE);
		this.activity.imageContainer.removeView(this.cropView);

		Rect rect = this.cropView.getRect();
		float sampleSizeFactor = BitmapScaler.sampleSize;

		// The crop rect is in the downsampled preview's pixels, and scaling by the sample size
		// maps it to the full image. For example, factor 2 turns (10,20,110,220) into
		// (20,40,220,440), with each product truncated to int.
		rect.set((int) (rect.left * sampleSizeFactor),
				(int) (rect.top * sampleSizeFactor),
				(int) (rect.right * sampleSizeFactor),
				(int) (rect.bottom * sampleSizeFactor));

		CropFilter filter = new CropFilter(this.activity.getActivity(), rect);
		filter.setListener(this.activity);
		filter.execute();
	}
}
