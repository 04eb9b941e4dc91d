package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import app.lang.Language;
import app.events.ApiHolder;

/**
 * List counterpart of SpFragment. References are refreshed in onActivityCreated and onResume, and
 * subclasses must implement refreshLabel.
 */
public abstract class SpListFragment extends ListFragment {

    protected SPBaseActivity activity;

    protected ApiApplication apiApplication;

    protected Language languageId;

    protected SPNativeApiProxyWrapper apiProxyWrapper;

    protected boolean loading = false;

    public final String logTag = this.getClass().getName();

    /**
     * Uses RateLimiter's default interval, unlike the 100 ms used in SpFragment.
     */
    protected RateLimiter refreshUIThrottle = new RateLimiter();

    /**
     * @param languageId Language
     * @Description change language
     * @function changeLanguage:
     */
    public void changeLanguage(Language languageId) {
        if (this.languageId != languageId) {
            this.languageId = languageId;
            refreshLabel();
        }
    }

    /**
     * @return Handler
     * @Description get handler
     * @function getHandler
     */
    public Handler getHandler() {
        return activity.getHandler();
    }

    /**
     * @return Language
     * @Description get language id
     * @function getLanguageId
     */
    public Language getLanguageId() {
        return languageId;
    }

    public RateLimiter getRefreshUIThrottle() {
        return refreshUIThrottle;
    }

    /**
     * @Description refresh the labels
     * @function refreshLabel
     */
    public abstract void refreshLabel();

    /**
     * @param savedInstanceState Bundle
     * @Description activity is created
     * @function onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SPBaseActivity) getActivity();
        apiApplication = (ApiApplication) activity.getApplication();
        // Takes the language from the activity's proxy before the apiProxyWrapper field is set.
        // This can call refreshLabel while that field is still null on the first run.
        changeLanguage(activity.getApiProxyWrapper().getLanguage());
        apiProxyWrapper = ApiHolder.getInstance().getProxyWrapper();
    }

    /**
     * @Description reinitialise the activity, application and api references
     * @function onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        activity = (SPBaseActivity) getActivity();
        apiApplication = (ApiApplication) activity.getApplication();
        apiProxyWrapper = ApiHolder.getInstance().getProxyWrapper();
    }
}
