/*
 * Builds OkHttp clients and sends requests through them with a FallbackCallback. createClient
 * starts from an empty key store of the platform default type. It can fill that store with
 * certificates read from app assets, so those become the trust anchors, and it always sets fixed
 * timeouts. execute records the request and both clients on the callback before enqueueing,
 * because the callback's own retry path needs them later. If enqueueing itself throws a security
 * exception, execute retries once with the fallback client.
 */
package hk.com.elridex.spapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import hk.com.elridex.spapi.util.SPLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang3.ArrayUtils;

abstract public class HttpHelper
{
    /**
     * Log tag for every message from this class.
     */
    public static final String CLASS_NAME = "hk.com.elridex.spapi.b";

    public static OkHttpClient createClient(Context context, boolean useCustomKeystore)
    {
        KeyStore keyStore = null;
        try
        {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; setCertificateEntry throws on a key
            // store that was never loaded.
            keyStore.load(null, null);
        }
        catch (Exception e)
        {
            Log.e(CLASS_NAME, Log.getStackTraceString(e));
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // If custom trust is off or the key store could not be created, the builder keeps OkHttp's
        // default platform trust.
        if (useCustomKeystore && keyStore != null) {
            loadCertificate(context, keyStore, "spsystem.pem", "*.spsystem.info");
            loadCertificate(context, keyStore, "spsystembiz.pem", "spsystem.biz");
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                TrustManager[] trustManagers = factory.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                // The custom socket factory is installed only when the factory yields exactly one
                // X509TrustManager. Otherwise the client keeps default trust and the asset
                // certificates go unused, with nothing logged.
                if (ArrayUtils.getLength(trustManagers) == 1) {
                    TrustManager trustManager = trustManagers[0];
                    if (trustManager instanceof X509TrustManager) {
                        X509TrustManager trustManager2 = (X509TrustManager) trustManager;
                        clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager2);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(CLASS_NAME, "Exception:", e);
            }
        }
        // Both paths get the same timeouts: 5 seconds to connect, and 10 seconds each for reads
        // and writes.
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        return clientBuilder.build();
    }

    private static void loadCertificate(Context context, KeyStore keyStore, String fileName, String name) {
        // Any failure, such as a missing asset or unparsable PEM, is logged here and does not stop
        // createClient from loading the next asset.
        try
        {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The loop reads certificates one after another while buffered bytes remain, and
            // stores each under the alias passed as name.
            while (bis.available() > 0)
            {
                Certificate cert = certificateFactory.generateCertificate(bis);
                keyStore.setCertificateEntry(name, cert);
            }
        }catch (Exception e) {
            Log.e(CLASS_NAME, "loadCustomKeystore Exception: ", e);
        }
    }

    public static void execute(OkHttpClient client, OkHttpClient fallbackClient, Request request, FallbackCallback callback)
    {
        // A null client makes the call a no-op with no callback invoked. This is also where the
        // retry below ends, since it passes null as its own fallback.
        if (client == null)
        {
            return;
        }

        // These setters must run before enqueue, because FallbackCallback.onFailure later reads
        // the request and fallback client from the callback.
        callback.setRequest(request);
        callback.setClient(client);
        callback.setFallbackClient(fallbackClient);
        try
        {
            Call call = client.newCall(request);
            call.enqueue(callback);
        }
        catch (Exception e)
        {
            SPLog.e(CLASS_NAME, "Exception: ", e);
            // Security failures are retried once with the fallback client
            if (e instanceof GeneralSecurityException || e instanceof SSLException)
            {
                SPLog.d(CLASS_NAME, "Fallback request url: " + request.url().toString());
                HttpHelper.execute(fallbackClient, null, request, callback);
            }
            else
            {
                // Any other exception is reported through onRequestFailure and then rethrown to
                // the caller.
                callback.onRequestFailure(e);
                throw e;
            }
        }
    }

}
