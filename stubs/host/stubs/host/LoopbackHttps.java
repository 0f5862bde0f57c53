// Stand-in for the TLS of the hosts the app reaches over https (image hosts, sign-in), for tests
// and the start run: https URLs to this machine are fetched over the stand-in server's plain http.
// Clients that open their own sockets (OkHttp in the Auth0 SDK) get real TLS on the same port: a
// front on the port hands each connection that opens with a TLS handshake to an https server with a
// certificate for 127.0.0.1 made at start, which this JVM then trusts, and the rest to plain http.
// This machine has no other network, so https to any other host fails as unreachable.
package stubs.host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LoopbackHttps {
    private static final String PASSWORD = "stand-in";
    private static boolean installed;

    private LoopbackHttps() {}

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Any other host fails here before a name lookup, unlike the JDK's https handler,
                // which resolves the host and connects.
                if (!"127.0.0.1".equals(url.getHost()) && !"localhost".equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
    }

    /** Listens on the loopback port (0: a free one) in front of http and of an https server with the same handler. */
    static ServerSocket front(int port, HttpServer http, HttpHandler handler, ExecutorService pool) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(pool);
        https.createContext("/", handler);
        https.start();
        ServerSocket front = new ServerSocket(port, 50, loopback);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> {
                        try {
                            PushbackInputStream in = new PushbackInputStream(client.getInputStream());
                            int first = in.read();
                            if (first < 0) { client.close(); return; }
                            in.unread(first);
                            Socket back = new Socket(loopback, (first == 0x16 ? https.getAddress() : http.getAddress()).getPort());
                            InputStream answers = back.getInputStream();
                            pool.execute(() -> pipe(back, client, answers));
                            pipe(client, back, in);
                        } catch (IOException e) {
                            close(client);
                        }
                    });
                } catch (IOException e) {
                    if (!front.isClosed()) e.printStackTrace();
                }
            }
        });
        return front;
    }

    private static void pipe(Socket from, Socket to, InputStream in) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) >= 0; ) out.write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try { s.close(); } catch (IOException ignored) { }
    }

    /** A key and self-signed certificate for 127.0.0.1 made with the JDK's keytool, trusted by this JVM from here on. */
    private static SSLContext tls() throws IOException {
        try {
            File store = File.createTempFile("stand-in-tls", ".p12");
            store.delete();
            store.deleteOnExit();
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) { ks.load(in, PASSWORD.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
