/*
 * Handles messages on the given looper; message code 1 asks the holder to release its camera,
 * which reschedules itself until the release time passes.
 */
package at.zenvebex.mobilescanner.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraHandler extends Handler {
	final CameraHolder holder;
	
	CameraHandler(CameraHolder holder, Looper looper) {
		super(looper);
		this.holder = holder;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				holder.releaseIfIdle();
				break;
		}
	}
}
