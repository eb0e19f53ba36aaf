/*
 * Holds one TCP socket to a DVR for as long as its owner keeps it. The constructor connects with a
 * 5-second timeout and turns any IOException into its own checked SocketException, and close
 * releases the socket, only printing a failure.
 */
package talbevan.com.ipcam;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the DVR's mobile port: an H.264 DVR speaks its own protocol, which is not rebuilt
 * here. This only opens a TCP connection to the DVR's address and port, and throws
 * SocketException when nothing listens there.
 */
public class DVRMobilePort {

	/**
	 * A separate checked type from java.net.SocketException, so callers must import and catch this
	 * one.
	 */
	public static class SocketException extends Exception {

		private static final long serialVersionUID = 1L;

		public SocketException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private final Socket socket = new Socket();

	public DVRMobilePort(String host, int port) throws SocketException {
		try {
			socket.connect(new InetSocketAddress(host, port), 5000);
		} catch (IOException e) {
			throw new SocketException("No DVR answers at " + host + ":" + port, e);
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
