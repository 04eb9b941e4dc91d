/*
 * Builds OkHttp clients and sends requests through them. getHttpClient always sets fixed connect,
 * read and write timeouts; for a fallback client it also loads certificates bundled as app assets
 * into an empty in-memory key store and makes TLS trust that store. submitRequest records the
 * request and both clients on the SPCallback before enqueueing, so the callback can retry on the
 * fallback client later.
 */
package hk.com.elridex.spapi;

import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import hk.com.elridex.spapi.util.SPLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.ArrayUtils;

public class OkHttpClientHelper {
	
	public final static String LOG_TAG = OkHttpClientHelper.class.getName();

	public static OkHttpClient getHttpClient(Context context, boolean fallback) {
        
        KeyStore ks = null;
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
	        // Loading null creates an empty store; if this fails ks stays null, the certificates
	        // are skipped and the client keeps default trust.
	        ks.load(null, null);
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
        
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        if(fallback && ks != null) {
        	// A missing or unreadable asset is only logged, so the store may end up with one
        	// certificate or none.
        	loadCustomKeystore(context, ks, "spsystem.pem", "*.spsystem.info");
        	loadCustomKeystore(context, ks, "spsystembiz.pem", "spsystem.biz");
        	
        	try { 
		        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		        factory.init(ks);
		        TrustManager[] trustManagers = factory.getTrustManagers();
		        SSLContext sslContext = SSLContext.getInstance("TLS");
		        sslContext.init(null, trustManagers, null);
		        
		        // The socket factory is replaced only when exactly one X509TrustManager comes
		        // back, because the builder needs that manager alongside the factory; otherwise
		        // default TLS settings stay.
		        if (ArrayUtils.getLength(trustManagers) == 1 && trustManagers[0] instanceof X509TrustManager) {
		        	X509TrustManager x509Trust =  (X509TrustManager) trustManagers[0];
		        	builder.sslSocketFactory(sslContext.getSocketFactory(), x509Trust);
	        	}
        	} catch(Exception e) {
        		Log.e(LOG_TAG, "Exception:", e);
        	}
        }
		
		builder.
	    connectTimeout(5L, TimeUnit.SECONDS).
		readTimeout(10L, TimeUnit.SECONDS).
		writeTimeout(10L, TimeUnit.SECONDS);
	    
	    return builder.build();
	}
	
	private static void loadCustomKeystore(Context context, KeyStore ks, String pemFile, String alias) {
		try {
			InputStream pem = context.getAssets().open(pemFile);
			BufferedInputStream bis = new BufferedInputStream(pem);
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        // Reads certificates while bytes remain, but each is stored under the same alias, so a
	        // later certificate in the file replaces the earlier entry.
	        while (bis.available() > 0) {
	            ks.setCertificateEntry(alias, cf.generateCertificate(bis));
	        }
		} catch(Exception e) {
			Log.e(LOG_TAG, "loadCustomKeystore Exception: ", e);
		}
	}
	
	public static void submitRequest(OkHttpClient client, OkHttpClient fallbackClient, Request request, SPCallback callback) {
		// A null client ends the recursion: the fallback attempt passes null as its own fallback,
		// so a second TLS error there stops quietly.
		if(client == null) return;
		
		callback.setRequest(request);
		callback.setClient(client);
		callback.setFallbackClient(fallbackClient);
		
		try {
	        client.newCall(request).enqueue(callback);
		} catch(Exception e) {
			SPLog.e(LOG_TAG, "Exception: ", e);
			
			// Only TLS-related exceptions retry at once on fallbackClient; anything else goes to
			// onRequestFailure and is rethrown to the caller.
			if(e instanceof GeneralSecurityException || e instanceof SSLException) {
				SPLog.d(LOG_TAG, "Fallback request url: " + request.url().toString());
				submitRequest(fallbackClient, null, request, callback);
			} else {
				callback.onRequestFailure(e);
				throw e;
			}
		}
    }
}
