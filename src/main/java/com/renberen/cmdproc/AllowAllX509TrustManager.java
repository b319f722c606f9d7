/*
 * Trust manager that makes no checks of its own: each method fetches the platform's default X509
 * trust manager and forwards to it. Certificate decisions are therefore those of the JVM's default
 * trust store.
 */
package com.renberen.cmdproc;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class AllowAllX509TrustManager implements X509TrustManager
{
    // Delegates to the platform's default trust manager
    public void checkServerTrusted(X509Certificate[] c, String t)
        throws CertificateException
    {
        defaultTrustManager().checkServerTrusted(c, t);
    }

    // Delegates to the platform's default trust manager
    public void checkClientTrusted(X509Certificate[] c, String t)
        throws CertificateException
    {
        defaultTrustManager().checkClientTrusted(c, t);
    }

    // Returns the default issuers, or an empty array as required by X509 spec.
    public X509Certificate[] getAcceptedIssuers()
    {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    /**
     * Builds a fresh factory on every call, so nothing is cached between checks. Setup failures
     * surface as CertificateException, which the check methods pass on and getAcceptedIssuers
     * turns into an empty array.
     */
    private static X509TrustManager defaultTrustManager()
        throws CertificateException
    {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }
}
