/*
 * Turns a camera's stored control commands into HTTP requests and reports each outcome to a UI
 * Handler. The constructor reads one row of command templates from a database cursor, fills in
 * credential placeholders, and gathers the optional extra commands into two parallel lists before
 * queuing a load-complete message. Each action method passes one stored command path to
 * do_control. do_control sends it on a background thread through HttpURLConnection or
 * HttpsURLConnection and, on any exception, retries once through Apache HttpClient in do_control2.
 * Both paths post a message carrying the command's label, suffixed " failed" for certain status
 * codes, and a command with a query string goes out as a POST whose body is that query.
 */
package talbevan.com.camera_control;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Button;

import talbevan.com.ipcam.ultil.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import libs.ipcam.cameraapp.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CameraControl implements Serializable{

	private static final long serialVersionUID = 3851126258153591876L;
	/**
	 * Supplies URL, PORT, USER, PASS, USE_HTTPS and the INVERT_PAN / INVERT_TILT flags read
	 * throughout the class.
	 */
	protected CameraInfo camera;
	/**
	 * Receives messages with what 1 (command result), 4 (load_done) and 6 (load_preset_done).
	 * Messages are queued with sendMessage, so they are handled later on the handler's own thread.
	 */
	protected Handler handler;
	
	/**
	 * Looks up the command row by MODEL_ID first. If that returns no rows, the cursor is closed
	 * and replaced by a lookup on brand id and model name. Every command and name field starts as
	 * "" and keeps that value when its column is null. The constructor ends by queuing the what 4
	 * message through load_done.
	 */
	public CameraControl(CameraInfo cam, Handler han){
		camera = cam;
		handler = han;
		Cursor cursor = Utils.dbHelper.get_camera_control(camera.MODEL_ID);
		if (cursor.getCount() == 0){
			cursor.close();
			cursor = Utils.dbHelper.get_camera_control(camera.BRAND.id,camera.MODEL_NAME);
			Utils.Log("load control", "by brand and model name");
		}
		
		// Only the first row is read, even if the query matched several.
		cursor.moveToFirst();
				
		// Column order is fixed and does not follow the field declaration order: 0 LEFT, 1 UP, 2
		// RIGHT, 3 DOWN, 4-5 zoom in/out, 6-13 PRESET1-8, 14-16 focus auto/minus/plus, 17
		// BRIGHTPLUS, 18 BRIGHTMINUS, 19-20 light on/off, 21-22 scans, 23 HOME, 24-33 CUSTOM_1-10,
		// 34-43 their names, 44 PRIVACY_ON, 45 PRIVACY_OFF, 46 REBOOT_CAM, 47 ALARM_ON.
		if (!cursor.isNull(0)){
			LEFT = cursor.getString(0);
			// Placeholders are replaced only when the template contains "{username}" and a user is
			// set. A template holding only "{password}" therefore keeps it literally. Uri.encode
			// keeps reserved characters from breaking the query: with USER "a&b",
			// "ptz.cgi?user={username}" becomes "ptz.cgi?user=a%26b".
			if (LEFT.contains("{username}") && camera.USER != "" && camera.USER != null){
				LEFT = LEFT.replace("{username}",Uri.encode(camera.USER));
				LEFT = LEFT.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(1)){
			UP = cursor.getString(1);
			if (UP.contains("{username}") && camera.USER != "" && camera.USER != null){
				UP = UP.replace("{username}", Uri.encode(camera.USER));
				UP = UP.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(2)){
			RIGHT = cursor.getString(2);
			if (RIGHT.contains("{username}") && camera.USER != "" && camera.USER != null){
				RIGHT = RIGHT.replace("{username}", Uri.encode(camera.USER));
				RIGHT = RIGHT.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(3)){
			DOWN = cursor.getString(3);
			if (DOWN.contains("{username}") && camera.USER != "" && camera.USER != null){
				DOWN = DOWN.replace("{username}", Uri.encode(camera.USER));
				DOWN = DOWN.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(4)){
			ZOOMIN = cursor.getString(4);
			if (ZOOMIN.contains("{username}") && camera.USER != "" && camera.USER != null){
				ZOOMIN = ZOOMIN.replace("{username}", Uri.encode(camera.USER));
				ZOOMIN = ZOOMIN.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		
		if (!cursor.isNull(5)){
			ZOOMOUT = cursor.getString(5);
			if (ZOOMOUT.contains("{username}") && camera.USER != "" && camera.USER != null){
				ZOOMOUT = ZOOMOUT.replace("{username}", Uri.encode(camera.USER));
				ZOOMOUT = ZOOMOUT.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		
		if (!cursor.isNull(6)){
			PRESET1 = cursor.getString(6);
			if (PRESET1.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET1 = PRESET1.replace("{username}", Uri.encode(camera.USER));
				PRESET1 = PRESET1.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(7)){
			PRESET2 = cursor.getString(7);
			if (PRESET2.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET2 = PRESET2.replace("{username}", Uri.encode(camera.USER));
				PRESET2 = PRESET2.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(8)){
			PRESET3 = cursor.getString(8);
			if (PRESET3.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET3 = PRESET3.replace("{username}", Uri.encode(camera.USER));
				PRESET3 = PRESET3.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(9)){
			PRESET4 = cursor.getString(9);
			if (PRESET4.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET4 = PRESET4.replace("{username}", Uri.encode(camera.USER));
				PRESET4 = PRESET4.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(10)){
			PRESET5 = cursor.getString(10);
			if (PRESET5.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET5 = PRESET5.replace("{username}", Uri.encode(camera.USER));
				PRESET5 = PRESET5.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(11)){
			PRESET6 = cursor.getString(11);
			if (PRESET6.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET6 = PRESET6.replace("{username}", Uri.encode(camera.USER));
				PRESET6 = PRESET6.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(12)){
			PRESET7 = cursor.getString(12);
			if (PRESET7.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET7 = PRESET7.replace("{username}", Uri.encode(camera.USER));
				PRESET7 = PRESET7.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(13)){
			PRESET8 = cursor.getString(13);
			if (PRESET8.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRESET8 = PRESET8.replace("{username}",Uri.encode(camera.USER));
				PRESET8 = PRESET8.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(14)){
			FOCUSAUTO = cursor.getString(14);
			if (FOCUSAUTO.contains("{username}") && camera.USER != "" && camera.USER != null){
				FOCUSAUTO = FOCUSAUTO.replace("{username}", Uri.encode(camera.USER));
				FOCUSAUTO = FOCUSAUTO.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(15)){
			FOCUSMINUS = cursor.getString(15);
			if (FOCUSMINUS.contains("{username}") && camera.USER != "" && camera.USER != null){
				FOCUSMINUS = FOCUSMINUS.replace("{username}", Uri.encode(camera.USER));
				FOCUSMINUS = FOCUSMINUS.replace("{password}", Uri.encode(camera.PASS));
			}	
		}
		if (!cursor.isNull(16)){
			FOCUSPLUS = cursor.getString(16);
			if (FOCUSPLUS.contains("{username}") && camera.USER != "" && camera.USER != null){
				FOCUSPLUS = FOCUSPLUS.replace("{username}", Uri.encode(camera.USER));
				FOCUSPLUS = FOCUSPLUS.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(17)){
			BRIGHTPLUS = cursor.getString(17);
			if (BRIGHTPLUS.contains("{username}") && camera.USER != "" && camera.USER != null){
				BRIGHTPLUS = BRIGHTPLUS.replace("{username}", Uri.encode(camera.USER));
				BRIGHTPLUS = BRIGHTPLUS.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(18)){
			BRIGHTMINUS = cursor.getString(18);
			if (BRIGHTMINUS.contains("{username}") && camera.USER != "" && camera.USER != null){
				BRIGHTMINUS = BRIGHTMINUS.replace("{username}", Uri.encode(camera.USER));
				BRIGHTMINUS = BRIGHTMINUS.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(19)){
			LIGHTON = cursor.getString(19);
			if (LIGHTON.contains("{username}") && camera.USER != "" && camera.USER != null){
				LIGHTON = LIGHTON.replace("{username}", Uri.encode(camera.USER));
				LIGHTON = LIGHTON.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(20)){
			LIGHTOFF = cursor.getString(20);
			if (LIGHTOFF.contains("{username}") && camera.USER != "" && camera.USER != null){
				LIGHTOFF = LIGHTOFF.replace("{username}", Uri.encode(camera.USER));
				LIGHTOFF = LIGHTOFF.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(21)){
			SCANHO = cursor.getString(21);
			if (SCANHO.contains("{username}") && camera.USER != "" && camera.USER != null){
				SCANHO = SCANHO.replace("{username}", Uri.encode(camera.USER));
				SCANHO = SCANHO.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(22)){
			SCANVE = cursor.getString(22);
			if (SCANVE.contains("{username}") && camera.USER != "" && camera.USER != null){
				SCANVE = SCANVE.replace("{username}", Uri.encode(camera.USER));
				SCANVE = SCANVE.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(23)){
			HOME = cursor.getString(23);
			if (HOME.contains("{username}") && camera.USER != "" && camera.USER != null){
				HOME = HOME.replace("{username}", Uri.encode(camera.USER));
				HOME = HOME.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(24)){
			CUSTOM_1 = cursor.getString(24);
			if (CUSTOM_1.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_1 = CUSTOM_1.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_1 = CUSTOM_1.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(25)){
			CUSTOM_2 = cursor.getString(25);
			if (CUSTOM_2.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_2 = CUSTOM_2.replace("{username}",Uri.encode (camera.USER));
				CUSTOM_2 = CUSTOM_2.replace("{password}",Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(26)){
			CUSTOM_3 = cursor.getString(26);
			if (CUSTOM_3.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_3 = CUSTOM_3.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_3 = CUSTOM_3.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(27)){
			CUSTOM_4 = cursor.getString(27);
			if (CUSTOM_4.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_4 = CUSTOM_4.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_4 = CUSTOM_4.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(28)){
			CUSTOM_5 = cursor.getString(28);
			if (CUSTOM_5.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_5 = CUSTOM_5.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_5 = CUSTOM_5.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(29)){
			CUSTOM_6 = cursor.getString(29);
			if (CUSTOM_6.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_6 = CUSTOM_6.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_6 = CUSTOM_6.replace("{password}", Uri.encode (camera.PASS));
			}				
		}
		if (!cursor.isNull(30)){
			CUSTOM_7 = cursor.getString(30);
			if (CUSTOM_7.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_7 = CUSTOM_7.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_7 = CUSTOM_7.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(31)){
			CUSTOM_8 = cursor.getString(31);
			if (CUSTOM_8.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_8 = CUSTOM_8.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_8 = CUSTOM_8.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(32)){
			CUSTOM_9 = cursor.getString(32);
			if (CUSTOM_9.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_9 = CUSTOM_9.replace("{username}", Uri.encode (camera.USER));
				CUSTOM_9 = CUSTOM_9.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(33)){
			CUSTOM_10 = cursor.getString(33);
			if (CUSTOM_10.contains("{username}") && camera.USER != "" && camera.USER != null){
				CUSTOM_10 = CUSTOM_10.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_10 = CUSTOM_10.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		// Display names for the custom commands are copied as stored, with no placeholder
		// substitution.
		if (!cursor.isNull(34))
			CUSTOM_1NAME = cursor.getString(34);
		if (!cursor.isNull(35))
			CUSTOM_2NAME = cursor.getString(35);
		if (!cursor.isNull(36))
			CUSTOM_3NAME = cursor.getString(36);
		if (!cursor.isNull(37))
			CUSTOM_4NAME = cursor.getString(37);
		if (!cursor.isNull(38))
			CUSTOM_5NAME = cursor.getString(38);
		if (!cursor.isNull(39))
			CUSTOM_6NAME = cursor.getString(39);
		if (!cursor.isNull(40))
			CUSTOM_7NAME = cursor.getString(40);
		if (!cursor.isNull(41))
			CUSTOM_8NAME = cursor.getString(41);
		if (!cursor.isNull(42))
			CUSTOM_9NAME = cursor.getString(42);
		if (!cursor.isNull(43))
			CUSTOM_10NAME = cursor.getString(43);
		if (!cursor.isNull(44)){
			PRIVACY_ON = cursor.getString(44);
			if (PRIVACY_ON.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRIVACY_ON = PRIVACY_ON.replace("{username}", Uri.encode(camera.USER));
				PRIVACY_ON = PRIVACY_ON.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(45)){
			PRIVACY_OFF = cursor.getString(45);
			if (PRIVACY_OFF.contains("{username}") && camera.USER != "" && camera.USER != null){
				PRIVACY_OFF = PRIVACY_OFF.replace("{username}", Uri.encode(camera.USER));
				PRIVACY_OFF = PRIVACY_OFF.replace("{password}", Uri.encode (camera.PASS));
			}
		}
		if (!cursor.isNull(46)){
			REBOOT_CAM = cursor.getString(46);
			if (REBOOT_CAM.contains("{username}") && camera.USER != "" && camera.USER != null){
				REBOOT_CAM = REBOOT_CAM.replace("{username}", Uri.encode(camera.USER));
				REBOOT_CAM = REBOOT_CAM.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(47)){
			ALARM_ON = cursor.getString(47);
			if (ALARM_ON.contains("{username}") && camera.USER != "" && camera.USER != null){
				ALARM_ON = ALARM_ON.replace("{username}", Uri.encode (camera.USER));
				ALARM_ON = ALARM_ON.replace("{password}", Uri.encode (camera.PASS));
			}
		}
	
		// Builds two index-aligned lists: the fixed extras come first (Privacy On, Privacy Off,
		// Alarm On, ReBoot Cam), then CUSTOM_1-10 in order. For example, if only ALARM_ON and
		// CUSTOM_3 named "IR" are set, the names are ["Alarm On", "IR"] and position 1 maps to
		// CUSTOM_3. DO_MORE depends on this alignment.
		list_more_control_name = new ArrayList<String>();
		list_more_control_command = new ArrayList<String>();
		if (!PRIVACY_ON.equals("")){
			list_more_control_name.add("Privacy On");
			list_more_control_command.add(PRIVACY_ON);
		}
		if (!PRIVACY_OFF.equals("")){
			list_more_control_name.add("Privacy Off");
			list_more_control_command.add(PRIVACY_OFF);
		}
		if (!ALARM_ON.equals("")){
			list_more_control_name.add("Alarm On");
			list_more_control_command.add(ALARM_ON);
		}
		if (!REBOOT_CAM.equals("")){
			list_more_control_name.add("ReBoot Cam");
			list_more_control_command.add(REBOOT_CAM);
		}
		// A custom command needs both a command and a name to be listed. A command without a name
		// is left out here, though isHasControl still counts it.
		if (!CUSTOM_1.equals("") && !CUSTOM_1NAME.equals("")){
			list_more_control_name.add(CUSTOM_1NAME);
			list_more_control_command.add(CUSTOM_1);
		}
		if (!CUSTOM_2.equals("") && !CUSTOM_2NAME.equals("")){
			list_more_control_name.add(CUSTOM_2NAME);
			list_more_control_command.add(CUSTOM_2);
		}
		if (!CUSTOM_3.equals("") && !CUSTOM_3NAME.equals("")){
			list_more_control_name.add(CUSTOM_3NAME);
			list_more_control_command.add(CUSTOM_3);
		}
		if (!CUSTOM_4.equals("") && !CUSTOM_4NAME.equals("")){
			list_more_control_name.add(CUSTOM_4NAME);
			list_more_control_command.add(CUSTOM_4);
		}
		if (!CUSTOM_5.equals("") && !CUSTOM_5NAME.equals("")){
			list_more_control_name.add(CUSTOM_5NAME);
			list_more_control_command.add(CUSTOM_5);
		}
		if (!CUSTOM_6.equals("") && !CUSTOM_6NAME.equals("")){
			list_more_control_name.add(CUSTOM_6NAME);
			list_more_control_command.add(CUSTOM_6);
		}
		if (!CUSTOM_7.equals("") && !CUSTOM_7NAME.equals("")){
			list_more_control_name.add(CUSTOM_7NAME);
			list_more_control_command.add(CUSTOM_7);
		}
		if (!CUSTOM_8.equals("") && !CUSTOM_8NAME.equals("")){
			list_more_control_name.add(CUSTOM_8NAME);
			list_more_control_command.add(CUSTOM_8);
		}
		if (!CUSTOM_9.equals("") && !CUSTOM_9NAME.equals("")){
			list_more_control_name.add(CUSTOM_9NAME);
			list_more_control_command.add(CUSTOM_9);
		}
		if (!CUSTOM_10.equals("") && !CUSTOM_10NAME.equals("")){
			list_more_control_name.add(CUSTOM_10NAME);
			list_more_control_command.add(CUSTOM_10);
		}
		// The cursor is closed only after every column has been read, and load_done runs only once
		// both lists are ready.
		cursor.close();
		load_done();
	}
	/**
	 * Returns at once; the request and its result message happen on a new thread. An empty
	 * control, as for a column that was null, is not filtered here, so it requests the path just
	 * after the port.
	 */
	public void do_control(String control,String command_name){
			final String url = camera.URL + ":" + camera.PORT + "/" + control ;
			Thread thread =  new Thread(){
				@Override
				public void run() {
					try {
						String status_text = command_name;
							// USE_HTTPS equal to 1 selects TLS; any other value uses plain HTTP.
							// If the URL is not https, the HttpsURLConnection cast throws. The
							// generic catch below then hands the command to do_control2.
							if (camera.USE_HTTPS == 1){
								HttpsURLConnection con = sendCommandHttpsURL(url);
								// getResponseCode blocks until the status line arrives, so the
								// connection can be closed right after reading it.
								int res1 = con.getResponseCode();
								con.disconnect();
								// Only 401, 403, 404 and codes of 500 or above mark failure. For
								// example, 503 for "Zoom In" reports "Zoom In failed", while 400
								// or a redirect reports plain "Zoom In".
								if (res1 == 401 || res1 == 403 || res1 == 404 || res1 >= 500)
									status_text = status_text + " failed";
								Utils.Log("res1", res1 + "");
							}
							else{
								HttpURLConnection con = sendCommandHttpURL(url);
								int res2 = con.getResponseCode();
								con.disconnect();
								if (res2 == 401 || res2 == 403 || res2 == 404 || res2 >= 500)
									status_text = status_text + " failed";
								Utils.Log("res2",res2 + "");
							}
							// The status text travels in the bundle under key "message" with what
							// 1. The same shape is used in do_control2, so the handler reads both
							// paths alike.
							Message msgObj = handler.obtainMessage();
							msgObj.what = 1;
							Bundle b = new Bundle();
							b.putString("message", status_text);
							msgObj.setData(b);
							handler.sendMessage(msgObj);					
					// on any failure, retry the command through HttpClient
					} catch (IOException e) {
						e.printStackTrace();
						Utils.Log("ccc", "IOException");
						// No message is posted on this path; do_control2 starts its own thread and
						// posts the result if its attempt gets a response.
						do_control2(control,command_name);
					}
					catch (IllegalArgumentException e) {
						Utils.Log("aaa", "IllegalArgumentException");
						do_control2(control,command_name);
					}
					catch (Exception e) {
						Utils.Log("bbbb", "Exception");
						do_control2(control,command_name);
					}
				}
			};
			thread.start();
				
	}
	/**
	 * The fallback path rebuilds the same URL and sends it through sendPost_httpclient. Any
	 * exception here is only logged, so when both attempts throw, the handler receives no status
	 * message.
	 */
	public void do_control2(String control,String command_name){
		final String url = camera.URL + ":" + camera.PORT + "/" + control ;
		Utils.Log("url", url);
		Thread thread =  new Thread(){
			@Override
			public void run() {
					try {
						String status_text = command_name;
						HttpResponse res = sendPost_httpclient(url);
						// Applies the same failure codes as do_control to the HttpClient response.
						int res_code = res.getStatusLine().getStatusCode();
						Utils.Log("code", res_code + "");
						if (res_code == 401 || res_code == 403 || res_code == 404 || res_code >= 500)
							status_text = status_text + " failed";
								Message msgObj = handler.obtainMessage();
								msgObj.what = 1;
								Bundle b = new Bundle();
								b.putString("message", status_text);
								msgObj.setData(b);
								handler.sendMessage(msgObj);								
					} catch (IOException e) {
						e.printStackTrace();
						Utils.Log("111", "IOException");
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
						Utils.Log("111", "IllegalArgumentException");
					}
					catch (Exception e) {
						Utils.Log("111", "Exception");
					}
			}
		};
		thread.start();
	}
	
	/**
	 * Always a GET, with preemptive Basic auth and a 1000 ms connect timeout. Content-length is
	 * set to the length of the URL string, since no body is written. String concatenation turns a
	 * null USER or PASS into the text "null" inside the credential pair.
	 */
	public HttpURLConnection sendCommand(String command) throws IOException{
		URL url = new URL(command);
		HttpURLConnection con = (HttpURLConnection) url
				.openConnection();
		con.setConnectTimeout(1000);
		con.setRequestProperty("Content-length",
				String.valueOf(command.length()));
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		String user_and_pass = camera.USER + ":" + camera.PASS;
		String auth = "Basic "
				+ Base64.encodeToString(user_and_pass.getBytes(), Base64.DEFAULT).trim();
		con.addRequestProperty("Authorization", auth);
		con.connect();
		return con;
	}
	/**
	 * Sends a preemptive Basic Authorization header on every request, whereas the HttpClient path
	 * answers auth challenges through its credentials provider. The method starts as GET and
	 * switches to POST when the command has a query string.
	 */
	public HttpURLConnection sendCommandHttpURL(String command) throws IOException{
		URL url = new URL(command);
		HttpURLConnection con = (HttpURLConnection) url
				.openConnection();
		con.setConnectTimeout(1000);
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		String user_and_pass = camera.USER + ":" + camera.PASS;
		String auth = "Basic "
				+ Base64.encodeToString(user_and_pass.getBytes(), Base64.DEFAULT).trim();
		con.addRequestProperty("Authorization", auth);
		// For "ptz.cgi?move=up&speed=5" the body becomes "move=up&speed=5", while the request URL
		// still carries the same query.
		String urlParameters = get_urlParameters(command);
		if (urlParameters != ""){
			Utils.Log("urlParameters", "!null");
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// getOutputStream opens the connection and commits the headers. This is why the
			// method, headers and setDoOutput are all set before it.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
		}
		// When the body was already written, the connection is already open and this call has no
		// effect. Otherwise it sends the GET.
		con.connect();
		return con;
	}
	/**
	 * Same sequence as sendCommandHttpURL over TLS. A non-https URL makes the cast fail before any
	 * request is sent.
	 */
	public HttpsURLConnection sendCommandHttpsURL(String command) throws IOException{
		URL url = new URL(command);
		HttpsURLConnection con = (HttpsURLConnection) url
				.openConnection();
		con.setConnectTimeout(1000);
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		String user_and_pass = camera.USER + ":" + camera.PASS;
		String auth = "Basic "
				+ Base64.encodeToString(user_and_pass.getBytes(),Base64.DEFAULT).trim();
		con.addRequestProperty("Authorization", auth);
		String urlParameters = get_urlParameters(command);
		if (urlParameters != ""){
			Utils.Log("urlParameters", "!null");
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
		}
		con.connect();
		return con;
	}
	/**
	 * Returns the part before the first "?": "a/b?x=1" gives "a/b", and a command without "?" is
	 * returned unchanged.
	 */
	private String get_post(String url){
		int index = url.indexOf("?");
		if (index != -1){
			return url.substring(0, index);
		}
		else
			return url;
	}
	/**
	 * Splits at the first "?" only, so "p?x=1?y=2" gives "x=1?y=2". Without a "?" it returns "",
	 * which the callers treat as "no body".
	 */
	private String get_urlParameters(String url){
		int index = url.indexOf("?");
		if (index == -1){
			return "";
		}
		else{
			String parameters = url.substring(index + 1, url.length());
			Utils.Log("string",parameters);
			return  parameters;
		}
	}
	/**
	 * Commands without "?" are sent as a trimmed GET. Commands with a query are POSTed to the full
	 * URL, with the query also form-encoded as the body.
	 */
	public HttpResponse sendPost_httpclient(String command) throws IOException{
		if (command.indexOf("?") == -1)
			return sendGet_httpclient(command.trim());
		else{
			DefaultHttpClient httpclient = Utils.getNewHttpClient();
			HttpParams http_params = new BasicHttpParams();
			// Both the connect and socket timeouts are 2000 ms, twice the 1000 ms connect timeout
			// of the first attempt. The socket timeout also limits each wait for response data.
			HttpConnectionParams.setConnectionTimeout(http_params, 2000);
			HttpConnectionParams.setSoTimeout(http_params, 2000);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);
			// Credentials apply to any host and port, and are set only when both USER and PASS are
			// non-null.
			if (camera.USER != null && camera.PASS != null)
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
			        new UsernamePasswordCredentials(camera.USER, camera.PASS));
			HttpPost httpPost = new HttpPost(command.trim());
			httpPost.setHeader("User-Agent", USER_AGENT);
			Utils.Log("post", "post");
			List<NameValuePair> parameters = null;
			try {
				// Parses the query into name-value pairs: "move=up&speed=5" gives two pairs, sent
				// as the form body "move=up&speed=5". A URISyntaxException leaves the list null.
				parameters = URLEncodedUtils.parse(new URI(command), (String) null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// With no parsed pairs, the POST is sent without a body.
			if (parameters != null && parameters.size() > 0){
				httpPost.setEntity(new UrlEncodedFormEntity(parameters));
			}
			return httpclient.execute(httpPost);
		}
	}
	
	/**
	 * Uses the same client setup and timeouts as sendPost_httpclient, but issues a plain GET with
	 * no body.
	 */
	public HttpResponse sendGet_httpclient(String command) throws IOException{
			DefaultHttpClient httpclient = Utils.getNewHttpClient();
			HttpParams http_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(http_params, 2000);
			HttpConnectionParams.setSoTimeout(http_params, 2000);
			HttpConnectionParams.setTcpNoDelay(http_params, true);
			httpclient.setParams(http_params);
			if (camera.USER != null && camera.PASS != null)
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
			        new UsernamePasswordCredentials(camera.USER, camera.PASS));
			HttpGet httpGet = new HttpGet(command.trim());
			httpGet.setHeader("User-Agent", USER_AGENT);
			Utils.Log("get", "get");
			return httpclient.execute(httpGet);
	}
	/**
	 * Sent as the User-Agent header on every request built in this class.
	 */
	private final String USER_AGENT = "Mozilla/5.0";
	/**
	 * When INVERT_TILT is 1, the DOWN command is sent but the status label stays "Tilt Up". The
	 * button background changes at once on the calling thread, before the request finishes, so
	 * this overload must run on the UI thread.
	 */
	public void PAN_UP(Button btn_up){
		if (camera.INVERT_TILT == 1)
			do_control(DOWN,"Tilt Up");
		else
			do_control(UP,"Tilt Up");
		btn_up.setBackgroundResource(R.drawable.img_up1);
	}
	/**
	 * Same tilt inversion as the Button overload, without touching any view.
	 */
	public void PAN_UP(){
		if (camera.INVERT_TILT == 1)
			do_control(DOWN,"Tilt Up");
		else
			do_control(UP,"Tilt Up");
	}
	public void PAN_DOWN(Button btn_down){
		if (camera.INVERT_TILT == 1)
			do_control(UP,"Tilt Down");
		else
			do_control(DOWN,"Tilt Down");
		btn_down.setBackgroundResource(R.drawable.img_down1);
	}
	public void PAN_DOWN(){
		if (camera.INVERT_TILT == 1)
			do_control(UP,"Tilt Down");
		else
			do_control(DOWN,"Tilt Down");
	}
	/**
	 * Pan uses INVERT_PAN, independent of the tilt flag: when it is 1, LEFT and RIGHT commands
	 * swap while the labels stay the same.
	 */
	public void PAN_LEFT(Button btn_left){
		if (camera.INVERT_PAN == 1)
			do_control(RIGHT,"Pan Left");
		else
			do_control(LEFT,"Pan Left");
		btn_left.setBackgroundResource(R.drawable.img_left1);
	}
	public void PAN_LEFT(){
		if (camera.INVERT_PAN == 1)
			do_control(RIGHT,"Pan Left");
		else
			do_control(LEFT,"Pan Left");
	}
	public void PAN_RIGHT(Button btn_right){
		if (camera.INVERT_PAN == 1)
			do_control(LEFT,"Pan Right");
		else
			do_control(RIGHT,"Pan Right");
		btn_right.setBackgroundResource(R.drawable.img_right1);
	}
	public void PAN_RIGHT(){
		if (camera.INVERT_PAN == 1)
			do_control(LEFT,"Pan Right");
		else
			do_control(RIGHT,"Pan Right");
	}
	/**
	 * HOME is reported as "Home/Stop" in the result message.
	 */
	public void GO_HOME(Button btn_home){
		do_control(HOME,"Home/Stop");
		btn_home.setBackgroundResource(R.drawable.img_home1);
	}
	public void GO_HOME(){
		do_control(HOME,"Home/Stop");
	}
	/**
	 * Like the wrappers below, this passes its stored command unchanged, including "" when the
	 * camera has none.
	 */
	public void DO_ZOON_IN(){
		do_control(ZOOMIN,"Zoom In");
	}
	public void DO_ZOON_OUT(){
		do_control(ZOOMOUT,"Zoom Out");
	}
	public void DO_AUTO_FOCUS(){
		do_control(FOCUSAUTO,"Auto Focus");
	}
	public void DO_FOCUS_PLUS(){
		do_control(FOCUSPLUS,"Focus Plus");
	}
	public void DO_FOCUS_MINUS(){
		do_control(FOCUSMINUS,"Focus Minus");
	}
	public void DO_BRIGHT_MINUS(){
		do_control(BRIGHTMINUS,"Bright Minus");
	}
	public void DO_BRIGHT_PLUS(){
		do_control(BRIGHTPLUS,"Bright Plus");
	}
	public void TURN_LIGHT_ON(){
		do_control(LIGHTON,"Light On");
	}
	public void TURN_LIGHT_OFF(){
		do_control(LIGHTOFF,"Light Off");
	}
	public void DO_SCAN_HORZ(){
		do_control(SCANHO,"Scan Horizontal");
	}
	public void DO_SCAN_VERT(){
		do_control(SCANVE,"Scan Vertical");
	}
	/**
	 * Presets 1-8 map one to one to columns 6-13 of the cursor row.
	 */
	public void GO_PRESET_1(){
		do_control(PRESET1,"Preset 1");
	}
	public void GO_PRESET_2(){
		do_control(PRESET2,"Preset 2");
	}
	public void GO_PRESET_3(){
		do_control(PRESET3,"Preset 3");
	}
	public void GO_PRESET_4(){
		do_control(PRESET4,"Preset 4");
	}
	public void GO_PRESET_5(){
		do_control(PRESET5,"Preset 5");
	}
	public void GO_PRESET_6(){
		do_control(PRESET6,"Preset 6");
	}
	public void GO_PRESET_7(){
		do_control(PRESET7,"Preset 7");
	}
	public void GO_PRESET_8(){
		do_control(PRESET8,"Preset 8");
	}
	
	
	/**
	 * KHAI BAO CAC BIEN *
	 */
	public String UP	= "";
	/**
	 * Together with UP above, the movement and zoom command paths come from cursor columns 0-5
	 * with credentials already substituted. Each stays "" when its column is null.
	 */
	public String DOWN	= "";
	public String LEFT	= "";
	public String RIGHT	= "";
	public String ZOOMIN	= "";	
	public String ZOOMOUT	= "";
	
	/**
	 * Preset commands, columns 6-13; HOME comes from column 23.
	 */
	public String PRESET1	= "";
	public String PRESET2	= "";
	public String PRESET3	= "";
	public String PRESET4	= "";
	public String PRESET5	= "";
	public String PRESET6	= "";
	public String PRESET7	= "";
	public String PRESET8	= "";
	public String HOME		= "";
	
	/**
	 * Focus columns 14-16, brightness 17-18, light 19-20, scans 21-22.
	 */
	public String FOCUSAUTO	= ""; //AUTO FOCUS
	public String FOCUSMINUS= "";
	public String FOCUSPLUS	= "";
	
	public String BRIGHTMINUS= "";
	public String BRIGHTPLUS= "";
	public String LIGHTON	= "";
	public String LIGHTOFF	= "";
	
	public String SCANHO	= "";
	public String SCANVE	= "";
	
	/**
	 * Custom commands, columns 24-33. Each one joins the extra-controls list only when its
	 * matching name below is also non-empty.
	 */
	public String CUSTOM_1	= "";
	public String CUSTOM_2	= "";
	public String CUSTOM_3	= "";
	public String CUSTOM_4	= "";
	public String CUSTOM_5	= "";
	public String CUSTOM_6	= "";
	public String CUSTOM_7	= "";
	public String CUSTOM_8	= "";
	public String CUSTOM_9	= "";
	public String CUSTOM_10	= "";
	
	/**
	 * Names shown for custom commands, columns 34-43, stored without placeholder substitution.
	 */
	public String CUSTOM_1NAME	= "";
	public String CUSTOM_2NAME	= "";
	public String CUSTOM_3NAME	= "";
	public String CUSTOM_4NAME	= "";
	public String CUSTOM_5NAME	= "";
	public String CUSTOM_6NAME	= "";
	public String CUSTOM_7NAME	= "";
	public String CUSTOM_8NAME	= "";
	public String CUSTOM_9NAME	= "";
	public String CUSTOM_10NAME	= "";
	
	/**
	 * MORE CONTROL *
	 */
	public String PRIVACY_ON = "";
	/**
	 * Together with PRIVACY_ON above, these extra commands come from columns 44-47 and appear
	 * first in the extra-controls lists when set.
	 */
	public String PRIVACY_OFF = "";
	public String ALARM_ON = "";
	public String REBOOT_CAM = "";
	
	/**
	 * Both lists are null until the constructor has run. Entry i of the name list labels entry i
	 * of the command list.
	 */
	public ArrayList<String> list_more_control_name;
	public ArrayList<String> list_more_control_command;
	/**
	 * position must be a valid index into the extra-controls lists, or get throws
	 * IndexOutOfBoundsException. The stored name becomes the status label.
	 */
	public void DO_MORE(int position){
		do_control(list_more_control_command.get(position), list_more_control_name.get(position));
	}
	
	/**
	 * IS HAS CONTROL RETURN TRUE *
	 */
	public boolean isHasControl(){
		// True when at least one command string is non-empty, including custom commands that have
		// no name. Names alone do not count.
		return (!UP.equals("") || !DOWN.equals("") || !LEFT.equals("") || !RIGHT.equals("") || !HOME.equals("") || !PRESET1.equals("")
				|| !PRESET2.equals("") || !PRESET3.equals("") || !PRESET4.equals("") || !PRESET5.equals("") || !PRESET6.equals("") || !PRESET7.equals("")
				|| !FOCUSAUTO.equals("") || !FOCUSMINUS.equals("") || !FOCUSPLUS.equals("")
				|| !BRIGHTMINUS.equals("") || !BRIGHTPLUS.equals("") || !PRESET8.equals("") || !LIGHTON.equals("") || !LIGHTOFF.equals("") 
				|| !SCANHO.equals("") 	|| !SCANVE.equals("") || !ZOOMIN.equals("") || !ZOOMOUT.equals("")
				|| !PRIVACY_ON.equals("") || !PRIVACY_OFF.equals("") || !ALARM_ON.equals("") || !REBOOT_CAM.equals("")
				|| !CUSTOM_1.equals("") || !CUSTOM_2.equals("") || !CUSTOM_3.equals("") || !CUSTOM_4.equals("") || !CUSTOM_5.equals("")
				|| !CUSTOM_6.equals("") || !CUSTOM_7.equals("") || !CUSTOM_8.equals("") || !CUSTOM_9.equals("") || !CUSTOM_10.equals(""));
	}
	/**
	 * Queues what 4 with no data, telling the handler that the command fields and lists are
	 * filled.
	 */
	public void load_done(){
		Message msgObj = handler.obtainMessage();
		msgObj.what = 4;
		handler.sendMessage(msgObj);
		Utils.Log("Loaddone", "Loaddone");
	}
	/**
	 * Queues what 6 with no data; nothing in this class calls it.
	 */
	public void load_preset_done(){
		Message msgObj = handler.obtainMessage();
		msgObj.what = 6;
		handler.sendMessage(msgObj);
	}
}
