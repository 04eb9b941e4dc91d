/*
 * Public-field holder for a quote user's remaining quota and snapshot flag, with no logic.
 */
package hk.com.elridex.pojo.price;

public class TQuoteUser {
    public int RemainingQuota;
    public boolean IsSnapPriceUser;
}
