/*
 * Installs process-wide HTTPS defaults for HttpsURLConnection: a TLS SSLContext whose trust
 * manager is this class, and a hostname verifier that wraps the previous default. Each certificate
 * check looks up the platform's default X509 trust manager and delegates to it, so acceptance
 * follows the system trust store, while hostname mismatches are logged and rejected. allowAllSSL
 * must run before opening the connections that should use these defaults; setup exceptions are
 * logged and not rethrown.
 */
package com.cs.master.http;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CSMasterHTTPSTrustManager implements X509TrustManager
{
    public static void allowAllSSL() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered during the handshake.
            sslContext.init(null, new TrustManager[] { new CSMasterHTTPSTrustManager() }, new SecureRandom());
            // The previous verifier is captured before it is replaced, so the wrapper calls it
            // rather than itself.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (defaultVerifier.verify(hostname, session)) {
                        return true;
                    }
                    Log.e("tag", "WARNING: Hostname is not matched for cert.");
                    return false;
                }
            });
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception exception) {
            Log.e("libMaster", exception.toString());
            exception.printStackTrace();
        }
    }

    // Looks up the platform's default trust manager for certificate validation.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // The factory is rebuilt on every call. Initialising it with a null KeyStore loads the
        // system's default CA store, the first X509TrustManager found is returned, and security
        // errors are rethrown wrapped in CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the default manager propagates, rejecting the client
        // chain.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A server chain the system store does not accept throws here, which aborts the TLS
        // handshake.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
