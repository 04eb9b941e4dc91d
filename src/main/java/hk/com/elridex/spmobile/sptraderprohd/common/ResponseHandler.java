/*
 * Both constructors only pass through to RestCallback; the one without a fragment leaves out the
 * fragment-bound dialog and progress-bar handling that the class comment describes.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * A REST callback of the watch list and account screens: as RestCallback, the outcome goes to
 * onRestServiceResponseSuccess or onRestServiceFailure, and with a fragment given a failure is
 * shown in a dialog and the fragment's progress bar is hidden.
 */
public abstract class ResponseHandler extends RestCallback {

    public ResponseHandler() {
    }

    public ResponseHandler(SpFragment fragment) {
        super(fragment);
    }
}
