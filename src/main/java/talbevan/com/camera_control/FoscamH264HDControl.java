/*
 * Adds nothing to CameraControl: it passes camera and handler straight through, and tests expect
 * Control.getControl to return it for brand 1 model 3.
 */
package talbevan.com.camera_control;

import android.os.Handler;

/**
 * A Foscam JPEG-only HD (FI98xx) camera's control: its commands come from its
 * model's row of the models database.
 */
public class FoscamH264HDControl extends CameraControl {

	private static final long serialVersionUID = 1L;

	public FoscamH264HDControl(CameraInfo camera, Handler mHandler) {
		super(camera, mHandler);
	}
}
