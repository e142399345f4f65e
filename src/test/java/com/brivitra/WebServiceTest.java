/*
 * Tests the EPICWS client directly: its GET and POST calls, subtitle fetch, raw stream,
 * content-type lookup, file reading and the errors each one raises. It also checks that
 * WebServiceCallAsyncTask reports failures on the main thread. Finally it covers how ParseResponse
 * turns replies into lists or messages and when it shows a toast.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.ws.EPICWS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WebServiceTest extends AppTestSupport {

	private static final String API = "https://www.vod-service.example/EpicApi/";
	private static final String SRT = "https://www.streaming-service.example/media/episode1.srt";
	private static final String CONNECTION = "We are experiencing difficulties in connecting to our servers. Please try again in some time.";

	/**
	 * JUnit creates a new test instance per method, so each test gets its own client.
	 */
	private final EPICWS ws = new EPICWS();

	@Test
	public void theClientGetsPostsFetchesSubtitlesAndStreams() throws Exception {
		// The GET returns the raw reply body, which is checked for a known show name.
		assertTrue(ws.callWebService(API + "GetShows/0/Mobile/Common?pageNumber=0", "GET").contains("\"Name\":\"The Long Harbour\""));
		String registered = ws.callPostWebService(API + "Registration/Android/0", "POST", "{\"DeviceToken\":\"t1\",\"DeviceType\":\"Android\",\"UserID\":0}");
		assertTrue(registered.contains("\"ResponseStatus\":true"));

		String srt = new String(Files.readAllBytes(Paths.get("stubs/server/data/media/episode1.srt")), StandardCharsets.UTF_8);
		// Carriage returns and outer whitespace are removed before comparing, so line-ending
		// differences between the file and the fetched text don't fail the check.
		assertEquals(srt.replace("\r", "").trim(), ws.callWebServiceForSRT(SRT, "GET").trim());
		// DefaultHttpClient cannot open https here (android-all's own org.apache.http.conn.ssl.SSLSocketFactory wins): plain http.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Length 0 in sendResponseHeaders means the body is sent chunked with no declared length.
		// The handler writes the whole file and closes the exchange.
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(srt.getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		plain.start();
		// The server was bound to port 0, so the system chose a free port, which is read back
		// here. This comparison is exact, without any normalizing.
		try (InputStream stream = EPICWS.HttpRequest("http://127.0.0.1:" + plain.getAddress().getPort() + "/episode1.srt")) {
			assertEquals(srt, new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			// Stops the server at once, even when the assertion fails.
			plain.stop(0);
		}
		// The type comes from the file extension, and a path without one gives null.
		assertEquals("application/x-subrip", ws.getContentType(SRT));
		assertNull("no extension", ws.getContentType("media/episode1"));
		// A missing asset raises EPICException naming the file.
		EPICException missing = assertThrows(EPICException.class, () -> ws.readFile(app, "catalog.json"));
		assertTrue(missing.getMessage().contains("catalog.json"));
	}

	@Test
	public void failedCallsGiveTheServersMessageOnA500AndTheConnectionMessageOnAGetError() throws Exception {
		// A refused POST carries the server's own message, as does an unknown endpoint.
		EPICException refused = assertThrows(EPICException.class,
				() -> ws.callPostWebService(API + "NewAddUpdateUserSubscription", "POST", "{\"UserID\":0,\"SubscriptionID\":5}"));
		assertEquals("Please sign in first.", refused.getMessage());
		EPICException notFound = assertThrows(EPICException.class, () -> ws.callPostWebService(API + "NoSuchEndpoint", "POST", "{}"));
		assertEquals("Unknown endpoint or file: /EpicApi/NoSuchEndpoint", notFound.getMessage());
		// A failing GET always reports the fixed connection message instead.
		EPICException unknown = assertThrows(EPICException.class, () -> ws.callWebService(API + "NoSuchEndpoint", "GET"));
		assertEquals(CONNECTION, unknown.getMessage());

		// The task reports a failure on the UI thread.
		Boolean[] onUiThread = { null };
		new WebServiceCallAsyncTask(API + "NoSuchEndpoint", Robolectric.setupActivity(Activity.class), "GET", "", new WebserviceCallListener() {
			public void onSuccess(Object result) {
			}

			public void onFailure(Object result) {
				// Records whether the failure callback ran on the main looper.
				onUiThread[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		}, true).execute();
		waitUntil("the failure", () -> onUiThread[0] != null);
		assertTrue(onUiThread[0]);
	}

	@Test
	public void parsingReturnsTheListOnlyForAGoodReplyAndToastsOtherwiseUnlessQuiet() throws Exception {
		String good = "{\"ResponseStatus\":true,\"StatusCode\":200,\"ReturnObject\":[{\"Name\":\"Ember Road\",\"Message\":\"Saved.\"}]}";
		String empty = "{\"ResponseStatus\":true,\"StatusCode\":200,\"ReturnObject\":[]}";
		String none = "{\"ResponseStatus\":true,\"StatusCode\":200}";
		String refused = "{\"ResponseStatus\":false,\"StatusCode\":404,\"ErrorMessage\":\"Nothing here.\",\"ReturnObject\":[]}";
		// A good reply yields its list and shows no toast.
		assertEquals("Ember Road", ParseResponse.webServiceParseResponse(good, app).get(0).getName());
		assertEquals(0, ShadowToast.shownToastCount());
		// The quiet variant returns an empty list for an empty list, a missing list or a refused
		// reply, with no toast for any of them.
		for (String reply : new String[] { empty, none, refused }) {
			assertTrue(ParseResponse.webServiceParseResponseWithouToast(reply, app).isEmpty());
		}
		assertEquals(0, ShadowToast.shownToastCount());
		// The toasting variant shows no_records_found for an empty list. A missing list also shows
		// one, bringing the count to 2, and a refused reply shows its ErrorMessage.
		assertTrue(ParseResponse.webServiceParseResponse(empty, app).isEmpty());
		assertEquals(string(R.string.no_records_found), latestToast());
		assertTrue(ParseResponse.webServiceParseResponse(none, app).isEmpty());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ParseResponse.webServiceParseResponse(refused, app).isEmpty());
		assertEquals("Nothing here.", latestToast());
		// A null reply, or a reply without a status code, throws instead of returning.
		assertThrows(EPICException.class, () -> ParseResponse.webServiceParseResponse(null, app));
		assertThrows(EPICException.class, () -> ParseResponse.webServiceParseResponse("{\"ResponseStatus\":false}", app));

		// getResponseMessage returns the first item's Message without a toast. An empty list gives
		// null plus please_try_again, and a refused reply gives null plus its error text.
		assertEquals("Saved.", ParseResponse.getResponseMessage(good, app));
		assertNull(ParseResponse.getResponseMessage(empty, app));
		assertEquals(string(R.string.please_try_again), latestToast());
		assertNull(ParseResponse.getResponseMessage(refused, app));
		assertEquals("Nothing here.", latestToast());
		assertFalse(ShadowToast.showedToast("Saved."));
	}
}
