/*
 * A CameraControl variant whose eight preset commands come from the camera itself. The constructor
 * clears PRESET1 to PRESET8 and starts a thread that runs getListPreset. That method fetches the
 * camera parameter page, reads each preset name into Preset, and stores a recall.cgi command in
 * the matching PRESETn slot. When at least one slot is filled it calls load_preset_done.
 * GO_PRESET_n later sends PRESETn along with its name, so it relies on state written by that
 * background thread.
 */
package talbevan.com.camera_control;

import android.os.Handler;
import android.widget.Button;

import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.net.URLEncoder;

import libs.ipcam.cameraapp.R;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Like_camctrl_c0_preset_i extends CameraControl {

	private static final long serialVersionUID = -1376670376679192304L;
	/**
	 * Relative to the camera's base URL and port, as joined in the constructor.
	 */
	private String COMMAND_GET_PRESET_LIST = "cgi-bin/viewer/getparam.cgi?camctrl";
	private String COMMAND_GOTO_PRESET = "cgi-bin/camctrl/recall.cgi?presetname=%1$s&recall=%1$s";
	/**
	 * Entry x holds the name for slot x+1, or empty when the page has none. A new eight-entry
	 * array is assigned each time getListPreset starts.
	 */
	private String[] Preset;

	public Like_camctrl_c0_preset_i(CameraInfo camera, Handler mHandler) {
		super(camera, mHandler);
		// Cleared so that only presets the camera reports carry a command; getListPreset later
		// tests these slots against the empty string.
		PRESET1 = "";
		PRESET2 = "";
		PRESET3 = "";
		PRESET4 = "";
		PRESET5 = "";
		PRESET6 = "";
		PRESET7 = "";
		PRESET8 = "";

		final String url = camera.URL + ":" + camera.PORT + "/"
				+ COMMAND_GET_PRESET_LIST;
		Utils.Log("url", url);
		// The fetch can block for up to the 15 s timeouts, so it runs off the calling thread and
		// the constructor returns before any presets are known.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getListPreset(url, camera.USER, camera.PASS);
			}
		}).start();
	}

	@Override
	public void GO_HOME(Button btn_home) {
		do_control(HOME, "Stop");
		btn_home.setBackgroundResource(R.drawable.img_home1);
	}

	@Override
	public void GO_PRESET_1() {
		// Both the command and the name come from getListPreset, so this works only after that
		// thread has finished.
		do_control(PRESET1, Preset[0]);
	}

	@Override
	public void GO_PRESET_2() {
		do_control(PRESET2, Preset[1]);
	}

	@Override
	public void GO_PRESET_3() {
		do_control(PRESET3, Preset[2]);
	}

	@Override
	public void GO_PRESET_4() {
		do_control(PRESET4, Preset[3]);
	}

	@Override
	public void GO_PRESET_5() {
		do_control(PRESET5, Preset[4]);
	}

	@Override
	public void GO_PRESET_6() {
		do_control(PRESET6, Preset[5]);
	}

	@Override
	public void GO_PRESET_7() {
		do_control(PRESET7, Preset[6]);
	}

	@Override
	public void GO_PRESET_8() {
		do_control(PRESET8, Preset[7]);
	}

	public void getListPreset(String URL, String username, String password) {
		DefaultHttpClient httpclient = Utils.getNewHttpClient();
		Preset = new String[8];
		try {
			HttpGet httpGet = new HttpGet(URL);

			// Credentials are registered for any host and port, and only when both values are
			// non-null.
			if ((username != null) && (password != null)) {
				httpclient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(username, password));
			}
			HttpParams http_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(http_params, 15000);
			HttpConnectionParams.setSoTimeout(http_params, 15000);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);
			HttpResponse response = httpclient.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity());
			Utils.Log("result", result);
			// Slot x's name is the text between "camctrl_c0_preset_i<x>_name='" and the next
			// quote. For example, "camctrl_c0_preset_i2_name='Front Door'" gives Preset[2] "Front
			// Door" and code "Front%20Door". PRESET3 then becomes
			// "cgi-bin/camctrl/recall.cgi?presetname=Front%20Door&recall=Front%20Door".
			for (int x = 0; x < 8; x++) {
				if (result != null) {
					String code = "";
					String _search = "camctrl_c0_preset_i" + x + "_name='";

					Preset[x] = getPresetName(result, _search, "'");
					if (!Preset[x].isEmpty()) {
						// URLEncoder turns spaces into '+', so they are swapped for %20 in the
						// query.
						code = URLEncoder.encode(Preset[x]).replace("+", "%20");
					}

					if (!code.isEmpty()) {
						switch (x) {
						case 0:
							PRESET1 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET1", PRESET1);
							break;
						case 1:
							PRESET2 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET2", PRESET2);
							break;
						case 2:
							PRESET3 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET3", PRESET3);
							break;
						case 3:
							PRESET4 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET4", PRESET4);
							break;
						case 4:
							PRESET5 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET5", PRESET5);
							break;
						case 5:
							PRESET6 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET6", PRESET6);
							break;
						case 6:
							PRESET7 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET7", PRESET7);
							break;
						case 7:
							PRESET8 = "cgi-bin/camctrl/recall.cgi?presetname="
									+ code + "&recall=" + code;
							Utils.Log("PRESET8", PRESET8);
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (ClientProtocolException e) {
			Utils.Log("result", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Utils.Log("result", "IOException");
			e.printStackTrace();
		} catch (Exception e) {
			Utils.Log("result", "Exception");
			e.printStackTrace();
		}
		// Runs whether the request succeeded or one of the catches above swallowed a failure.
		httpclient.getConnectionManager().shutdown();

		// The callback fires only when at least one slot was given a recall command.
		if (PRESET1 != "" || PRESET2 != "" || PRESET3 != "" || PRESET4 != ""
				|| PRESET5 != "" || PRESET6 != "" || PRESET7 != ""
				|| PRESET8 != "") {
			load_preset_done();
		}
	}

	/**
	 * Returns the text between begin and the next end after it. When begin is absent the empty
	 * string is returned; when no end follows, substring throws and the empty string is returned.
	 */
	public static String getPresetName(String result, String begin, String end) {
		String name = "";
		try {
			int index1 = result.indexOf(begin);
			if (index1 == -1)
				return name;
			index1 += begin.length();
			// The search for end starts after begin, so a quote at the end of begin itself is not
			// matched.
			int index2 = result.indexOf(end, index1);
			name = result.substring(index1, index2);
		} catch (IndexOutOfBoundsException excep) {
		}
		return name;
	}
}
