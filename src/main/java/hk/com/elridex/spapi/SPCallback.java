/*
 * Base OkHttp callback that retries once on a fallback client after a TLS failure and passes other
 * outcomes to hooks that subclasses override. It needs request and fallbackClient set, as
 * submitRequest does, before any failure arrives.
 */
package hk.com.elridex.spapi;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

public class SPCallback implements Callback {
	
	public final String LOG_TAG = this.getClass().getName();

	// Store the request to proceed with the fallback
	protected Request request;
	protected OkHttpClient client;
	protected OkHttpClient fallbackClient;
	/**
	 * onFailure retries only while this is 0, so one fallback per callback unless reset through
	 * setFallbackCount.
	 */
	protected int fallbackCount;

	public OkHttpClient getClient() {
		return client;
	}

	public OkHttpClient getFallbackClient() {
		return fallbackClient;
	}
	
	public int getFallbackCount() {
		return fallbackCount;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		SPLog.e(LOG_TAG, "Exception: ", e);
		
		// The cast to Object lets this instanceof compile, since IOException and
		// GeneralSecurityException are unrelated classes; SSLException is itself an IOException.
		if(fallbackCount == 0 && ((Object) e instanceof GeneralSecurityException || e instanceof SSLException)) {
			fallbackCount++;
			Log.d(LOG_TAG, "Fallback request url: " + request.url().toString());
			// Reuses this callback, so the raised count blocks a second retry.
			fallbackClient.newCall(request).enqueue(this);
		} else {
			onSPFailure(call, e);
		}
	}
	
	public void onSPFailure(Call call, IOException e) {
		// Default do nothing
	}
	
	public void onRequestFailure(Exception e) {
		SPLog.e(LOG_TAG, "Request Exception: ", e);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		onSPResponse(call, response);
		
		try {
			// The body is closed once the hook returns, so onSPResponse must finish reading it
			// first.
			response.body().close();
		} catch(Exception e) {
			SPLog.e(LOG_TAG, "Exception:", e);
		}
	}
	
	public void onSPResponse(Call call, Response response) throws IOException {
		// Default do nothing
	}
	

	public void setClient(OkHttpClient client) {
		this.client = client;
	}
	
	public void setFallbackClient(OkHttpClient fallbackClient) {
		this.fallbackClient = fallbackClient;
	}
	
	public void setFallbackCount(int fallbackCount) {
		this.fallbackCount = fallbackCount;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
