/*
 * Lets the user enter a camera address, port and login, then probes each MJPEG and JPEG path
 * stored for the app brand to find which models answer there. onCreate starts two threads that
 * fill array_mjpeg_jpeg from the database. The scan button copies the form into camera, resets the
 * result lists and starts Scan_TaskMain, which calls get_camera_id for each path until scanning is
 * cleared. Model ids found by get_camera_id are gathered in list_model; onPostExecute removes
 * duplicates and draws one row per model. add_camera attaches a dialog to each row that stores the
 * chosen camera and finishes with RESULT_OK.
 */
package talbevan.com.ipcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.camera_imageview.MjpegInputStream;
import talbevan.com.ipcam.Object.Brand;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import libs.ipcam.cameraapp.R;

public class ScanCamera extends Activity
{
	private Button							btn_scan;
	private EditText						edt_url, edt_port, edt_username, edt_password;
	private String							TAG			= "Scan Camera";
	/**
	 * Scheme put in front of every probed URL; the spinner sets it to "http" for position 0 and
	 * "https" for any other position.
	 */
	private String							protocol	= "http";
	/**
	 * add_camera is the index of the tapped result row, -1 when none; total_link is the path count
	 * taken at each tap and is the progress bar maximum; current counts the paths probed so far.
	 */
	private int								add_camera	= -1,
											part = 0, current = 0,total_link=0 ;
	private Camera							camera;
	private LinearLayout					llayout;
	private List<ImageView>					imgadd;
	/**
	 * Shared by the UI thread and the scan loop: clearing it makes the loop stop before its next
	 * path.
	 */
	private boolean							scanning	= false;
	private String[]						porttype	= { "HTTP", "HTTPS" };
	private Spinner							spinner_porttype;
	/**
	 * Path templates from the database, which may contain {username} and {password} placeholders.
	 */
	private List<String>					array_mjpeg_jpeg;
	
	/**
	 * Display names of the found models, sorted case-insensitively; row i of the result list shows
	 * entry i.
	 */
	private ArrayList<String>				array_name_camera;
	private List<RelativeLayout>			List_Layout;
	/**
	 * list_model gathers model ids as paths answer, with repeats; listmodel_final keeps each id
	 * once and is later rewritten so that entry i matches the name at array_name_camera entry i.
	 */
	private List<Integer>					listmodel_final, list_model;
	private ProgressBar						progressbar_rotation, progressbar_horiz;
	/**
	 * Row height of 46dp, icon size of 38dp and separator height of 1dp, converted to pixels in
	 * onCreate; at a density of 2.0, 46dp gives 92 px.
	 */
	private float							px, width_height_image, line;
	/**
	 * Running scan; a new tap cancels it before starting another, and onStop cancels it too.
	 */
	private Scan_TaskMain					scan_TaskMain				= null;
	private int								Camera_Id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scancamera);
		// The brand starts as the app brand and is replaced with the chosen model's brand when a
		// row is confirmed.
		camera = new Camera();
		camera.brand_id = Utils.App_Brand.id;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Resources r = getResources();
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, r.getDisplayMetrics());
		width_height_image = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, r.getDisplayMetrics());
		line = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
		progressbar_rotation = findViewById(R.id.progressbar_rotation);
		progressbar_horiz = findViewById(R.id.progressbar_Horizontal);
		edt_url = findViewById(R.id.edt_scan_url);
		edt_port = findViewById(R.id.edt_scan_port);
		edt_username = findViewById(R.id.edt_scan_username);
		edt_password = findViewById(R.id.edt_scan_password);
		llayout = findViewById(R.id.layout_list_resultscan);
		// spinner
		spinner_porttype = findViewById(R.id.spinner_scan_porttype);
		ArrayAdapter<String> dataList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, porttype);
		dataList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_porttype.setAdapter(dataList);
		spinner_porttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0) {
					protocol = "http";
				} else {
					protocol = "https";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
		// Clearing the flag lets a running scan loop stop at its next path, since the task is not
		// cancelled here.
		findViewById(R.id.btn_scancamera_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (scanning) {
					scanning = false;
				}
				finish();
			}
		});
		btn_scan = findViewById(R.id.btn_startscan);
		btn_scan.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v)
			{
				// The count is taken again on every tap, since the loader threads may still have
				// been filling array_mjpeg_jpeg at an earlier one.
				current = 0;
				total_link=array_mjpeg_jpeg.size();
				part=total_link/8;
				if (!scanning) {
					String url = edt_url.getText().toString().trim();
					if (!url.equals("")) {
						scanning = true;
						btn_scan.setText("Cancel");
						String lower_url = url.toLowerCase(Locale.getDefault());
						if (lower_url.indexOf("https://") >= 0 || lower_url.indexOf("http://") >= 0) {
							if (lower_url.indexOf("https://") >= 0) {
								url = protocol + url.substring(5);
							} else if (lower_url.indexOf("http://") >= 0) {
								url = protocol + url.substring(4);
							}
						} else {
							url = protocol + "://" + url;
						}
						String port = edt_port.getText().toString().trim();
						String username = edt_username.getText().toString().trim();
						String password = edt_password.getText().toString();
						// An empty port falls back to the protocol's default; a non-numeric
						// port makes parseInt throw NumberFormatException.
						if (port.equals("")) {
							port = protocol.equals("https") ? "443" : "80";
							edt_port.setText(port);
						}
						camera.url = url;
						camera.port = Integer.parseInt(port);
						camera.username = username;
						camera.password = password;

						// Fresh lists for each scan, so models from an earlier scan do not appear
						// in this one.
						listmodel_final = new ArrayList<Integer>();
						list_model = new ArrayList<Integer>();
						array_name_camera = new ArrayList<String>();
						add_camera = -1;
						progressbar_horiz.setMax(total_link);
						progressbar_horiz.setProgress(0);
						progressbar_rotation.setVisibility(View.VISIBLE);
						progressbar_horiz.setVisibility(View.VISIBLE);
						llayout.removeAllViews();
						// A task left over from an earlier scan is cancelled so that only one loop
						// at a time writes to list_model.
						if (scan_TaskMain != null) {
							scan_TaskMain.cancel(true);
						}
						scan_TaskMain = new Scan_TaskMain();
						// On Honeycomb and later the task runs on the thread pool instead of the
						// default serial executor, so other AsyncTasks cannot hold it back.
						if (Utils.hasHoneycomb()) {
							scan_TaskMain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
						} else {
							scan_TaskMain.execute();
						}
					} else {
						// Please enter url
						Toast.makeText(ScanCamera.this, getString(R.string.please_enter_url), Toast.LENGTH_LONG).show();
					}
				} else {
					// A tap during a scan only clears the flag; the loop breaks at the next path,
					// and onPostExecute then shows what was found and makes the button clickable
					// again.
					scanning = false;
					btn_scan.setText(getString(R.string.stopping));
					btn_scan.setClickable(false);
				}
			}
		});
		// Two threads append the brand's MJPEG and JPEG paths to the same synchronized list, so
		// the order of the two groups is not fixed.
		array_mjpeg_jpeg = Collections.synchronizedList(new ArrayList<String>());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Reads column 0 of every row; an empty cursor adds nothing.
				Cursor cursor = Utils.dbHelper.get_mjpegs(Utils.App_Brand.id);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						array_mjpeg_jpeg.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}).start();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Cursor cursor2 = Utils.dbHelper.get_jpegs(Utils.App_Brand.id);
				if (cursor2.getCount() > 0) {
					cursor2.moveToFirst();
					for (int i = 0; i < cursor2.getCount(); i++) {
						array_mjpeg_jpeg.add(cursor2.getString(0));
						cursor2.moveToNext();
					}
				}
				cursor2.close();
			}
		}).start();
	}

	/**
	 * Makes row i open a confirmation dialog; on Yes it fills camera from entry i of
	 * listmodel_final and array_name_camera, inserts it, reads back its id and returns RESULT_OK
	 * with returnKey set to true.
	 */
	private void add_camera(final int i)
	{
		List_Layout.get(i).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				add_camera = i;
				if (add_camera != -1) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScanCamera.this);
					alertDialogBuilder.setTitle("Select");
					alertDialogBuilder.setMessage("Are you sure you want to select model " + array_name_camera.get(add_camera) + "?");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Stores the spinner position, 0 for HTTP and 1 for HTTPS.
							camera.use_https = spinner_porttype.getSelectedItemPosition();
							camera.model_id = listmodel_final.get(add_camera);
							camera.name = array_name_camera.get(add_camera);
							camera.model_name = Utils.dbHelper.get_model_name(camera.model_id);
							// The brand is looked up from the model, so the stored brand follows
							// the chosen model and not the app brand.
							Brand brand = Utils.dbHelper.get_brand(camera.model_id);
							camera.brand_id = brand.id;
							camera.brand_name = brand.name;
							camera.Channel = 0;
							Utils.dbHelperCameraList.insert_camera(camera);
							// The id is read right after the insert, taken as the id of the row
							// just added.
							Camera_Id = Utils.dbHelperCameraList.get_last_id_camera_list();

							Toast.makeText(getApplicationContext(), "Added " + camera.name, Toast.LENGTH_SHORT).show();
							Utils.group = Utils.dbHelperCameraList.update_and_view_camera(Camera_Id);
							Intent intent = new Intent();
							intent.putExtra("returnKey", true);
							setResult(RESULT_OK, intent);
							dialog.dismiss();
							finish();
						}
					});
					alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * Runs the probe loop on a background thread; progress and results are handled on the UI
	 * thread.
	 */
	private class Scan_TaskMain extends AsyncTask<String, Integer, List<Integer>>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected List<Integer> doInBackground(final String... urls)
		{
			// size() is read on each pass, so paths the loader threads add during a scan are
			// probed as well, while the progress bar maximum stays at the count taken at the tap.
			for (int i = 0; i < array_mjpeg_jpeg.size(); i++) {
				// The flag and the task's cancellation are checked before each path, so stopping
				// ends at the next path boundary; current counts only the paths already tried.
				if (scanning && !isCancelled()) {
					get_camera_id(camera.url, camera.port, camera.username, camera.password, array_mjpeg_jpeg.get(i));
				} else {
					break;
				}
				current++;
				publishProgress(current);
			}
			// Returns list_model, though onPostExecute reads the field directly.
			return list_model;
		}

		@Override
		protected void onCancelled()
		{
			// A scan that the user was stopping ends here; one that onStop cancelled starts again
			// in onRestart.
			if (!scanning) {
				progressbar_rotation.setVisibility(View.INVISIBLE);
				progressbar_horiz.setVisibility(View.INVISIBLE);
				btn_scan.setText("Scan");
				btn_scan.setClickable(true);
			}
		}

		@Override
		protected void onProgressUpdate(final Integer... current)
		{
			progressbar_horiz.setProgress(current[0]);
		}

		@Override
		protected void onPostExecute(final List<Integer> result)
		{
			progressbar_rotation.setVisibility(View.INVISIBLE);
			progressbar_horiz.setVisibility(View.INVISIBLE);
			scanning = false;
			btn_scan.setText("Scan");
			btn_scan.setClickable(true);
			// Copies each id once into listmodel_final, keeping first-seen order: list_model [5,
			// 3, 5] gives [5, 3].
			llayout.removeAllViews();
			boolean check_match;
			for (int i = 0; i < list_model.size(); i++) {
				int model = list_model.get(i);
				check_match = false;
				for (int j = 0; j < listmodel_final.size(); j++) {
					if (model == listmodel_final.get(j)) {
						check_match = true;
					}
				}
				if (!check_match) {
					listmodel_final.add(model);
				}
			}
			if (listmodel_final.size() > 0) {
				for (int i = 0; i < listmodel_final.size(); i++) {
					array_name_camera.add(Utils.dbHelper.brand_model_result(listmodel_final.get(i)));
				}
				// Sorting the names breaks the link between listmodel_final and array_name_camera,
				// so the loop below looks each id up again by name.
				Collections.sort(array_name_camera, new Comparator<String>()
				{
					@Override
					public int compare(final String s1, final String s2)
					{
						return s1.compareToIgnoreCase(s2);
					}
				});
				List_Layout = new ArrayList<RelativeLayout>();
				imgadd = new ArrayList<ImageView>();
				for (int i = 0; i < listmodel_final.size(); i++) {
					RelativeLayout mLayout = new RelativeLayout(ScanCamera.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, (int) px);
					lp.setMargins(20, 0, 20, 0);
					mLayout.setLayoutParams(lp);

					ImageView image = new ImageView(ScanCamera.this);
					RelativeLayout.LayoutParams paramsimage = new RelativeLayout.LayoutParams(
							(int) width_height_image, (int) width_height_image);
					paramsimage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					paramsimage.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					image.setLayoutParams(paramsimage);
					// A fixed id lets the text be placed LEFT_OF the icon within the same row.
					image.setId(1);

					TextView tv = new TextView(ScanCamera.this);
					RelativeLayout.LayoutParams paramstv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramstv.addRule(RelativeLayout.LEFT_OF, image.getId());
					paramstv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					tv.setLayoutParams(paramstv);
					// Takes the text after " - ", so "Brand - X100" gives "X100"; with no " - ",
					// indexOf returns -1 and the text from character 2 onward is used.
					int index = array_name_camera.get(i).indexOf(" - ");
					String model_name = array_name_camera.get(i).substring(index + 3,
							array_name_camera.get(i).length());
					int MODEL_ID = Utils.dbHelper.find_model_id(model_name, Utils.App_Brand.name);
					// Replacing entry i keeps the id at row i in step with the sorted name, which
					// add_camera relies on.
					listmodel_final.set(i, MODEL_ID);
					tv.setText(array_name_camera.get(i));
					tv.setTypeface(null, Typeface.BOLD);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setTextColor(Color.parseColor("#242424"));
					imgadd.add(image);

					mLayout.addView(image);
					mLayout.addView(tv);
					List_Layout.add(mLayout);
					llayout.addView(List_Layout.get(i));
					// A 1dp black line goes between rows but not after the last one.
					if (i < (listmodel_final.size() - 1)) {
						ImageView image2 = new ImageView(ScanCamera.this);
						image2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) line));
						image2.setBackgroundColor(Color.BLACK);
						llayout.addView(image2);
					}
					// Called after row i is added to List_Layout, since add_camera reads it from
					// there.
					add_camera(i);
				}
			} else {
				// With no matching models, a single "Not found" line is shown instead of rows.
				TextView tv = new TextView(ScanCamera.this);
				tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				tv.setText("Not found");
				tv.setTypeface(null, Typeface.BOLD);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setTextColor(Color.parseColor("#242424"));
				llayout.addView(tv);
			}
		}
	}

	/**
	 * Builds the full URL from the form and one path, opens it with up to two tries, and if is_get
	 * reports success adds the model ids listed for this path under both the "mjpeg" and "jpeg"
	 * types to list_model.
	 */
	private void get_camera_id(String url, int port, String username, String password, String mjpeg_jpeg)
	{

		String mjpeg_jpeg_test = mjpeg_jpeg;
		// The password placeholder is filled only when the template also has {username}; both
		// values are URL-encoded.
		if (mjpeg_jpeg_test.contains("{username}")) {
			mjpeg_jpeg_test = mjpeg_jpeg_test.replace("{username}", Uri.encode(username));
			mjpeg_jpeg_test = mjpeg_jpeg_test.replace("{password}", Uri.encode(password));
		}
		String URL_FULL = url + ":" + port + "/" + mjpeg_jpeg_test;
		MjpegInputStream instream = MjpegInputStream.read(URL_FULL, username, password);
		if (instream == null) {
			// One retry when the first open returns null; a second null adds nothing for this
			// path.
			instream = MjpegInputStream.read(URL_FULL, username, password);
		}
		if (instream != null) {
			try {
				if (instream.is_get()) {
					// The lookup uses the template as stored, not the filled-in path, since the
					// database rows hold the template.
					Cursor cur = Utils.dbHelper.get_id_camera2("mjpeg", mjpeg_jpeg, Utils.App_Brand.id);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						for (int i = 0; i < cur.getCount(); i++) {
							list_model.add(cur.getInt(0));
							cur.moveToNext();

						}
					}
					cur.close();

					Cursor cur1 = Utils.dbHelper.get_id_camera2("jpeg", mjpeg_jpeg, Utils.App_Brand.id);
					Utils.Log("mjpeg_jpeg", "" + mjpeg_jpeg);
					Utils.Log("cur1", "" + cur1.getCount());
					if (cur1.getCount() > 0) {
						cur1.moveToFirst();
						for (int i = 0; i < cur1.getCount(); i++) {
							list_model.add(cur1.getInt(0));
							cur1.moveToNext();
						}
					}
					cur1.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancelling ends the task's loop, but the scanning flag is left unchanged here, so
		// onRestart starts the scan again.
		if (scan_TaskMain != null) {
			scan_TaskMain.cancel(true);
		}
	}

	/**
	 * The flag is cleared first because the click handler treats a set flag as a request to stop;
	 * performClick then starts the scan again from the first path with current reset to 0.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (scanning) {
			scanning = false;
			btn_scan.performClick();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The back key clears the flag so a running loop stops at its next path, finishes the activity
	 * and still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (scanning) {
				scanning = false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
