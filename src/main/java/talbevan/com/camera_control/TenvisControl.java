/*
 * A CameraControl variant whose HTTP and HTTPS command methods open a GET connection themselves.
 * Each call sends a browser User-Agent and a Basic Authorization header built from the camera's
 * user and password. It uses a 1 s connect timeout and connects before returning, so the caller
 * reads the response.
 */
package talbevan.com.camera_control;

import android.os.Handler;
import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class TenvisControl extends CameraControl {

	private final String USER_AGENT = "Mozilla/5.0";

	public TenvisControl(CameraInfo camera, Handler mHandler) {
		super(camera, mHandler);
	}
 
	@Override
	public HttpURLConnection sendCommandHttpURL(String command) throws IOException {
		URL obj = new URL(command);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setConnectTimeout(1000);
		// add request header
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		// Base64.DEFAULT ends its output with a line break, and trim removes it so the header
		// value stays on one line.
		con.addRequestProperty(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(
								(camera.USER + ":" + camera.PASS).getBytes(),
								Base64.DEFAULT).trim());
		con.connect();

		return con;

	}

	@Override
	public HttpsURLConnection sendCommandHttpsURL(String command) throws IOException {
		URL obj = new URL(command);
		// The cast needs an https command URL; an http one makes openConnection return a type that
		// fails this cast.
		HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
		con.setConnectTimeout(1000);
		// add request header
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.addRequestProperty(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(
								(camera.USER + ":" + camera.PASS).getBytes(),
								Base64.DEFAULT).trim());
		con.connect();
		return con;
	}

}
