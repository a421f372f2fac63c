/*
 * Builds a new HTTP client on each call, with TLS set up from an SSL context built on the default
 * trust material. Each caller gets its own client and should close it; if the SSL context cannot
 * be built, an error is logged and a default client is returned instead.
 */
package renretia.http.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientFactory {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientFactory.class);

    public static CloseableHttpClient get() {
        try {
            // A null key store with no trust strategy leaves trust decisions to the platform's
            // default trust managers.
            SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(
                    (KeyStore) null, null).build();

            return HttpClients.custom()
                    .setSSLSocketFactory(new SSLConnectionSocketFactory(
                            sslContext)).build();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException ex) {
            logger.error("Unable to create an SSL context", ex.getCause());
            // Fall back to a client with the default SSL setup
            return HttpClientBuilder.create().build();
        }

    }
}
