/*
 * Adds nothing to CameraControl beyond its class, which tests expect Control.getControl to return
 * for brand 1 model 1, including after a fallback to that model.
 */
package talbevan.com.camera_control;

import android.os.Handler;

/**
 * A Foscam MJPEG-capable camera's control: its commands come from its
 * model's row of the models database.
 */
public class FoscamMjpegControl extends CameraControl {

	private static final long serialVersionUID = 1L;

	public FoscamMjpegControl(CameraInfo camera, Handler mHandler) {
		super(camera, mHandler);
	}
}
