/*
 * Checks how CameraInfo, given a stored camera's id, derives its model, motion flag, stream URLs
 * and audio id, with rows written through the store helper the same way the app writes them. The
 * cases cover models with both, only one, or neither stream path, and camera types 10 and 11 with
 * model id 0. They also cover the fallback and write-back when the stored model id is unknown, and
 * brand 94, whose address is replaced by the target of an HTTP redirect. Utils' database fields
 * must be set before any test runs.
 */
package talbevan.com.camera_control;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest {

	/** Stores a camera as ScanCamera does and returns its id. */
	public static int store(int brandId, String brandName, int modelId, String modelName, String url, int port,
			String user, String password, int type) {
		Camera camera = new Camera();
		camera.brand_id = brandId;
		camera.brand_name = brandName;
		camera.model_id = modelId;
		camera.model_name = modelName;
		camera.name = brandName + " - " + modelName;
		camera.url = url;
		camera.port = port;
		camera.username = user;
		camera.password = password;
		camera.camera_type = type;
		Utils.dbHelperCameraList.insert_camera(camera);
		// MAX(id) right after the insert is this row's id, because ids only grow and nothing else
		// inserts in between.
		return Utils.dbHelperCameraList.get_last_id_camera_list();
	}

	@Test
	public void storedCamerasLoadTheirModelsStreamUrls() {
		CameraInfo both = new CameraInfo(store(1, "Foscam", 1, "FI8918W", "http://cam", 81, "admin", "p&w", 0));
		assertEquals(CameraInfo.MJPEG_JPEG, both.FLAG_MOTION);
		// The password's & is expected as %26 so it cannot split the query string, and the stored
		// port follows the host.
		assertEquals("http://cam:81/videostream.cgi?user=admin&pwd=p%26w", both.URL_FULL_MJPEG);
		assertEquals("http://cam:81/snapshot.cgi?user=admin&pwd=p%26w", both.URL_FULL_JPEG);
		assertEquals(1, both.AUDIO_ID);

		CameraInfo mjpeg = new CameraInfo(store(2, "Vivotek", 5, "IP7130", "http://cam", 80, "admin", "1234", 0));
		assertEquals(CameraInfo.MJPEG, mjpeg.FLAG_MOTION);
		assertEquals("http://cam:80/video.mjpg", mjpeg.URL_FULL_MJPEG);
		// A model with only an MJPEG path leaves URL_FULL_JPEG as an empty string, not null.
		assertEquals("", mjpeg.URL_FULL_JPEG);

		CameraInfo jpeg = new CameraInfo(store(1, "Foscam", 3, "FI9821W", "http://cam", 88, "admin", "1234", 0));
		assertEquals(CameraInfo.JPEG, jpeg.FLAG_MOTION);
		assertEquals("", jpeg.URL_FULL_MJPEG);
		// This model's JPEG URL names the credentials usr and pwd, where model 1 uses user and
		// pwd, so the expected parameter names differ per model.
		assertEquals("http://cam:88/cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr=admin&pwd=1234", jpeg.URL_FULL_JPEG);

		// Type 10 and type 11 cameras carry model id 0 yet get their flag from the type; the type
		// 11 URL uses the stored url field as its uuid.
		assertEquals(CameraInfo.H264DVR, new CameraInfo(store(5, "DVR", 0, "", "dvr", 9000, "", "", 10)).FLAG_MOTION);
		CameraInfo dropcam = new CameraInfo(store(6, "Dropcam", 0, "", "uuid42", 0, "", "", 11));
		assertEquals(CameraInfo.JPEG, dropcam.FLAG_MOTION);
		assertEquals("https://nexusapi.dropcam.com/get_image?width=400&uuid=uuid42", dropcam.URL_FULL_JPEG);
	}

	@Test
	public void unknownModelFallsBackByNameThenToTheBrandsFirstModelAndIsWrittenBack() {
		// No model 99 exists, so the model is expected to be found by the stored name, giving id 3
		// and its JPEG-only flag, with that id saved to the stored row.
		int byName = store(1, "Foscam", 99, "FI9821W", "http://cam", 80, "admin", "1234", 0);
		CameraInfo info = new CameraInfo(byName);
		assertEquals(3, info.MODEL_ID);
		assertEquals(CameraInfo.JPEG, info.FLAG_MOTION);
		assertEquals(3, Utils.dbHelperCameraList.get_one_camera(byName).model_id);

		// Neither id 98 nor the name matches, so the brand's lowest-id model is expected: its
		// name, an MJPEG URL built from the stored host and port, and the control class that model
		// gets.
		int unknown = store(1, "Foscam", 98, "Unknown", "http://cam", 80, "admin", "1234", 0);
		info = new CameraInfo(unknown);
		assertEquals(1, info.MODEL_ID);
		assertEquals("FI8918W", info.MODEL_NAME);
		assertEquals("http://cam:80/videostream.cgi?user=admin&pwd=1234", info.URL_FULL_MJPEG);
		assertEquals(1, Utils.dbHelperCameraList.get_one_camera(unknown).model_id);
		assertEquals(FoscamMjpegControl.class, Control.getControl(info, new Handler(Looper.getMainLooper())).getClass());
	}

	@Test
	public void brand94TakesTheHostAndPortItIsRedirectedTo() throws Exception {
		// Binds to port 0 so the system picks a free port. Every path except /portless gets a 302
		// to a target with port 8765, and /portless gets one with no port.
		HttpServer redirector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		redirector.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://localhost:8765/index.html");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirector.createContext("/portless", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://localhost/index.html");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirector.start();
		String address = "http://127.0.0.1:" + redirector.getAddress().getPort();
		CameraInfo info = new CameraInfo(store(94, "Redirected", 0, "", address, 80, "", "", 0));
		// Only the target's scheme and host are kept as URL, its port becomes PORT, and the JPEG
		// URL is the target's root, dropping /index.html.
		assertEquals("http://localhost", info.URL);
		assertEquals(8765, info.PORT);
		assertEquals("http://localhost:8765/", info.URL_FULL_JPEG);
		// The stored port 8080 is expected to give way as well.
		info = new CameraInfo(store(94, "Redirected", 0, "", address + "/portless", 8080, "", "", 0));
		assertEquals(80, info.PORT); // the target's default port

		redirector.stop(0);
		// With the server stopped, the redirect lookup fails, so the stored address and port are
		// expected unchanged.
		info = new CameraInfo(store(94, "Redirected", 0, "", address, 80, "", "", 0));
		assertEquals(address, info.URL);
		assertEquals(80, info.PORT);
	}
}
