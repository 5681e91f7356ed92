// Stand-in for the ad-config server, which can't be had: GET /<package> answers that package's
// ad code from stubs/adcodes.properties, "error" for a package it lacks.
// Run from the project's root: java stubs/AdServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AdServer {
	public static void main(String[] args) throws Exception {
		Properties codes = new Properties();
		try (FileReader reader = new FileReader("stubs/adcodes.properties")) {
			codes.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = codes.getProperty(name, "error").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("ad-config stand-in on port " + args[0]);
	}
}
