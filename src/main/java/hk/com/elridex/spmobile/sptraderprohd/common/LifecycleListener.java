/*
 * Callback pair for a screen being shown and then hidden.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public interface LifecycleListener {
    void onShow();

    void onHide();
}
