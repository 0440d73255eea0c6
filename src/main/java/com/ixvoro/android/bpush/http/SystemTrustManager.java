/*
 * Checks server certificate chains against the platform's default trust store by delegating to the
 * system X509 trust manager. Each instance looks the delegate up once, from a TrustManagerFactory
 * initialized with a null KeyStore, which selects the default store. If no delegate is found,
 * every server check fails with CertificateException and no accepted issuers are reported.
 */
package com.ixvoro.android.bpush.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// 使用系统默认的证书校验
public class SystemTrustManager implements X509TrustManager {

    private final X509TrustManager systemManager = findSystemManager();

    /**
     * Returns the first X509TrustManager the factory offers; a GeneralSecurityException, or no
     * such manager, yields null.
     */
    private static X509TrustManager findSystemManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // With no delegate, every chain is refused rather than accepted unchecked.
        if (systemManager == null) {
            throw new CertificateException("No system trust manager");
        }
        systemManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (systemManager == null) {
            return new X509Certificate[0];
        }
        return systemManager.getAcceptedIssuers();
    }

}
