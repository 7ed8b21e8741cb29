/*
 * Dagger providers for the verify network's HTTP pieces: a logging interceptor, the platform's
 * default hostname verifier, and TLS that trusts the system's installed CA certificates. The TLS
 * chain is built in steps: the factory is initialized from the default key store, the first X509
 * trust manager is taken from it, and an SSL context over that manager yields the socket factory.
 * A null at any step makes each later step return null.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import com.platform.usercenter.tools.log.UCLogUtil;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import dagger.Module;
import dagger.Provides;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The verify network's log interceptor and TLS pieces: the system trust store, its X509 trust
 * manager and an SSL socket factory over it. A TLS piece that can't be built is null.
 */
@Module
public class VerifySysNetworkConfigModule {
    private static final String TAG = "VerifySysNetwork";

    @Provides
    Interceptor provideLogInterceptor() {
        // Logs only after the response arrives, so a request whose proceed call throws leaves no
        // log line; the response is passed on unread.
        return chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            UCLogUtil.i(TAG, request.method() + " " + request.url() + " -> " + response.code());
            return response;
        };
    }

    @Provides
    HostnameVerifier provideHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Provides
    TrustManagerFactory provideTrustManagerFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            UCLogUtil.e(TAG, e);
            return null;
        }
    }

    @Provides
    X509TrustManager provideTrustManagerForCertificates(TrustManagerFactory trustManagerFactory) {
        if (trustManagerFactory == null) {
            return null;
        }
        // The first X509 manager found is used; a factory offering none gives null, and so does
        // the socket factory after it.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    @Provides
    SSLSocketFactory provideSSLSocketFactory(TrustManagerFactory trustManagerFactory, X509TrustManager trustManager) {
        if (trustManager == null) {
            return null;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing no key managers means no client certificate is offered, and a null
            // SecureRandom takes the default source.
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            UCLogUtil.e(TAG, e);
            return null;
        }
    }
}
