/*
 * Callback with one method for confirmation and one for cancellation.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public abstract interface ActionCallback
{
  public abstract void onConfirm();
  
  public abstract void onCancel();
}
