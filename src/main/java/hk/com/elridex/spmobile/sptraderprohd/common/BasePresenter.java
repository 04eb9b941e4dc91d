/*
 * Base class for popup content. The constructor copies the application, API proxy and language
 * from the activity. The popup is set afterwards through setPopup. Subclasses implement load,
 * bindView and release, which are called in that order across the popup's life.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.view.View;

import app.lang.Language;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

/**
 * The content of a popup window (see PopupHelper): it loads its data, binds it to the popup's view
 * and releases what it holds when the popup closes. The activity, application, proxy and language
 * are those of the activity that opened it.
 */
public abstract class BasePresenter {

    protected SPBaseActivity activity;
    protected ApiApplication app;
    protected SPNativeApiProxyWrapper apiProxy;
    protected Language language;
    /**
     * The popup set by setPopup; it is null until then, and getListener returns it.
     */
    protected PopupHelper listener;

    public BasePresenter(SPBaseActivity activity) {
        this.activity = activity;
        // The cast requires the application to be an ApiApplication; any other application class
        // fails here with a ClassCastException.
        this.app = (ApiApplication) activity.getApplication();
        this.apiProxy = activity.getApiProxyWrapper();
        this.language = activity.getLanguageId();
    }

    public SPBaseActivity getActivity() {
        return activity;
    }

    /**
     * The popup that shows this presenter's view; the presenter closes it when its action is done.
     */
    public void setPopup(PopupHelper popup) {
        this.listener = popup;
    }

    public PopupHelper getListener() {
        return listener;
    }

    /** Fills the popup's content view. */
    public abstract void bindView(View view);

    /** Loads the data to show; called before the view is bound. */
    public abstract void load();

    /** Drops listeners and data when the popup is dismissed. */
    public abstract void release();
}
