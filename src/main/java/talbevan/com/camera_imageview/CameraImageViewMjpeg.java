/*
 * Picks streaming or polling afresh on each readFrames call from the CameraInfo's FLAG_MOTION.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;

import java.io.IOException;

/**
 * Streams URL_FULL_MJPEG, or polls URL_FULL_JPEG for a model that has only a JPEG path.
 */
public class CameraImageViewMjpeg extends CameraImageView {

	public CameraImageViewMjpeg(Context context, CameraInfo cameraInfo, Handler handler, int index_facebook,
			int count_reconnect, int mode_view) {
		super(context, cameraInfo);
	}

	@Override
	protected void readFrames() throws IOException {
		// Only the JPEG flag polls; MJPEG and MJPEG_JPEG both stream, so a model with both paths
		// prefers the stream.
		if (cameraInfo.FLAG_MOTION == CameraInfo.JPEG)
			showFrames(cameraInfo.URL_FULL_JPEG, false);
		else
			showFrames(cameraInfo.URL_FULL_MJPEG, true);
	}
}
