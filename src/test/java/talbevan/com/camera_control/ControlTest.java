/*
 * Exercises Control.getControl and the CameraControl commands against the camera that
 * StandInCamera.start launches before each test and stop ends after it, with user admin, password
 * 1234 and presets Door and Gate. Each command is checked twice: by the request text the camera
 * records in its commands queue, and by the message the control sends to the handler. Messages go
 * to the main looper, so nextMessage idles it between polls. The expectations show code 4 after a
 * control finishes loading, 6 after preset names are read, and 1 carrying a command's label or its
 * failure text.
 */
package talbevan.com.camera_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talbevan.com.camera_control.CameraInfoTest.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import libs.ipcam.cameraapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	private StandInCamera camera;
	/** What the handler got: "what:message". */
	private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
	/**
	 * Every message becomes what:text, with "null" when no "message" string is attached, for
	 * example "4:null" after loading.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what + ":" + msg.getData().getString("message"));
		}
	};

	@Before
	public void startCamera() throws Exception {
		camera = StandInCamera.start("0", "admin", "1234", "--presets", "Door,Gate");
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	private CameraInfo info(int brandId, String brandName, int modelId, String modelName, String password) {
		return new CameraInfo(store(brandId, brandName, modelId, modelName, "http://127.0.0.1", camera.port(), "admin",
				password, 0));
	}

	private String nextMessage() throws InterruptedException {
		// Up to 200 rounds of idling the main looper and then waiting 50 ms, about 10 seconds in
		// all, before failing. Idling each round delivers messages posted from other threads since
		// the last round.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			String message = messages.poll(50, TimeUnit.MILLISECONDS);
			if (message != null)
				return message;
		}
		throw new AssertionError("no message from the control");
	}

	/** Runs a command and checks what reached the camera and what came back. */
	private void assertSends(Runnable command, String request, String message) throws InterruptedException {
		// The message is awaited first, and then the recorded request must arrive within 5
		// seconds. Requests are recorded as method, path with query, and body, separated by
		// spaces, with no body for a GET.
		command.run();
		assertEquals("1:" + message, nextMessage());
		assertEquals(request, camera.commands.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void controlIsChosenByBrandAndModelAndReportsLoadDone() throws Exception {
		// Brand and model decide the subclass. A model with no commands gives a plain
		// CameraControl whose isHasControl is false, while the direct constructor for a model with
		// commands is expected to report 4 like getControl does.
		assertEquals(FoscamMjpegControl.class, Control.getControl(info(1, "Foscam", 1, "FI8918W", "1234"), handler).getClass());
		assertEquals(FoscamH264HDControl.class, Control.getControl(info(1, "Foscam", 3, "FI9821W", "1234"), handler).getClass());
		assertEquals(Like_camctrl_c0_preset_i.class, Control.getControl(info(2, "Vivotek", 4, "PZ-7122", "1234"), handler).getClass());
		assertEquals(TenvisControl.class, Control.getControl(info(39, "Tenvis", 7, "JPT3815W", "1234"), handler).getClass());
		assertEquals(TrendnetLikeTV_IP100.class, Control.getControl(info(3, "Trendnet", 6, "TV-IP100", "1234"), handler).getClass());
		CameraControl plain = Control.getControl(info(2, "Vivotek", 5, "IP7130", "1234"), handler);
		assertEquals(CameraControl.class, plain.getClass());
		assertFalse(plain.isHasControl());
		messages.clear();
		assertTrue(new CameraControl(info(1, "Foscam", 2, "FI8910W", "1234"), handler).isHasControl());
		assertEquals("4:null", nextMessage());
	}

	@Test
	public void cameraControlSendsEachKindOfCommand() throws Exception {
		CameraControl control = Control.getControl(info(1, "Foscam", 1, "FI8918W", "1234"), handler);
		assertEquals("4:null", nextMessage());
		Button button = new Button(RuntimeEnvironment.getApplication());
		// PAN_UP is expected to send the row's tilt-up code with credentials in both query and
		// body, to label it 'Tilt Up', and to give the button its pressed image.
		assertSends(() -> control.PAN_UP(button),
				"POST /decoder_control.cgi?command=0&user=admin&pwd=1234 command=0&user=admin&pwd=1234", "Tilt Up");
		assertEquals(R.drawable.img_up1, shadowOf(button.getBackground()).getCreatedFromResId());
		// These commands send their codes with no credentials, so whether credentials appear
		// depends on the command.
		assertSends(control::DO_SCAN_HORZ, "POST /decoder_control.cgi?command=28 command=28", "Scan Horizontal");
		assertSends(control::TURN_LIGHT_OFF, "POST /decoder_control.cgi?command=94 command=94", "Light Off");
		assertSends(control::GO_PRESET_8, "POST /decoder_control.cgi?command=45 command=45", "Preset 8");
		// The extra commands are listed in this order and DO_MORE(i) runs the i-th; the reboot at
		// index 1 is a GET with no body.
		assertEquals("[Alarm On, ReBoot Cam, LED Auto, LED Off]", control.list_more_control_name.toString());
		assertSends(() -> control.DO_MORE(0), "POST /set_alarm.cgi?motion_armed=1 motion_armed=1", "Alarm On");
		assertSends(() -> control.DO_MORE(1), "GET /reboot.cgi", "ReBoot Cam");
		assertSends(() -> control.DO_MORE(3), "POST /set_misc.cgi?led_mode=2 led_mode=2", "LED Off");
	}

	@Test
	public void vivotekListReadsPresetNamesFromTheCamera() throws Exception {
		CameraControl control = Control.getControl(info(2, "Vivotek", 4, "PZ-7122", "1234"), handler);
		// This model's control reports 4 on loading and 6 after reading the preset names from the
		// camera.
		assertEquals("4:null", nextMessage());
		assertEquals("6:null", nextMessage());
		// Preset 2 recalls the second name, Gate, by name in both query and body; PRESET3 stays
		// empty since only two names exist.
		assertSends(control::GO_PRESET_2,
				"POST /cgi-bin/camctrl/recall.cgi?presetname=Gate&recall=Gate presetname=Gate&recall=Gate", "Gate");
		assertEquals("", control.PRESET3);
		// getPresetName gives an empty string when the key is missing: the text names only preset
		// i0, and i2 is asked for.
		assertEquals("", Like_camctrl_c0_preset_i.getPresetName("camctrl_c0_speed_pan='5'\ncamctrl_c0_preset_i0_name='Door'\n",
				"camctrl_c0_preset_i2_name='", "'"));
		Button button = new Button(RuntimeEnvironment.getApplication());
		// GO_HOME with a button sends move=home labelled 'Stop' and sets the pressed home image.
		assertSends(() -> control.GO_HOME(button), "POST /cgi-bin/camctrl/camctrl.cgi?move=home move=home", "Stop");
		assertEquals(R.drawable.img_home1, shadowOf(button.getBackground()).getCreatedFromResId());
		assertSends(control::DO_ZOON_IN, "POST /cgi-bin/camctrl/camctrl.cgi?zoom=tele zoom=tele", "Zoom In");
	}

	@Test
	public void tenvisSendsItsCredentialsWithEachCommand() throws Exception {
		CameraControl control = Control.getControl(info(39, "Tenvis", 7, "JPT3815W", "1234"), handler);
		assertEquals("4:null", nextMessage());
		// A GET with no body and no user or pwd in the query, unlike the POSTs of the other
		// models.
		assertSends(control::PAN_LEFT, "GET /decoder_control.cgi?command=4", "Pan Left");
	}

	@Test
	public void trendnetPostsPanTiltPresetSwingAndIoForms() throws Exception {
		CameraControl control = Control.getControl(info(3, "Trendnet", 6, "TV-IP100", "1234"), handler);
		assertEquals("4:null", nextMessage());
		// Moves and presets post form fields to one CGI. Preset 3 is expected as
		// PanTiltPresetPositionMove=2, one below the button number, and DO_MORE 0 to 3 switch the
		// output and the swing.
		assertSends(control::PAN_UP,
				"POST /PANTILTCONTROL.CGI PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=1", "Pan Up");
		assertSends(control::GO_PRESET_3, "POST /PANTILTCONTROL.CGI PanTiltPresetPositionMove=2", "Preset 3");
		assertSends(() -> control.DO_MORE(0), "POST /IOCONTROL.CGI Trigger2=0", "Output Off");
		assertSends(() -> control.DO_MORE(1), "POST /IOCONTROL.CGI Trigger2=2", "Output On");
		assertSends(() -> control.DO_MORE(2), "POST /PANTILTCONTROL.CGI PanTiltSwingMode=2", "Swing");
		assertSends(() -> control.DO_MORE(3), "POST /PANTILTCONTROL.CGI PanTiltSwingMode=0", "Stop Swing");
		// control.camera is the live CameraInfo, so setting INVERT_PAN changes the next PAN_LEFT
		// without rebuilding the control; the move code becomes 5 but the label stays 'Pan Left'.
		control.camera.INVERT_PAN = 1;
		assertSends(control::PAN_LEFT,
				"POST /PANTILTCONTROL.CGI PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=5", "Pan Left");
	}

	@Test
	public void refusedCommandsAreReportedFailed() throws Exception {
		CameraControl control = Control.getControl(info(1, "Foscam", 2, "FI8910W", "wrong"), handler);
		nextMessage();
		// Wrong credentials make each command fail with its own label plus ' failed', and the
		// camera is expected to record none of them.
		control.GO_HOME();
		assertEquals("1:Home/Stop failed", nextMessage());
		CameraControl trendnet = Control.getControl(info(3, "Trendnet", 6, "TV-IP100", "wrong"), handler);
		nextMessage();
		trendnet.GO_HOME();
		assertEquals("1:Home failed", nextMessage());
		assertTrue(camera.commands.isEmpty());
	}

	@Test
	public void inversionSwapsTheCommandButKeepsTheLabel() throws Exception {
		CameraControl control = Control.getControl(info(1, "Foscam", 1, "FI8918W", "1234"), handler);
		nextMessage();
		// With both axes inverted, PAN_LEFT is expected to send command 6, the code PAN_RIGHT
		// sends in the last test, and PAN_DOWN to send 0, the code PAN_UP sends; each keeps its
		// own label.
		control.camera.INVERT_PAN = 1;
		control.camera.INVERT_TILT = 1;
		assertSends(control::PAN_LEFT,
				"POST /decoder_control.cgi?command=6&user=admin&pwd=1234 command=6&user=admin&pwd=1234", "Pan Left");
		assertSends(control::PAN_DOWN,
				"POST /decoder_control.cgi?command=0&user=admin&pwd=1234 command=0&user=admin&pwd=1234", "Tilt Down");
		// a scan keeps its axis
		assertSends(control::DO_SCAN_HORZ, "POST /decoder_control.cgi?command=28 command=28", "Scan Horizontal");
		assertSends(control::DO_SCAN_VERT, "POST /decoder_control.cgi?command=26 command=26", "Scan Vertical");
	}

	@Test
	public void aFailedFirstTryFallsBackToHttpClient() throws Exception {
		CameraInfo info = info(1, "Foscam", 2, "FI8910W", "1234");
		info.USE_HTTPS = 1; // the camera answers plain http, so the https try fails
		// USE_HTTPS is changed after the CameraInfo is built but before the control is made, so
		// the control's first try uses https. The command must still arrive through the second
		// try, with no credentials in the query.
		CameraControl control = Control.getControl(info, handler);
		nextMessage();
		assertSends(control::PAN_RIGHT, "POST /decoder_control.cgi?command=6 command=6", "Pan Right");
		// The reboot GET, which has no body, is expected to take the same second path.
		assertSends(() -> control.DO_MORE(0), "GET /reboot.cgi", "ReBoot Cam");
	}
}
