/*
 * Stand-in IP camera, for runs and tests on machines that have no camera. It is not part of the
 * app: it listens on 127.0.0.1 and answers as a camera would.
 *
 *   java stubs/StandInCamera.java PORT USER PASSWORD [--mjpeg PATH]... [--jpeg PATH]... [--presets NAME,NAME]
 *
 * Without the user's Basic credentials every request gets 401 with a Basic challenge. A request
 * whose path and query start with an --mjpeg PATH gets a multipart MJPEG stream of plain solid
 * frames, one with a --jpeg PATH gets one such JPEG frame, cgi-bin/viewer/getparam.cgi gets the
 * preset list page with the --presets names. Any other request is taken as a command: it is
 * printed (method, path and query, form body) and answered 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

public class StandInCamera {

	private final HttpServer server;
	private final String authorization;
	private final List<String> mjpegPaths = new ArrayList<>();
	private final List<String> jpegPaths = new ArrayList<>();
	private final StringBuilder presetPage = new StringBuilder();
	private final byte[][] frames = { jpeg(new Color(40, 90, 160)), jpeg(new Color(200, 120, 30)) };
	/** Each command that arrived, as printed: "METHOD /path?query body". */
	public final BlockingQueue<String> commands = new LinkedBlockingQueue<>();

	public static void main(String[] args) throws IOException {
		StandInCamera camera = start(args);
		System.out.println("Stand-in camera on http://127.0.0.1:" + camera.port() + "/ (Ctrl-C stops it)");
	}

	/** Starts a camera from the command line's arguments; port 0 takes a free port. */
	public static StandInCamera start(String... args) throws IOException {
		return new StandInCamera(args);
	}

	private StandInCamera(String[] args) throws IOException {
		authorization = "Basic " + Base64.getEncoder()
				.encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		for (int i = 3; i + 1 < args.length; i += 2) {
			if (args[i].equals("--mjpeg"))
				mjpegPaths.add(args[i + 1]);
			else if (args[i].equals("--jpeg"))
				jpegPaths.add(args[i + 1]);
			else if (args[i].equals("--presets")) {
				String[] names = args[i + 1].split(",");
				for (int n = 0; n < names.length; n++)
					presetPage.append("camctrl_c0_preset_i").append(n).append("_name='").append(names[n]).append("'\n");
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] jpeg(Color color) {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		var graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, 320, 240);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static boolean startsWithAny(String request, List<String> paths) {
		for (String path : paths)
			if (request.startsWith(path))
				return true;
		return false;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String request = exchange.getRequestURI().getRawPath().substring(1) + (query == null ? "" : "?" + query);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
			exchange.sendResponseHeaders(401, -1);
		} else if (startsWithAny(request, mjpegPaths)) {
			exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=frame");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// Ends when the client hangs up, or after five minutes of frames.
				for (int i = 0; i < 3000; i++) {
					byte[] frame = frames[i % 2];
					out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					out.write(frame);
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					Thread.sleep(100);
				}
			} catch (InterruptedException | IOException e) {
				// the viewer went away
			}
		} else if (startsWithAny(request, jpegPaths)) {
			answer(exchange, "image/jpeg", frames[0]);
		} else if (request.startsWith("cgi-bin/viewer/getparam.cgi")) {
			answer(exchange, "text/plain", presetPage.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			String command = exchange.getRequestMethod() + " /" + request + (body.isEmpty() ? "" : " " + body);
			System.out.println(command);
			commands.add(command);
			answer(exchange, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
		}
		exchange.close();
	}

	private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
