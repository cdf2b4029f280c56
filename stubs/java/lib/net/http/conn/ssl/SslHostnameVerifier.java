// Stands in for the outside library lib.net.http.conn.ssl (the store's HTTPS host name check);
// hands on to httpclient's DefaultHostnameVerifier (org.apache.httpcomponents:httpclient 4.5.14).
package lib.net.http.conn.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/** Checks that the server certificate names the host asked for. */
public class SslHostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier verifier = new DefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return verifier.verify(host, session);
    }
}
