package hk.com.elridex.spapi;

import android.util.Log;

import b.aa;
import b.e;
import b.f;
import b.v;
import b.y;

import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

/**
 * Base callback that retries once on the fallback client after a TLS failure. Subclasses override
 * onSPResponse and onSPFailure.
 */
public class SPCallback implements f {
	
	public final String LOG_TAG = this.getClass().getName();

	// Store the request to proceed with the fallback
	protected y request;
	protected v client;
	protected v fallbackClient;
	protected int fallbackCount;

	public v getClient() {
		return client;
	}

	public v getFallbackClient() {
		return fallbackClient;
	}
	
	public int getFallbackCount() {
		return fallbackCount;
	}

	public y getRequest() {
		return request;
	}

	@Override
	public void onFailure(e call, IOException e) {
		SPLog.e(LOG_TAG, "Exception: ", e);
		
		// fallbackCount stops a second retry, so a failure on the fallback client goes to
		// onSPFailure.
		if(fallbackCount == 0 && ((Object) e instanceof GeneralSecurityException || e instanceof SSLException)) {
			fallbackCount++;
			Log.d(LOG_TAG, "Fallback request url: " + request.a().toString());
			// This relies on request and fallbackClient having been set first, as submitRequest
			// does.
			fallbackClient.a(request).a(this);
		} else {
			onSPFailure(call, e);
		}
	}
	
	public void onSPFailure(e call, IOException e) {
		// Default do nothing
	}
	
	public void onRequestFailure(Exception e) {
		SPLog.e(LOG_TAG, "Request Exception: ", e);
	}

	@Override
	public void onResponse(e call, aa response) throws IOException {
		onSPResponse(call, response);
		
		// A failure while closing is logged rather than thrown, so it cannot replace the handler's
		// outcome.
		try {
			response.f().close();
		} catch(Exception e) {
			SPLog.e(LOG_TAG, "Exception:", e);
		}
	}
	
	public void onSPResponse(e call, aa response) throws IOException {
		// Default do nothing
	}
	

	public void setClient(v client) {
		this.client = client;
	}
	
	public void setFallbackClient(v fallbackClient) {
		this.fallbackClient = fallbackClient;
	}
	
	public void setFallbackCount(int fallbackCount) {
		this.fallbackCount = fallbackCount;
	}

	public void setRequest(y request) {
		this.request = request;
	}
}
