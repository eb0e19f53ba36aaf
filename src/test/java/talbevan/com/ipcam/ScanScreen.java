package talbevan.com.ipcam;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, not a test: opens the launcher screen, types in -Daddress, -Dport, -Duser
 * and -Dpassword, taps Scan and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreen {

	@Test
	public void scan() throws Exception {
		Activity activity = ScanCameraTest.launch();
		System.out.println("Shown: " + ScanCameraTest.scan(activity, System.getProperty("address", ""),
				System.getProperty("port", ""), System.getProperty("user", ""), System.getProperty("password", "")));
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
