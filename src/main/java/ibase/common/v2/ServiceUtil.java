/*
 * Static helpers for REST services: a TLS-enabled JAX-RS client, locale mapping, Base64 conversion
 * of ids, localized message lookup, and JSON error Responses carrying a RestErrorMessage. Each
 * Translator keeps only the bundle it was built with.
 */
package ibase.common.v2;

import io.jsonwebtoken.impl.Base64Codec;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class ServiceUtil {
	
	public static Client getClient() {
		
		SSLContext sc = null;
		
		try {
			// Failures here and in init are only printed and are not rethrown.
			sc = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		try {
			// default trust managers: server certificates are validated
			sc.init(null, null, new SecureRandom());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		
		return ClientBuilder.newBuilder().sslContext(sc).build();
	}
	
	public static Locale getLocale(String localeString) {
		
		Locale locale = null;
		
		// Null, empty and any code other than the two listed all resolve to en_US; for example
		// "fr_FR" falls to the default branch.
		if (localeString != null && !localeString.isEmpty()) {
			
			switch (localeString) {
				
				case "pt_BR":
					locale = new Locale("pt", "BR");
					break;
					
				case "en_US":
					locale = new Locale("en", "US");
					break;
					
				default:
					locale = new Locale("en", "US");
			}
		
		} else {
			
			locale = new Locale("en", "US");
		}
		
		return locale;
	}
	
	public static String encodeToBase64(String id)
	{
		// Empty input returns an empty string before any codec is created.
		if ("".equals(id))
			return "";
		
		return new Base64Codec().encode(id);
	}
	
	
	public static String decodeFromBase64(String id)
	{
		if ("".equals(id))
			return "";
		
		return new Base64Codec().decodeToString(id);
	}
	
	public static Translator getTranslator(ResourceBundle bundle) {
		return new Translator(bundle);
	}
	
	public static class Translator {
		
		private ResourceBundle bundle;
		Translator(ResourceBundle bundle) {
			this.bundle = bundle;
		}
		
		public String message(String key, String... args) {
			try {
				// The cast passes the strings as separate format arguments, so args[0] fills {0}
				// and args[1] fills {1}.
				return MessageFormat.format(bundle.getString(key), (Object[]) args);
			} catch (MissingResourceException e) {
				// A missing key yields the key wrapped in double angle brackets instead of an
				// exception, so "title" becomes "<<title>>".
				return new StringBuilder("<<").append(key).append(">>").toString();
			}
		}
	}
	
	public static Response buildException(Status status, Logger logger, String message) {
		logger.severe(message);
		// Only this builder adds an explicit UTF-8 charset to the JSON media type.
		return Response.status(status)
	            .entity(new RestErrorMessage(message))
	            .type(MediaType.APPLICATION_JSON + ";charset=utf-8").build();
	}
	
	public static Response buildExceptionWithoutMessage(Status status, Logger logger, String message) {
		// The message goes to the log, but the response body is built without it.
		logger.severe(message);
		return Response.status(status)
	            .entity(new RestErrorMessage())
	            .type(MediaType.APPLICATION_JSON).build();
	}
	
	public static Response buildException(Status status, Logger logger, Exception exception) {
		// Only 500 errors are logged, with the stack trace. Other statuses still put the exception
		// message in the body.
		if (Status.INTERNAL_SERVER_ERROR.equals(status)) {
			logger.log(Level.SEVERE, "INTERNAL_SERVER_ERROR", exception);
		}
		return Response.status(status)
	            .entity(new RestErrorMessage(exception.getMessage()))
	            .type(MediaType.APPLICATION_JSON).build();
	}
	
}
