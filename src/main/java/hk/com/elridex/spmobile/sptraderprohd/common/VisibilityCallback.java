/*
 * Single-method callback receiving a boolean flag through shouldShow.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public interface VisibilityCallback {
    void shouldShow(boolean viewChanged);
}
