/*
 * Checks ServiceUtil's locale fallback, Base64 round trip, bundle translation and error responses,
 * plus one real HTTP round trip through Example. The error tests log to a fresh logger whose
 * records land in logged, so each test reads only its own records.
 */
package ibase.common.v2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ServiceUtilTest {
	
	private final List<LogRecord> logged = new ArrayList<>();
	
	private Logger logger() {
		Logger logger = Logger.getAnonymousLogger();
		// ArrayList.add always returns true, so the filter returns false; each record is kept in
		// logged and never published to handlers.
		logger.setFilter(record -> !logged.add(record));
		return logger;
	}
	
	/**
	 * Only valid on built error responses, whose entity is still a RestErrorMessage object.
	 */
	private static String message(Response response) {
		return ((RestErrorMessage) response.getEntity()).getMessage();
	}
	
	@Test
	public void locale() {
		assertEquals(new Locale("pt", "BR"), ServiceUtil.getLocale("pt_BR"));
		// A null, empty or unlisted locale string is expected to fall back to US.
		for (String other : new String[] { null, "", "fr_FR" })
			assertEquals(Locale.US, ServiceUtil.getLocale(other));
	}
	
	@Test
	public void base64() {
		assertEquals("QW5h", ServiceUtil.encodeToBase64("Ana"));
		assertEquals("Ana", ServiceUtil.decodeFromBase64("QW5h"));
		assertEquals("", ServiceUtil.encodeToBase64(""));
		assertEquals("", ServiceUtil.decodeFromBase64(""));
	}
	
	@Test
	public void translator() {
		ServiceUtil.Translator translator = ServiceUtil.getTranslator(ResourceBundle.getBundle("messages", Locale.US));
		assertEquals("a before b", translator.message("order", "a", "b"));
		// A key missing from the bundle comes back wrapped in double angle brackets instead of
		// throwing.
		assertEquals("<<title>>", translator.message("title"));
	}
	
	@Test
	public void errorWithMessage() {
		Response response = ServiceUtil.buildException(Status.NOT_FOUND, logger(), "gone");
		assertEquals("utf-8", response.getMediaType().getParameters().get("charset"));
		assertEquals("gone", message(response));
		assertEquals(Level.SEVERE, logged.get(0).getLevel());
		assertEquals("gone", logged.get(0).getMessage());
	}
	
	@Test
	public void errorWithoutMessage() {
		// The body carries no message, while the log still records the detail.
		Response response = ServiceUtil.buildExceptionWithoutMessage(Status.FORBIDDEN, logger(), "secret");
		assertNull(message(response));
		assertEquals("secret", logged.get(0).getMessage());
	}
	
	@Test
	public void errorFromException() {
		Exception exception = new IllegalStateException("broken");
		assertEquals("broken", message(ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger(), exception)));
		assertSame(exception, logged.get(0).getThrown());
		// A client-error status with an exception is expected not to log, so the count stays at
		// one.
		ServiceUtil.buildException(Status.BAD_REQUEST, logger(), exception);
		assertEquals(1, logged.size());
	}
	
	@Test
	public void serviceOverHttp() {
		HttpServer server = Example.start();
		try {
			Response response = Example.call(server, "Ana", "pt_BR");
			assertEquals(200, response.getStatus());
			assertEquals("Bem-vindo, Ana!", response.readEntity(String.class));
			// An empty name makes the resource reject the request, and the RestErrorMessage body
			// arrives as JSON.
			response = Example.call(server, "", "en_US");
			assertEquals(400, response.getStatus());
			assertEquals("json", response.getMediaType().getSubtype());
			assertEquals("{\"message\":\"id is empty\"}", response.readEntity(String.class));
		} finally {
			server.stop(0);
		}
	}
}
