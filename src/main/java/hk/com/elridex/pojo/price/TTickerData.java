/*
 * Public-field record for one ticker entry, with no methods or validation.
 */
package hk.com.elridex.pojo.price;

public class TTickerData {
    public String ProdCode;
    public long TickerTime;
    public double Price;
    public int Qty;
    public short DealSrc;
    public int DecInPrice;
}
