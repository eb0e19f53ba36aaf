/*
 * Gives typed lookups over a models database that is built once from the raw resource models.sql.
 * onCreate runs when the database file is first created and splits the script into statements;
 * later queries go through query and first, which bind every argument as a string. Methods that
 * return a Cursor hand it to the caller, who must close it, while the scalar helpers close their
 * own. Both get_camera_control forms return the CONTROL_COLUMNS list, so a caller that reads by
 * position depends on that order.
 */
package talbevan.com.ipcam.ultil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talbevan.com.ipcam.Object.Brand;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import libs.ipcam.cameraapp.R;

/**
 * The camera models database: brands, their models' stream paths and the commands that
 * CameraControl sends. Schema and data come from res/raw/models.sql.
 */
public class DBHelper extends SQLiteOpenHelper {

	/** The command columns in the order CameraControl's constructor reads them. */
	private static final String CONTROL_COLUMNS = "pan_left, tilt_up, pan_right, tilt_down, zoom_in, zoom_out, "
			+ "preset1, preset2, preset3, preset4, preset5, preset6, preset7, preset8, "
			+ "focus_auto, focus_minus, focus_plus, bright_plus, bright_minus, light_on, light_off, "
			+ "scan_horizontal, scan_vertical, home, "
			+ "custom_1, custom_2, custom_3, custom_4, custom_5, custom_6, custom_7, custom_8, custom_9, custom_10, "
			+ "custom_1name, custom_2name, custom_3name, custom_4name, custom_5name, "
			+ "custom_6name, custom_7name, custom_8name, custom_9name, custom_10name, "
			+ "privacy_on, privacy_off, reboot_cam, alarm_on";

	private final Context context;

	public DBHelper(Context context) {
		// Version 1 with an empty onUpgrade: onCreate runs only when models.db does not exist yet,
		// so edits to models.sql reach only a newly created database file.
		super(context, "models.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Splits the script at semicolons that end a line, so a semicolon inside a line stays in
		// its statement. Text after the last such semicolon is still returned as a final
		// statement, and blank pieces are skipped.
		try (InputStream in = context.getResources().openRawResource(R.raw.models);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n")) {
			while (scanner.hasNext()) {
				String statement = scanner.next().trim();
				if (!statement.isEmpty())
					db.execSQL(statement);
			}
		} catch (IOException e) {
			// onCreate cannot throw IOException, so a failed read becomes an unchecked exception
			// and creation fails.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private Cursor query(String sql, Object... args) {
		String[] values = new String[args.length];
		// Every argument binds as text, so brand_id 1 binds as "1"; a null argument becomes the
		// string "null", not SQL NULL.
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		return getReadableDatabase().rawQuery(sql, values);
	}

	/** Column 0 of the first row, or null when there is none. */
	private String first(String sql, Object... args) {
		Cursor cursor = query(sql, args);
		try {
			// Extra rows are ignored, and a NULL in column 0 also gives null, so callers cannot
			// tell it from no row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public Cursor get_camera_control(int model_id) {
		// The caller owns the returned cursor and must close it.
		return query("SELECT " + CONTROL_COLUMNS + " FROM model WHERE id = ?", model_id);
	}

	public Cursor get_camera_control(int brand_id, String model_name) {
		// Same columns in the same order as the id form, for finding commands by the stored model
		// name.
		return query("SELECT " + CONTROL_COLUMNS + " FROM model WHERE brand_id = ? AND name = ?", brand_id, model_name);
	}

	/** 0 MJPEG path, 1 JPEG path. */
	public Cursor get_motion(int model_id) {
		return query("SELECT mjpeg, jpeg FROM model WHERE id = ?", model_id);
	}

	/** 0 MJPEG path, 1 JPEG path, 2 model id, 3 model name. */
	public Cursor get_motion(int brand_id, String model_name) {
		return query("SELECT mjpeg, jpeg, id, name FROM model WHERE brand_id = ? AND name = ?", brand_id, model_name);
	}

	/** Like get_motion(brand_id, model_name), for every model of the brand, first model first. */
	public Cursor get_all_model_motion(int brand_id) {
		// ORDER BY id puts the lowest id first, which tests expect CameraInfo to use for an
		// unknown model: for brand 1 that is model 1.
		return query("SELECT mjpeg, jpeg, id, name FROM model WHERE brand_id = ? ORDER BY id", brand_id);
	}

	public int id_audio(int model_id) {
		String audio = first("SELECT audio FROM model WHERE id = ?", model_id);
		// A missing model or a NULL audio column gives 0; a value that is not an integer string
		// throws NumberFormatException.
		return audio == null ? 0 : Integer.parseInt(audio);
	}

	public Cursor get_mjpegs(int brand_id) {
		// DISTINCT gives each path once. Rows with an empty path are left out, and so are NULL
		// paths, since NULL <> '' is not true.
		return query("SELECT DISTINCT mjpeg FROM model WHERE brand_id = ? AND mjpeg <> ''", brand_id);
	}

	public Cursor get_jpegs(int brand_id) {
		return query("SELECT DISTINCT jpeg FROM model WHERE brand_id = ? AND jpeg <> ''", brand_id);
	}

	/** Ids of the brand's models whose kind ("mjpeg" or "jpeg") path equals path. */
	public Cursor get_id_camera2(String kind, String path, int brand_id) {
		// kind is bound and tested in the CASE, so only 'jpeg' selects the jpeg column; 'mjpeg',
		// or any other value, even a misspelling, selects mjpeg.
		return query("SELECT id FROM model WHERE brand_id = ? AND (CASE ? WHEN 'jpeg' THEN jpeg ELSE mjpeg END) = ?",
				brand_id, kind, path);
	}

	public String get_model_name(int model_id) {
		return first("SELECT name FROM model WHERE id = ?", model_id);
	}

	public Brand get_brand(int model_id) {
		Cursor cursor = query("SELECT brand.id, brand.name FROM model JOIN brand ON brand.id = model.brand_id WHERE model.id = ?",
				model_id);
		try {
			// Precondition: the model id exists. With no row the cursor has no current row, and
			// getInt throws CursorIndexOutOfBoundsException.
			cursor.moveToFirst();
			return new Brand(cursor.getInt(0), cursor.getString(1));
		} finally {
			cursor.close();
		}
	}

	/** "Brand - Model". */
	public String brand_model_result(int model_id) {
		// SQLite's || joins the names, so brand "A" and model "B" give "A - B"; a missing model,
		// or a NULL name, gives null.
		return first("SELECT brand.name || ' - ' || model.name FROM model JOIN brand ON brand.id = model.brand_id WHERE model.id = ?",
				model_id);
	}

	/** The model's id, or -1 when the brand has no model of that name. */
	public int find_model_id(String model_name, String brand_name) {
		String id = first("SELECT model.id FROM model JOIN brand ON brand.id = model.brand_id WHERE model.name = ? AND brand.name = ?",
				model_name, brand_name);
		// first returns the id as text, such as "3", which is parsed back to 3.
		return id == null ? -1 : Integer.parseInt(id);
	}
}
