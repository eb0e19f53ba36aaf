package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libs.ipcam.cameraapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInCamera;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraTest {

	private StandInCamera camera;

	@Before
	public void startCamera() throws Exception {
		// With these paths and credentials, the tests below expect exactly FI8910W and FI8918W to
		// be found.
		camera = StandInCamera.start("0", "admin", "1234", "--mjpeg", "videostream.cgi", "--jpeg", "snapshot.cgi");
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	/** The manifest's launcher activity, started as Android starts it. */
	static Activity launch() throws Exception {
		// Resolving the class from the manifest's launch intent means the tests follow whichever
		// activity is the launcher. If there is none, the intent is null and this throws. If the
		// class is not an Activity, asSubclass throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("libs.ipcam.cameraapp");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		Thread.sleep(1000); // the screen loads the brand's paths on two threads
		return activity;
	}

	/** Types the fields in, taps Scan and returns the rows shown when the scan ends. */
	static List<String> scan(Activity activity, String address, String port, String user, String password) throws Exception {
		((EditText) activity.findViewById(R.id.edt_scan_url)).setText(address);
		((EditText) activity.findViewById(R.id.edt_scan_port)).setText(port);
		((EditText) activity.findViewById(R.id.edt_scan_username)).setText(user);
		((EditText) activity.findViewById(R.id.edt_scan_password)).setText(password);
		activity.findViewById(R.id.btn_startscan).performClick();
		return shown(activity);
	}

	/** Waits for the scan to end and returns the rows shown. */
	static List<String> shown(Activity activity) throws Exception {
		Button scan = activity.findViewById(R.id.btn_startscan);
		// Waits at most 600 rounds of 50 ms, about thirty seconds. If the text never returns to
		// "Scan", the loop ends without failing and the rows shown so far are returned.
		for (int i = 0; i < 600 && !scan.getText().toString().equals("Scan"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		List<String> rows = new ArrayList<>();
		ViewGroup list = activity.findViewById(R.id.layout_list_resultscan);
		// For a row that is a ViewGroup, its second child is taken as the label. A bare TextView
		// counts as a row by itself. Any other view is skipped, so the divider between rows adds
		// nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row instanceof ViewGroup)
				row = ((ViewGroup) row).getChildAt(1);
			if (row instanceof TextView)
				rows.add(((TextView) row).getText().toString());
		}
		return rows;
	}

	@Test
	public void launcherStartsScanScreenAndAsksForAnAddress() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof ScanCamera);
		assertNotNull(Utils.dbHelper);
		assertNotNull(Utils.dbHelperCameraList);
		// All fields are still empty on a fresh launch, so the tap only shows this toast.
		activity.findViewById(R.id.btn_startscan).performClick();
		assertEquals(activity.getString(R.string.please_enter_url), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanListsMatchingModelsAndStoresTheChosenOne() throws Exception {
		Activity activity = launch();
		assertEquals(Arrays.asList("Foscam - FI8910W", "Foscam - FI8918W"),
				scan(activity, "http://127.0.0.1", String.valueOf(camera.port()), "admin", "1234"));
		ViewGroup list = activity.findViewById(R.id.layout_list_resultscan);
		assertEquals(3, list.getChildCount()); // two rows and the divider between them

		// The first tap opens a dialog, and its negative button must leave the screen open. The
		// second tap confirms row 0, which is the first model listed, FI8910W.
		list.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		list.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Added Foscam - FI8910W", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("returnKey", false));
		// This assumes the confirmed camera got the highest id in the camera list. The url is
		// stored as typed, including its scheme.
		int id = Utils.dbHelperCameraList.get_last_id_camera_list();
		Camera stored = Utils.dbHelperCameraList.get_one_camera(id);
		assertEquals(2, stored.model_id);
		assertEquals("FI8910W", stored.model_name);
		assertEquals("http://127.0.0.1", stored.url);
		assertEquals(camera.port(), stored.port);
		assertEquals(0, Utils.group);
	}

	@Test
	public void wrongPasswordOrNoCameraIsNotFound() throws Exception {
		Activity activity = launch();
		String port = String.valueOf(camera.port());
		assertEquals(Arrays.asList("Not found"), scan(activity, "127.0.0.1", port, "admin", "wrong"));
		camera.stop();
		// With the camera stopped, the connection itself fails, and the result is the same single
		// row.
		assertEquals(Arrays.asList("Not found"), scan(activity, "127.0.0.1", port, "admin", "1234"));
	}

	@Test
	public void secondTapStopsTheScanAndBackFinishes() throws Exception {
		Activity activity = launch();
		((EditText) activity.findViewById(R.id.edt_scan_url)).setText("127.0.0.1");
		((EditText) activity.findViewById(R.id.edt_scan_port)).setText(String.valueOf(camera.port()));
		Button scan = activity.findViewById(R.id.btn_startscan);
		scan.performClick();
		assertEquals("Cancel", scan.getText().toString());
		scan.performClick();
		assertEquals(activity.getString(R.string.stopping), scan.getText().toString());
		for (int i = 0; i < 200 && !scan.getText().toString().equals("Scan"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		ProgressBar progress = activity.findViewById(R.id.progressbar_Horizontal);
		// A scan that ran to the end would fill the bar, so a value below the maximum shows that
		// the second tap ended the scan early.
		assertTrue(progress.getProgress() < progress.getMax());

		activity.findViewById(R.id.btn_scancamera_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingDuringAScanStartsItAgainOnReturn() throws Exception {
		ActivityController<ScanCamera> screen = Robolectric.buildActivity(ScanCamera.class).setup();
		Thread.sleep(1000);
		ScanCamera activity = screen.get();
		Button scan = activity.findViewById(R.id.btn_startscan);
		// This full scan also fills the result list once, before the cancel and lifecycle steps
		// below.
		scan(activity, "127.0.0.1", String.valueOf(camera.port()), "admin", "1234"); // fills the fields in
		scan.performClick();
		scan.performClick(); // stopping
		// Leaves the screen while the scan is still stopping; shown then waits for that stop to
		// finish.
		screen.pause().stop();
		shown(activity);
		assertEquals("Scan", scan.getText().toString());
		assertTrue(scan.isClickable());
		screen.restart().start().resume();
		// A scan that was cancelled before leaving must not start again on return.
		assertEquals("Scan", scan.getText().toString());

		scan.performClick();
		screen.pause().stop().restart().start().resume();
		// A scan running at pause is restarted on return and runs to the end. Exactly two rows
		// remain, so the rows from the scan at the top were cleared rather than added to.
		assertEquals(Arrays.asList("Foscam - FI8910W", "Foscam - FI8918W"), shown(activity));
	}
}
