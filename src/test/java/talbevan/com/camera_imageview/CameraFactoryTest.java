package talbevan.com.camera_imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static talbevan.com.camera_control.CameraInfoTest.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInCamera;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.ipcam.DVRMobilePort;

@RunWith(RobolectricTestRunner.class)
public class CameraFactoryTest {

	private StandInCamera camera;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void startCamera() throws Exception {
		camera = StandInCamera.start("0", "admin", "1234", "--mjpeg", "videostream.cgi", "--jpeg",
				"cgi-bin/CGIProxy.fcgi?cmd=snapPicture2");
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	/**
	 * The brand name is always "Foscam", whatever brandId is.
	 */
	private CameraInfo info(int brandId, int modelId, String modelName, String url, int port, int type) {
		return new CameraInfo(store(brandId, "Foscam", modelId, modelName, url, port, "admin", "1234", type));
	}

	/** Adds the view to the activity's layout and returns the next picture it shows after before. */
	private Bitmap nextPicture(CameraImageView view, Bitmap before) throws InterruptedException {
		if (view.getParent() == null)
			activity.addContentView(view, new ViewGroup.LayoutParams(320, 240));
		// Gives up after 200 rounds of at least 50 ms each, about ten seconds. Each round first
		// runs the tasks waiting on Robolectric's main looper, so anything the view posted there
		// takes effect before its drawable is read.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (view.getDrawable() instanceof BitmapDrawable) {
				Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
				// This is a reference comparison, so a newly decoded bitmap counts as new even
				// when its pixels equal the last one.
				if (shown != before)
					return shown;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the view showed no new picture");
	}

	/**
	 * The view must already have a parent, as it does after nextPicture; otherwise the cast gives
	 * null and removeView throws.
	 */
	private void detach(CameraImageView view) {
		((ViewGroup) view.getParent()).removeView(view);
	}

	@Test
	public void mjpegViewShowsTheStreamsFrames() throws Exception {
		CameraImageView view = CameraFactory.creat(activity, info(1, 1, "FI8918W", "http://127.0.0.1", camera.port(), 0),
				null, 0, 0, CameraFactory.TYPE_MODE_FULL);
		assertEquals(CameraImageViewMjpeg.class, view.getClass());
		Bitmap first = nextPicture(view, null);
		assertNotSame(first, nextPicture(view, first));
		detach(view);
	}

	@Test
	public void jpegOnlyViewPollsPictures() throws Exception {
		CameraImageView view = CameraFactory.creat(activity, info(1, 3, "FI9821W", "http://127.0.0.1", camera.port(), 0),
				0, CameraFactory.TYPE_MODE_FULL);
		assertEquals(CameraImageViewMjpeg.class, view.getClass());
		Bitmap first = nextPicture(view, null);
		assertNotSame(first, nextPicture(view, first));
		detach(view);
	}

	@Test
	public void dropcamViewShowsThePictureAtItsUrl() throws Exception {
		CameraInfo dropcam = info(6, 0, "", "uuid42", 0, 11);
		dropcam.URL_FULL_JPEG = "http://127.0.0.1:" + camera.port() + "/cgi-bin/CGIProxy.fcgi?cmd=snapPicture2";
		CameraImageView view = CameraFactory.creat(activity, dropcam, 0, CameraFactory.TYPE_MODE_FULL);
		assertEquals(CameraImageViewDropcam.class, view.getClass());
		nextPicture(view, null);
		detach(view);
	}

	@Test
	public void dvrViewOpensTheDvrsPortOrThrows() throws Exception {
		CameraImageView view = CameraFactory.creat(activity, info(5, 0, "", "127.0.0.1", camera.port(), 10), 0,
				CameraFactory.TYPE_MODE_FULL);
		assertEquals(CameraImageViewDVR.class, view.getClass());
		// This is checked without pumping the looper, so creat itself must already have set a
		// bitmap drawable.
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		int closed;
		// Binds a free port and closes it again at once, so nothing should be listening there when
		// creat connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		try {
			CameraFactory.creat(activity, info(5, 0, "", "http://127.0.0.1", closed, 10), 0, CameraFactory.TYPE_MODE_FULL);
			fail("no DVR listens there");
		} catch (DVRMobilePort.SocketException expected) {
		}
	}
}
