/*
 * Loads one stored camera by id into public, serializable fields and works out how its picture is
 * fetched. The constructor runs get_one_camera, which reads the camera record and resolves its
 * address and port. It then copies the per-camera settings and, for model type 0, finds the motion
 * path templates for the model, fills in credentials, and builds the full JPEG and MJPEG URLs.
 * FLAG_MOTION records which stream kinds were built, and Control reads it to pick a controller.
 */
package talbevan.com.camera_control;

import android.database.Cursor;
import android.net.Uri;

import talbevan.com.ipcam.Object.Brand;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class CameraInfo implements Serializable {

	private static final long serialVersionUID = -8319359316378523123L;
	public int ID = 1;
	public String NAME = "";
	public String URL = "";
	public String URL_FULL_JPEG = "";
	public String URL_FULL_MJPEG = "";
	public String USER = "";
	public String PASS = "";
	public int PORT = 80;
	public int MODEL_ID = 1;
	public int USE_HTTPS;
	public Brand BRAND;
	public int FLAG_MOTION = 0;
	public String MOTION = "";
	public String MOTION_MJPEG = "";
	public String MOTION_JPEG = "";
	public int AUDIO_ID = 0;
	public int MIRROR = 0;
	public int INVERT_IMAGE = 0;
	public int INVERT_PAN = 0;
	public int INVERT_TILT = 0;
	public int AUTO_START_AUDIO = 0;
	public int CHANNEL = 1;
	public int CAMERA_TYPE;
	public int MODEL_TYPE = 0;
	/**
	 * Values for FLAG_MOTION; it stays 0 when MODEL_TYPE is not 0, 10 or 11.
	 */
	public static final int JPEG = 1;
	public static final int MJPEG = 2;
	public static final int MJPEG_JPEG = 3;
	public static final int H264DVR = 4;
	
	public String MODEL_NAME = "";

	public CameraInfo(int id_cam) {
		get_one_camera(id_cam);
	}


	public void get_one_camera(int id) {
		final Camera camera = Utils.dbHelperCameraList.get_one_camera(id);
		Cursor cu;
		ID = id;
		BRAND = new Brand(camera.brand_id, camera.brand_name);
		MODEL_NAME = camera.model_name;
		NAME = camera.name;
		// For brand id 94 the address comes from a redirect lookup on a worker thread, and the
		// latch blocks this thread until URL and PORT are set. If the wait is interrupted, await
		// returns early and URL and PORT may still hold their defaults.
		if (camera.brand_id == 94) {
			// Resolve the redirected address on a worker thread and wait for it
			final CountDownLatch latch = new CountDownLatch(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = Utils.get_location_redirect(camera.url);
						if (url != null) {
							// The redirect's scheme and path are dropped and only its host is
							// kept, always prefixed with http.
							URL = "http://" + url.getHost();
							// getPort is -1 when the URL names no port, so the scheme default is
							// used, for example 443 for an https location.
							PORT = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
							Utils.Log("URL", URL);
							Utils.Log("PORT", PORT + "");
						} else {
							URL = camera.url;
							PORT = camera.port;
						}
					} catch (IOException e) {
						e.printStackTrace();
						URL = camera.url;
						PORT = camera.port;
						Utils.Log("URL", URL);
						Utils.Log("PORT", PORT + "");
					} catch (Exception e) {
						e.printStackTrace();
						URL = camera.url;
						PORT = camera.port;
						Utils.Log("URL", URL);
						Utils.Log("PORT", PORT + "");
					}
					latch.countDown();
				}
			}).start();
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			URL = camera.url;
			PORT = camera.port;
		}
		USER = camera.username;
		PASS = camera.password;
		MODEL_ID = camera.model_id;
		USE_HTTPS = camera.use_https;
		MIRROR = camera.Mirror;
		INVERT_IMAGE = camera.InvertImage;
		INVERT_PAN = camera.InvertPan;
		INVERT_TILT = camera.InvertTilt;
		AUTO_START_AUDIO = camera.AutoStartAudio;
		CHANNEL = camera.Channel;
		MODEL_TYPE = camera.camera_type;
		if (MODEL_TYPE == 0) {
			// Motion templates are looked up by model id first, then by brand and model name, then
			// from any model of the brand. Rows give column 0 the MJPEG path, 1 the JPEG path, 2
			// the model id and 3 the model name.
			cu = Utils.dbHelper.get_motion(MODEL_ID);
			if (cu.getCount() == 0) {
				cu.close();
				cu = Utils.dbHelper.get_motion(camera.brand_id, camera.model_name);
				Utils.Log("load camera infor", "by brand and model name");
				if (cu.moveToFirst()) {
					MOTION_MJPEG = cu.getString(0);
					MOTION_JPEG = cu.getString(1);
					camera.model_id = cu.getInt(2);
					camera.model_name = cu.getString(3);
					// A fallback match rewrites the stored camera's model id and name, so later
					// loads find it by model id.
					Utils.dbHelperCameraList.update_camera(camera);
					
				} else {
					cu.close();
					cu = Utils.dbHelper.get_all_model_motion(camera.brand_id);
					if (cu.moveToFirst()) {
						MOTION_MJPEG = cu.getString(0);
						MOTION_JPEG = cu.getString(1);
						camera.model_id = cu.getInt(2);
						camera.model_name = cu.getString(3);
						Utils.dbHelperCameraList.update_camera(camera);
					}	
				}
				
				
			} else {
				// Only the first row is used when several match the model id.
				cu.moveToFirst();
				MOTION_JPEG = cu.getString(1);
				MOTION_MJPEG = cu.getString(0);
			}
			cu.close();
			// Refreshed here because a fallback lookup may have changed the model.
			MODEL_ID = camera.model_id;
			MODEL_NAME = camera.model_name;
			
			if (MOTION_JPEG.contains("{username}") && USER != "" && USER != null) {
				// Credentials are URL-encoded so characters such as spaces or '@' survive inside
				// the path.
				MOTION_JPEG = MOTION_JPEG.replace("{username}", Uri.encode(USER));
				MOTION_JPEG = MOTION_JPEG.replace("{password}", Uri.encode(PASS));
			}
			if (MOTION_MJPEG.contains("{username}") && USER != "" && USER != null) {
				MOTION_MJPEG = MOTION_MJPEG.replace("{username}", Uri.encode(USER));
				MOTION_MJPEG = MOTION_MJPEG.replace("{password}", Uri.encode(PASS));
			}

			if (MOTION_MJPEG.equals("") || MOTION_JPEG.equals("")) {
				if (MOTION_MJPEG.equals("")) {
					FLAG_MOTION = JPEG;
					URL_FULL_MJPEG = "";
					URL_FULL_JPEG = URL + ":" + PORT + "/" + MOTION_JPEG;
				} else {
					FLAG_MOTION = MJPEG;
					URL_FULL_MJPEG = URL + ":" + PORT + "/" + MOTION_MJPEG;
					URL_FULL_JPEG = "";
				}
			} else {
				FLAG_MOTION = MJPEG_JPEG;
				URL_FULL_MJPEG = URL + ":" + PORT + "/" + MOTION_MJPEG;
				URL_FULL_JPEG = URL + ":" + PORT + "/" + MOTION_JPEG;
			}
			Utils.Log("mjpeg", URL_FULL_MJPEG);
			// The audio id is looked up by the final model id, after any fallback.
			AUDIO_ID = Utils.dbHelper.id_audio(MODEL_ID);
		} else if (MODEL_TYPE == 11) { // DROP CAM
			// For this type the URL field holds the uuid passed to the image service, not a host.
			URL_FULL_JPEG = "https://nexusapi.dropcam.com/get_image?width=400&uuid=" + URL;
			FLAG_MOTION = JPEG;
		} else if (MODEL_TYPE == 10) {
			// No stream URL is built.
			FLAG_MOTION = H264DVR;
		} 

	}

}
