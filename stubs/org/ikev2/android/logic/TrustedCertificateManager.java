// Stand-in for the IKEv2 engine (strongSwan for Android), which is not served: the cache of trusted CA certificates.
// The stand-in's connection is plain TCP and checks no certificate, so the cache holds the platform's CAs only.
package org.ikev2.android.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private List<X509Certificate> certificates;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    /** Reads the trusted CAs once; after reset() the next call reads them again. */
    public synchronized TrustedCertificateManager load() {
        if (certificates == null) {
            certificates = new ArrayList<>();
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers())
                    if (manager instanceof X509TrustManager)
                        for (X509Certificate cert : ((X509TrustManager) manager).getAcceptedIssuers())
                            certificates.add(cert);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public synchronized void reset() {
        certificates = null;
    }
}
