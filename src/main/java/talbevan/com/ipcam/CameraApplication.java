/*
 * Creates both database helpers once when the process starts and stores them in Utils' static
 * fields, where every other class reaches them; nothing can use them before this runs.
 */
package talbevan.com.ipcam;

import android.app.Application;

import talbevan.com.ipcam.ultil.DBHelper;
import talbevan.com.ipcam.ultil.DBHelperCameraList;
import talbevan.com.ipcam.ultil.Utils;

public class CameraApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.dbHelper = new DBHelper(this);
		Utils.dbHelperCameraList = new DBHelperCameraList(this);
	}
}
