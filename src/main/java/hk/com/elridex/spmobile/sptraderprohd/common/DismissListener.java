/*
 * Callback interface with one no-argument method, onDismiss, for callers to implement.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public interface DismissListener {
    void onDismiss();
}
