/*
 * Turns the two OkHttp-level callbacks inherited from FallbackCallback into a success hook that
 * subclasses must implement and an optional failure hook. A transport failure, an unsuccessful
 * response, or an exception thrown by the success hook shows a localized error dialog on the
 * fragment, if one was given, and then calls onRestServiceFailure. In every case the fragment's
 * progress bar is hidden, and for a response the body is closed last.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;

import app.i18n.Strings;
import app.i18n.TradingKey;
import rest.RestRequest;
import rest.RestResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public abstract class RestCallback extends FallbackCallback {

    /**
     * getClass() gives the runtime subclass, so log lines carry the name of the concrete or
     * anonymous callback.
     */
    private final String LOG_TAG = this.getClass().getName();
    private SpFragment fragment;


    public RestCallback() {
    }

    public RestCallback(SpFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse restResponse) throws IOException, JSONException;

    /**
     * The exception is the transport IOException only when called from onSPFailure; after a
     * response it is always null.
     */
    public void onRestServiceFailure(RestRequest restRequest, IOException e) {
    }

    @Override
    public void onSPFailure(Call call, IOException e) {
        RestRequest restRequest = new RestRequest(call);

        // With the no-argument constructor, all dialog and progress bar work is skipped, leaving
        // only logging and the hooks.
        if (this.fragment != null) {
            this.fragment.showDialog(Strings.getString(this.fragment.getLanguageId(), TradingKey.FAILED_TO_GET_REST_DATA));
            this.fragment.hideProgressBar();
        }
        SPLog.e(LOG_TAG, "RestService Error:", e);

        try {
            this.onRestServiceFailure(restRequest, e);
        } catch (Exception exception) {
            SPLog.e(LOG_TAG, "Exception:", exception);
        }
    }

    @Override
    public void onSPResponse(Call call, Response response) {
        RestRequest restRequest = new RestRequest(call);
        RestResponse restResponse = new RestResponse(response);
        String url = restRequest.getRequest().getUrl().toString();
        SPLog.d(LOG_TAG, "request url: " + url + ", response: " + restResponse);

        if (restResponse.isSuccessful()) {

            try {
                this.onRestServiceResponseSuccess(restRequest, restResponse);
            } catch (Exception e) {
                if (this.fragment != null) {
                    this.fragment.showDialog(Strings.getString(this.fragment.getLanguageId(), TradingKey.FAILED_TO_GET_REST_DATA));
                }
                SPLog.e(LOG_TAG, "Error:" + e.getMessage() + ", Exception:" + e.getStackTrace(), e);
                try {
                    // A failing success hook is also reported through the failure hook, with a
                    // null exception.
                    this.onRestServiceFailure(restRequest, null);
                } catch (Exception exception) {
                    SPLog.e(LOG_TAG, "Exception:", exception);
                }
            }
        } else {
            if (this.fragment != null) {
                this.fragment.showDialog(Strings.getString(this.fragment.getLanguageId(), TradingKey.FAILED_TO_GET_REST_DATA));
            }
            try {
                this.onRestServiceFailure(restRequest, null);
            } catch (Exception exception) {
                SPLog.e(LOG_TAG, "Exception:", exception);
            }
        }

        if (this.fragment != null) {
            this.fragment.hideProgressBar();
        }
        try {
            // The body is closed after both hooks, so a hook must read it before returning; any
            // error here, including a missing body, is only logged.
            restResponse.getBody().close();
        } catch (Exception exception) {
            SPLog.e(LOG_TAG, "Exception:", exception);
        }
    }
}
