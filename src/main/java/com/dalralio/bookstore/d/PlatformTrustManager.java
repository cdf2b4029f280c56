/*
 * Delegates TLS certificate checks to the platform's default X.509 trust manager, which is looked
 * up once when each instance is constructed. If no such manager is found, every client or server
 * check throws a CertificateException and no accepted issuers are reported, so the handshake fails
 * instead of skipping the check.
 */
package com.dalralio.bookstore.d;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
    /**
     * Null when the lookup failed; each method below tests for that before delegating.
     */
    private final X509TrustManager platform = findPlatformManager();

    // Looks up the system's default X.509 trust manager; null when none is available.
    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is the one used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no trust store available");
        }
        platform.checkServerTrusted(cert, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("no trust store available");
        }
        platform.checkClientTrusted(cert, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }
}
