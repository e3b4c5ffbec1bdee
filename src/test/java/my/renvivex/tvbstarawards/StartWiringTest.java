/*
 * Starts a local HTTP server on a free loopback port, sends requests through the application's
 * main controller and checks both what reaches the server and which messages come back to the
 * caller. The server keeps the last request body and Content-Type. It answers every path with the
 * same small JSON, with status 404 for /missing only. The caller is an ActivityContext whose
 * main-looper handler records each message it gets. send hands a request to the controller, then
 * runs the main looper and polls those records until one has the awaited code.
 */
package my.renvivex.tvbstarawards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.renvivex.tvbstarawards.model.RegisterModel;
import my.renvivex.tvbstarawards.view.ActivityContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start wiring carries a request to a server and its reply back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class StartWiringTest {

	private HttpServer server;
	private String base;
	/**
	 * Written by the server's exchange handler, which runs off the test thread, and read by the
	 * assertions, so volatile makes the last write visible to them.
	 */
	private volatile String received;
	private volatile String receivedType;
	private final List<Message> messages = new ArrayList<Message>();
	private ActivityContext context;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick any free port, which is read back below. Backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The body is read until read stops returning data. It is decoded as ISO-8859-1, which
			// maps each byte to one char, so the multipart test can get the raw photo bytes back
			// with getBytes("ISO-8859-1").
			for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
			received = body.toString("ISO-8859-1");
			receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
			// The reply holds a newline after the colon, yet the assertions expect the caller to
			// receive it as {"success":"Y"} with that newline gone.
			byte[] reply = "{\"success\":\n\"Y\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The handler is bound to the main looper, so its messages arrive only when send idles
		// that looper.
		context = new ActivityContext("test", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper may recycle and reuse the delivered Message
				// once handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Message send(int code, Object request, int awaited) throws InterruptedException {
		((TVBStartApplication) RuntimeEnvironment.getApplication()).getControllerManager()
				.getMainController().sendRequest(code, request, context);
		// Up to 500 rounds of 20 ms, about ten seconds. Each round scans the whole list, so any
		// earlier message with the awaited code is returned.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message msg : messages) {
				if (msg.what == awaited) return msg;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + awaited + " among " + messages.size());
	}

	@Test
	public void replyComesBackUnderTheRequestCode() throws Exception {
		Message reply = send(104, base + "/menu.php", 104);
		assertEquals("{\"success\":\"Y\"}", reply.obj);
	}

	@Test
	public void eachRequestFormGoesOutUnderItsCallersCode() throws Exception {
		// Three request forms are sent: a String array, a plain URL string and a map. Each reply
		// must come back under the code it was sent with.
		assertEquals("{\"success\":\"Y\"}", send(109, new String[] {base + "/photo.php", "no"}, 109).obj);
		assertEquals("{\"success\":\"Y\"}", send(112, base + "/judge.php", 112).obj);
		HashMap<String, String> like = new HashMap<String, String>();
		like.put("url", base + "/like.php");
		like.put("id", "7");
		assertEquals("{\"success\":\"Y\"}", send(127, like, 127).obj);
		// received holds only the last body. The map's "url" entry picks the target, and only "id"
		// goes out as a form field.
		assertEquals("id=7", received);
	}

	@Test
	public void failedRequestShowsConnectionErrorThen5001() throws Exception {
		// The 404 path is awaited as code 5001. Any message with code 406 recorded by then carries
		// the error text, and the last such one is checked.
		send(104, base + "/missing", 5001);
		Message toast = null;
		for (Message msg : messages) if (msg.what == 406) toast = msg;
		assertEquals("Connection Error", toast.obj);
	}

	@Test
	public void formPostSendsItsFields() throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("url", base + "/login.php");
		form.put("email", "a@b.c");
		form.put("password", "p w");
		send(102, form, 102);
		// The fields are URL-encoded: "@" becomes %40 and the space in "p w" becomes "+".
		assertTrue(received, received.contains("email=a%40b.c"));
		assertTrue(received, received.contains("password=p+w"));
		assertTrue(received, !received.contains("url="));
	}

	@Test
	public void multipartUploadSendsItsParts() throws Exception {
		RegisterModel model = new RegisterModel();
		model.setUrl(base + "/register.php");
		model.setEMAIL("a@b.c");
		model.setNAME("Ann");
		model.setFILENAME("me.jpg");
		model.setPicsArray(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
		send(101, model, 101);
		assertTrue(receivedType, receivedType.startsWith("multipart/form-data"));
		assertTrue(received, received.contains("name=\"email\"\r\n") && received.contains("a@b.c"));
		assertTrue(received, received.contains("name=\"name\""));
		assertTrue(received, !received.contains("name=\"password\"") && !received.contains("name=\"token\""));
		// The photo part's header is found by its filename. Its bytes start after the next blank
		// line, four bytes past the CRLFCRLF.
		int photo = received.indexOf("filename=\"me.jpg\"");
		int start = received.indexOf("\r\n\r\n", photo) + 4;
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2},
				received.substring(start, start + 4).getBytes("ISO-8859-1"));
	}
}
