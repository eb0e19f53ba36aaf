/*
 * Factory that picks the CameraControl subclass for a loaded CameraInfo. It checks the brand name
 * case-insensitively, then the stream kind or model name, and finally the brand id. Any camera
 * that no rule matches gets the plain CameraControl.
 */
package talbevan.com.camera_control;

import android.annotation.SuppressLint;
import android.os.Handler;

@SuppressLint("DefaultLocale")
public class Control {
	public static CameraControl getControl(CameraInfo camera, Handler mHandler) {
		if (camera.BRAND.name.toUpperCase().trim().equals("FOSCAM")) {
			// Foscam cameras with an MJPEG stream get the MJPEG controller. JPEG-only Foscams get
			// the HD controller only when the model name contains one of the listed codes.
			if (camera.FLAG_MOTION == CameraInfo.MJPEG || camera.FLAG_MOTION == CameraInfo.MJPEG_JPEG) {
				return new FoscamMjpegControl(camera, mHandler);
			} else if ((camera.FLAG_MOTION == CameraInfo.JPEG)
					&& (camera.MODEL_NAME.trim().toUpperCase()
							.contains("FI9821")
							|| camera.MODEL_NAME.trim().toUpperCase()
									.contains("FI9805")
							|| camera.MODEL_NAME.trim().toUpperCase()
									.contains("FI9801")
							|| camera.MODEL_NAME.trim().toUpperCase()
									.contains("FI9802")
							|| camera.MODEL_NAME.trim().toUpperCase()
									.contains("FI9826") || camera.MODEL_NAME
								.trim().toUpperCase().contains("FI9831"))) {
				return new FoscamH264HDControl(camera, mHandler);

			} else {
				return new CameraControl(camera, mHandler);
			}
		} else if (camera.BRAND.name.toUpperCase().trim().equals("VIVOTEK")) {
			// Unlike the Foscam checks, these model names are matched case-sensitively.
			if (camera.MODEL_NAME.trim().contains("7100 series")
					|| camera.MODEL_NAME.trim().contains("Sd7151")
					|| camera.MODEL_NAME.trim().contains("SD-7313")
					|| camera.MODEL_NAME.trim().contains("PZ-7122")
					|| camera.MODEL_NAME.trim().contains("PZ-71x1")
					|| camera.MODEL_NAME.trim().contains("PZ-81xx")
					|| camera.MODEL_NAME.trim().contains("PT8133")
			) {
				return new Like_camctrl_c0_preset_i(camera, mHandler);
			} else {
				return new CameraControl(camera, mHandler);
			}

		} else if (camera.BRAND.name.toUpperCase().trim().equals("TRENDNET")
				&& camera.MODEL_NAME.trim().toUpperCase().contains("TV-IP100")) {
			return new TrendnetLikeTV_IP100(camera, mHandler);
		} else if (camera.BRAND.id == 39 || camera.BRAND.id == 387) {
			return new TenvisControl(camera, mHandler);
		} else {
			return new CameraControl(camera, mHandler);
		}
	}
}
