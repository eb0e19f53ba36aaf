/*
 * A static holder for shared state and small helpers. The two database fields stay null until
 * CameraApplication.onCreate sets them, so any use must come after the app starts.
 */
package talbevan.com.ipcam.ultil;

import android.os.Build;
import android.util.Log;

import talbevan.com.ipcam.Object.Brand;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The app's shared state and helpers: the two databases, which CameraApplication opens, and the
 * brand whose models ScanCamera scans for.
 */
public class Utils {

	public static DBHelper dbHelper;
	public static DBHelperCameraList dbHelperCameraList;
	public static Brand App_Brand = new Brand(1, "Foscam");
	/** The page of four cameras that holds the camera added last. */
	public static int group;

	public static void Log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static DefaultHttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Where the url answers with a redirect, its target; else null.
	 */
	public static URL get_location_redirect(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 3xx status and its Location header stay readable; an
		// unreachable url throws IOException.
		con.setInstanceFollowRedirects(false);
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		int code = con.getResponseCode();
		String location = con.getHeaderField("Location");
		con.disconnect();
		// Only a 3xx that carries a Location counts. It is resolved against url, so a relative
		// Location keeps url's host and port, while an absolute one replaces them.
		if (code >= 300 && code < 400 && location != null)
			return new URL(new URL(url), location);
		return null;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
