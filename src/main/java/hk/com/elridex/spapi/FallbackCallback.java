package hk.com.elridex.spapi;

import android.util.Log;

import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

public abstract class FallbackCallback implements v0.e_2
{
    public final String LOG_TAG = this.getClass().getName();
    protected v0.u_2 client;
    protected v0.u_2 fallbackClient;
    protected v0.x_2 request;
    protected int fallbackCount;

    public v0.u_2 getClient()
    {
        return this.client;
    }

    public v0.u_2 getFallbackClient()
    {
        return this.fallbackClient;
    }

    public v0.x_2 getRequest()
    {
        return this.request;
    }

    public abstract void onSPResponse(v0.d_2 call, v0.z_2 response) throws IOException;

    public void onSPFailure(v0.d_2 call, IOException e)
    {
    }

    @Override
    public void onFailure(v0.d_2 call, IOException e)
    {
        SPLog.e(LOG_TAG,"Exception: ", e);
        // Only the first security failure is retried with the fallback client
        if (fallbackCount == 0 && ((Object) e instanceof GeneralSecurityException || e instanceof SSLException))
        {
            fallbackCount++;
            Log.d(LOG_TAG, "Fallback request url: " + request.h().toString());
            fallbackClient.r(request).d(this);
            return;
        }
        onSPFailure(call, e);
    }

    @Override
    public void onResponse(v0.d_2 call, v0.z_2 response) throws IOException
    {
        onSPResponse(call, response);
        try
        {
            response.b().close();
        }
        catch (Exception e)
        {
            SPLog.e(LOG_TAG, "Exception:", e);
        }
    }

    public void setClient(v0.u_2 client)
    {
        this.client = client;
    }

    public void setFallbackClient(v0.u_2 fallbackClient)
    {
        this.fallbackClient = fallbackClient;
    }

    public void setRequest(v0.x_2 request)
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
