/*
 * Shows an H.264 DVR camera as a fixed dark-grey 320x240 bitmap while a DVRMobilePort connection
 * stays open for the view's lifetime. The constructor connects and throws SocketException when
 * nothing answers, so the view is never built for an unreachable DVR; detaching closes the port.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.ipcam.DVRMobilePort;
import talbevan.com.ipcam.DVRMobilePort.SocketException;

/**
 * An H.264 DVR's view: it opens the DVR's mobile port and, as the video is not decoded here
 * (DVRMobilePort is a stand-in), shows a plain placeholder picture.
 */
public class CameraImageViewDVR extends CameraImageView {

	private final DVRMobilePort port;

	public CameraImageViewDVR(Context context, CameraInfo cameraInfo, Handler handler, int index_facebook,
			int count_reconnect, int mode_view) throws SocketException {
		super(context, cameraInfo);
		port = new DVRMobilePort(cameraInfo.URL.replaceFirst("^\\w+://", ""), cameraInfo.PORT);
		Bitmap placeholder = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
		placeholder.eraseColor(Color.DKGRAY);
		setImageBitmap(placeholder);
	}

	/**
	 * Left empty, so the inherited worker only sleeps POLL_MS between calls until detached.
	 */
	@Override
	protected void readFrames() {
	}

	@Override
	protected void onDetachedFromWindow() {
		port.close();
		super.onDetachedFromWindow();
	}
}
