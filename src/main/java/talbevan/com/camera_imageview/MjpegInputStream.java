/*
 * Turns an HTTP answer into bitmaps by scanning the raw bytes for JPEG start and end markers, so
 * the same code serves a single JPEG body and a multipart MJPEG stream without parsing part
 * headers. read opens the authenticated connection and wraps its body. readMjpegFrame and is_get
 * each consume the next frame, so calling is_get first uses up that frame.
 */
package talbevan.com.camera_imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A camera's answer: one JPEG picture, or an MJPEG multipart stream of them, read frame by frame.
 */
public class MjpegInputStream extends DataInputStream {

	public MjpegInputStream(InputStream in) {
		// Frames are read one byte at a time, so the buffer spares a system read per byte.
		super(new BufferedInputStream(in));
	}

	/**
	 * Opens url with Basic credentials; null when the request fails or is refused.
	 */
	public static MjpegInputStream read(String url, String user, String pass) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each give up after 5 seconds, so a silent camera ends a read with
			// an IOException instead of blocking the worker for good.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP));
			// Any status other than 200, such as 401 for wrong credentials, gives null;
			// getResponseCode can itself throw, which also ends in null.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			return new MjpegInputStream(con.getInputStream());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The bytes of the next JPEG frame, from its start marker FF D8 to its end marker FF D9, or
	 * null when the stream ends first.
	 */
	private byte[] readFrameBytes() throws IOException {
		int previous = -1, b;
		while ((b = read()) != -1) {
			// Skips everything before the first FF D8 pair, including multipart boundaries and
			// part headers.
			if (previous == 0xFF && b == 0xD8)
				break;
			previous = b;
		}
		if (b == -1)
			return null;
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0xFF);
		frame.write(0xD8);
		// The search consumed the start marker, so it is written back. previous is reset because
		// it still holds that FF; otherwise a frame starting FF D8 D9 would end after three bytes.
		previous = -1;
		while ((b = read()) != -1) {
			frame.write(b);
			if (previous == 0xFF && b == 0xD9)
				return frame.toByteArray();
			previous = b;
		}
		// A stream that ends mid-frame yields null, and the partial bytes are dropped.
		return null;
	}

	/** Whether the answer really carries a picture. */
	public boolean is_get() throws IOException {
		return readFrameBytes() != null;
	}

	/** The next frame, or null when the stream ends. */
	public Bitmap readMjpegFrame() throws IOException {
		byte[] frame = readFrameBytes();
		// BitmapFactory gives null for bytes it cannot decode, which showFrames treats like the
		// end of the stream.
		return frame == null ? null : BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}
}
