// Stand-in for the TLS of the hosts the app reaches over https (image hosts, sign-in), for tests
// and the start run: https URLs to this machine are fetched over the stand-in server's plain http.
// This machine has no other network, so https to any other host fails as unreachable.
package stubs.host;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

public final class LoopbackHttps {
    private static boolean installed;

    private LoopbackHttps() {}

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"127.0.0.1".equals(url.getHost()) && !"localhost".equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
    }
}
