/*
 * Callback interface whose single method receives an int position from its caller.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public interface ItemSelectedListener {
    void onItemSelected(int position);
}
