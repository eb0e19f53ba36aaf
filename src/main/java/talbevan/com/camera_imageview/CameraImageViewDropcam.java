/*
 * Polls one still picture per cycle: each readFrames call fetches URL_FULL_JPEG once and shows it,
 * and the inherited worker repeats this after its pause.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;

import java.io.IOException;

/**
 * Polls the picture at URL_FULL_JPEG, which CameraInfo builds for a type 11 camera.
 */
public class CameraImageViewDropcam extends CameraImageView {

	public CameraImageViewDropcam(Context context, CameraInfo cameraInfo, Handler handler, int index_facebook,
			int count_reconnect, int mode_view) {
		super(context, cameraInfo);
	}

	@Override
	protected void readFrames() throws IOException {
		showFrames(cameraInfo.URL_FULL_JPEG, false);
	}
}
