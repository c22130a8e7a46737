// Stand-in for the update server behind https://updates.example/app_version, which cannot be had here.
// Not the real server: it answers GET /app_version over HTTPS on port 443 of this machine with the version
// given on its command line, using the self-signed certificate in target/updates.p12 (see README).
// Run: java stubs/UpdateServer.java <version>

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/updates.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        byte[] version = args[0].getBytes(StandardCharsets.UTF_8);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/app_version", exchange -> {
            exchange.sendResponseHeaders(200, version.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(version);
            }
        });
        server.start();
        System.out.println("Answering https://updates.example/app_version with " + args[0]);
    }
}
