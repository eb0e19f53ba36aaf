/*
 * Keeps an ImageView fed with camera frames for exactly as long as it is attached. Attaching
 * starts a worker thread that calls the subclass's readFrames again and again, pausing POLL_MS
 * after each normal return, and detaching interrupts it. Subclasses usually implement readFrames
 * with showFrames, which opens the URL through MjpegInputStream, decodes frames on the worker and
 * posts each bitmap to the UI thread.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import talbevan.com.camera_control.CameraInfo;

import java.io.IOException;

/**
 * Shows a camera's picture: while attached to a window, a worker thread reads frames and shows
 * each; detaching stops it.
 */
public abstract class CameraImageView extends ImageView {

	/** Pause between two pictures of a polled JPEG, and before a failed stream is opened again. */
	private static final int POLL_MS = 500;
	protected final CameraInfo cameraInfo;
	/**
	 * Replaced on every attach; a detach interrupts only the latest one.
	 */
	private Thread worker;

	public CameraImageView(Context context, CameraInfo cameraInfo) {
		super(context);
		this.cameraInfo = cameraInfo;
	}

	/** Reads and shows frames until the stream ends or fails; it is then called again. */
	protected abstract void readFrames() throws IOException;

	/**
	 * Shows the frames at url with the camera's credentials: every frame of an MJPEG stream, or
	 * the one picture of a JPEG.
	 */
	protected void showFrames(String url, boolean stream) throws IOException {
		MjpegInputStream in = MjpegInputStream.read(url, cameraInfo.USER, cameraInfo.PASS);
		// A failed or refused request returns quietly, so the worker waits POLL_MS and tries
		// again.
		if (in == null)
			return;
		try {
			Bitmap frame;
			// Checking the interrupt flag lets a detach end an endless MJPEG stream between
			// frames; a null frame ends the loop too.
			while (!Thread.currentThread().isInterrupted() && (frame = in.readMjpegFrame()) != null) {
				show(frame);
				// A JPEG answer is shown once per call.
				if (!stream)
					break;
			}
		} finally {
			in.close();
		}
	}

	private void show(final Bitmap frame) {
		// setImageBitmap must run on the UI thread, while this method runs on the worker.
		post(new Runnable() {
			@Override
			public void run() {
				setImageBitmap(frame);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		worker = new Thread() {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						readFrames();
						// An interrupt during the pause throws here and ends the thread; an
						// IOException skips the pause, so the next try starts at once.
						Thread.sleep(POLL_MS);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		worker.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A worker blocked in a socket read sees the interrupt only after that read returns or
		// times out.
		worker.interrupt();
		super.onDetachedFromWindow();
	}
}
