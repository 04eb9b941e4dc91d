/*
 * Wraps an OkHttp callback so that a request failing with a TLS or security exception is sent once
 * more through a second client before subclass code sees the failure. HttpHelper.execute stores
 * the request and both clients here before enqueueing, and onFailure relies on that state. The
 * same instance also serves as the callback for the retried call, so fallbackCount, starting at
 * zero, limits the retry to one. Successful responses go to onSPResponse, and the body is closed
 * afterwards.
 */
package hk.com.elridex.spapi;

import android.util.Log;

import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class FallbackCallback implements Callback
{
    public final String LOG_TAG = this.getClass().getName();
    protected OkHttpClient client;
    protected OkHttpClient fallbackClient;
    protected Request request;
    /**
     * Number of fallback retries already made. Once it is 1, onFailure never retries, so reset it
     * with setFallbackCount before reusing an instance.
     */
    protected int fallbackCount;

    public OkHttpClient getClient()
    {
        return this.client;
    }

    public OkHttpClient getFallbackClient()
    {
        return this.fallbackClient;
    }

    public Request getRequest()
    {
        return this.request;
    }

    public abstract void onSPResponse(Call call, Response response) throws IOException;

    public void onSPFailure(Call call, IOException e)
    {
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        SPLog.e(LOG_TAG,"Exception: ", e);
        // Only the first security failure is retried with the fallback client
        if (fallbackCount == 0 && ((Object) e instanceof GeneralSecurityException || e instanceof SSLException))
        {
            fallbackCount++;
            Log.d(LOG_TAG, "Fallback request url: " + request.url().toString());
            // Enqueues with this same callback, so a second failure comes back here with
            // fallbackCount at 1 and goes on to onSPFailure.
            fallbackClient.newCall(request).enqueue(this);
            return;
        }
        onSPFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        // The body is closed after onSPResponse returns, so subclasses must read it within that
        // call. A failure to close is only logged.
        onSPResponse(call, response);
        try
        {
            response.body().close();
        }
        catch (Exception e)
        {
            SPLog.e(LOG_TAG, "Exception:", e);
        }
    }

    public void setClient(OkHttpClient client)
    {
        this.client = client;
    }

    public void setFallbackClient(OkHttpClient fallbackClient)
    {
        this.fallbackClient = fallbackClient;
    }

    public void setRequest(Request request)
    {
        this.request = request;
    }

    public int getFallbackCount()
    {
        return fallbackCount;
    }

    public void setFallbackCount(int fallbackCount)
    {
        this.fallbackCount = fallbackCount;
    }

    public void onRequestFailure(Exception e)
    {
        SPLog.e(LOG_TAG, "Request Exception: ", e);
    }

}
