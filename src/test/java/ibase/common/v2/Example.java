/*
 * Serves a JAX-RS hello resource on the JDK HTTP server and calls it over HTTP, for main and for
 * ServiceUtilTest. The name travels Base64-encoded in id, together with a locale string. An empty
 * decoded name gets a 400 error; any other name gets the localized hello message from the messages
 * bundle.
 */
package ibase.common.v2;

import java.net.URI;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

import com.sun.net.httpserver.HttpServer;

@Path("hello")
public class Example {
	
	private static final Logger LOGGER = Logger.getLogger(Example.class.getName());
	
	@GET
	public Response hello(@QueryParam("id") String id, @QueryParam("locale") String locale) {
		String name = ServiceUtil.decodeFromBase64(id);
		if (name.isEmpty())
			return ServiceUtil.buildException(Status.BAD_REQUEST, LOGGER, "id is empty");
		ResourceBundle bundle = ResourceBundle.getBundle("messages", ServiceUtil.getLocale(locale));
		return Response.ok(ServiceUtil.getTranslator(bundle).message("hello", name)).build();
	}
	
	static HttpServer start() {
		// Port 0 lets the system pick a free port, which call reads back from the server address.
		return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:0/"), new ResourceConfig(Example.class));
	}
	
	static Response call(HttpServer server, String name, String locale) {
		return ServiceUtil.getClient().target("http://localhost:" + server.getAddress().getPort() + "/hello")
			.queryParam("id", ServiceUtil.encodeToBase64(name)).queryParam("locale", locale).request().get();
	}
	
	public static void main(String[] args) {
		HttpServer server = start();
		// args[0] is the locale and the other arguments are names; the extra last pass sends an
		// empty name, so {pt_BR, Ana} makes one 200 call and then one 400 call.
		for (int i = 1; i <= args.length; i++) {
			Response response = call(server, i < args.length ? args[i] : "", args[0]);
			System.out.println(response.getStatus() + " " + response.readEntity(String.class));
		}
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdown();
	}
}
