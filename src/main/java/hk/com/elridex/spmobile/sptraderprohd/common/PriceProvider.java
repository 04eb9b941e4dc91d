/*
 * Lets a caller fetch a PriceSnapshot without knowing where it comes from.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public abstract interface PriceProvider
{
  public abstract PriceSnapshot getPriceSnapshot();
}
