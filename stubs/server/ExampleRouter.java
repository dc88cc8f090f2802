/*
 * Stand-in for the network: a URL stream handler factory for http and https. A URL whose host ends in ".example"
 * opens a plain HttpURLConnection to the replacement server named by the system property tornetia.server (same path
 * and query, header X-Original-Host); loopback URLs go through as usual; any other host fails with "no network".
 */
package server;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;

public final class ExampleRouter implements URLStreamHandlerFactory {

    public static final String SERVER_PROPERTY = "tornetia.server";
    private static final String INSTALLED_PROPERTY = "tornetia.router";

    // Made before the factory is set, so they keep the JDK's own handlers.
    private final URL http = new URL("http://127.0.0.1/");
    private final URL https = new URL("https://127.0.0.1/");

    private ExampleRouter() throws MalformedURLException {
    }

    /** Sets the server address ("127.0.0.1:PORT") and, once per JVM, the URL stream handler factory. */
    public static synchronized void install(String address) {
        System.setProperty(SERVER_PROPERTY, address);
        if (System.getProperty(INSTALLED_PROPERTY) == null) {
            try {
                URL.setURLStreamHandlerFactory(new ExampleRouter());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(INSTALLED_PROPERTY, "installed");
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        URL base = protocol.equals("http") ? http : https;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return open(url, base);
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return open(url, base);
            }

            @Override
            protected int getDefaultPort() {
                return base.getDefaultPort();
            }

            // No name look-ups: there is no DNS here.
            @Override
            protected InetAddress getHostAddress(URL url) {
                return null;
            }
        };
    }

    private URLConnection open(URL url, URL base) throws IOException {
        String host = url.getHost().toLowerCase(Locale.ROOT);
        if (host.equals("127.0.0.1") || host.equals("localhost")) {
            return new URL(base, url.toString()).openConnection(Proxy.NO_PROXY);
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (!host.endsWith(".example") || server == null) {
            throw new IOException("no network: " + url.getHost());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(http, "http://" + server + url.getFile()).openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("X-Original-Host", url.getHost());
        return connection;
    }
}
