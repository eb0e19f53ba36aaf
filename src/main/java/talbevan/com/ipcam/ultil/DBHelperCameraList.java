/*
 * Persists the user's cameras in one table of cameras.db, mapping each Camera field to a column
 * through values and back through get_one_camera. Ids come from AUTOINCREMENT and are never taken
 * from the Camera passed to insert. A caller therefore learns a new camera's id by calling
 * get_last_id_camera_list right after insert_camera, as the tests' store helper does. Page numbers
 * for the four-camera view are derived from how many ids come before a camera.
 */
package talbevan.com.ipcam.ultil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talbevan.com.ipcam.Object.Camera;

/**
 * The stored cameras database: one row for each camera the user added.
 */
public class DBHelperCameraList extends SQLiteOpenHelper {

	/** Cameras shown on one page of the four-view mode. */
	private static final int GROUP_SIZE = 4;

	public DBHelperCameraList(Context context) {
		// Version 1 with an empty onUpgrade, so the table keeps the columns it was created with.
		super(context, "cameras.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids rising and never reuses a deleted one; the MAX(id) lookup and
		// the id-ordered paging rely on this.
		db.execSQL("CREATE TABLE camera (id INTEGER PRIMARY KEY AUTOINCREMENT, brand_id INTEGER, brand_name TEXT, "
				+ "model_id INTEGER, model_name TEXT, name TEXT, url TEXT, port INTEGER, username TEXT, password TEXT, "
				+ "use_https INTEGER, mirror INTEGER, invert_image INTEGER, invert_pan INTEGER, invert_tilt INTEGER, "
				+ "auto_start_audio INTEGER, channel INTEGER, camera_type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues values(Camera camera) {
		// id is left out, so insert lets SQLite choose it and update never moves a row to another
		// id.
		ContentValues values = new ContentValues();
		values.put("brand_id", camera.brand_id);
		values.put("brand_name", camera.brand_name);
		values.put("model_id", camera.model_id);
		values.put("model_name", camera.model_name);
		values.put("name", camera.name);
		values.put("url", camera.url);
		values.put("port", camera.port);
		values.put("username", camera.username);
		values.put("password", camera.password);
		values.put("use_https", camera.use_https);
		values.put("mirror", camera.Mirror);
		values.put("invert_image", camera.InvertImage);
		values.put("invert_pan", camera.InvertPan);
		values.put("invert_tilt", camera.InvertTilt);
		values.put("auto_start_audio", camera.AutoStartAudio);
		values.put("channel", camera.Channel);
		values.put("camera_type", camera.camera_type);
		return values;
	}

	public void insert_camera(Camera camera) {
		// The row id that insert returns, or -1 on failure, is dropped; callers read the new id
		// with get_last_id_camera_list.
		getWritableDatabase().insert("camera", null, values(camera));
	}

	public void update_camera(Camera camera) {
		// Matches on camera.id; an id with no row changes nothing and raises no error.
		getWritableDatabase().update("camera", values(camera), "id = ?", new String[] { String.valueOf(camera.id) });
	}

	/** The stored camera with this id, or null when there is none. */
	public Camera get_one_camera(int id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM camera WHERE id = ?", new String[] { String.valueOf(id) });
		try {
			if (!c.moveToFirst())
				return null;
			Camera camera = new Camera();
			// Columns are found by name, so the column order of SELECT * does not matter; a
			// renamed column throws IllegalArgumentException.
			camera.id = c.getInt(c.getColumnIndexOrThrow("id"));
			camera.brand_id = c.getInt(c.getColumnIndexOrThrow("brand_id"));
			camera.brand_name = c.getString(c.getColumnIndexOrThrow("brand_name"));
			camera.model_id = c.getInt(c.getColumnIndexOrThrow("model_id"));
			camera.model_name = c.getString(c.getColumnIndexOrThrow("model_name"));
			camera.name = c.getString(c.getColumnIndexOrThrow("name"));
			camera.url = c.getString(c.getColumnIndexOrThrow("url"));
			camera.port = c.getInt(c.getColumnIndexOrThrow("port"));
			camera.username = c.getString(c.getColumnIndexOrThrow("username"));
			camera.password = c.getString(c.getColumnIndexOrThrow("password"));
			camera.use_https = c.getInt(c.getColumnIndexOrThrow("use_https"));
			camera.Mirror = c.getInt(c.getColumnIndexOrThrow("mirror"));
			camera.InvertImage = c.getInt(c.getColumnIndexOrThrow("invert_image"));
			camera.InvertPan = c.getInt(c.getColumnIndexOrThrow("invert_pan"));
			camera.InvertTilt = c.getInt(c.getColumnIndexOrThrow("invert_tilt"));
			camera.AutoStartAudio = c.getInt(c.getColumnIndexOrThrow("auto_start_audio"));
			camera.Channel = c.getInt(c.getColumnIndexOrThrow("channel"));
			camera.camera_type = c.getInt(c.getColumnIndexOrThrow("camera_type"));
			return camera;
		} finally {
			c.close();
		}
	}

	public int get_last_id_camera_list() {
		// The newest camera has the largest id because ids only grow; the long result is narrowed
		// to int.
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT MAX(id) FROM camera", null);
	}

	/** The page of four cameras, in the order they were added, that holds this camera. */
	public int update_and_view_camera(int id) {
		// Counts rows, not id values, so gaps do not shift pages. With ids 1, 2, 3, 4, 5 and 7,
		// camera 7 has five cameras before it, and 5 / 4 gives page 1, the second page, because
		// the division rounds down.
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM camera WHERE id < ?",
				new String[] { String.valueOf(id) }) / GROUP_SIZE;
	}
}
