/*
 * Public-field record of one trade and its order, with no methods, so nothing checks that
 * quantities or prices agree.
 */
package hk.com.elridex.pojo.trade;

public class SPApiTrade {
    public long TradeNo;
    public String ClOrderId;
    public long TradeDate;
    public long TradeTime;
    public String ProdCode;
    public char BuySell;
    public char OpenClose;
    public int TradedQty;
    public double Price;
    public String TradeRef;
    public String AccNo;
    public int IntOrderNo;
    public int RecNo;
    public String ExtOrderNo;
    /**
     * A signed byte, so only -128 to 127 fit.
     */
    public byte Status;
    public int TotalQty;
    public int RemainingQty;
    public double OrderPrice;
    public int Qty;
    public String Ref;
    public String Ref2;
    public String Initiator;
    public String GatewayCode;
    public double AvgTradedPrice;
    public int DecInPrice;
}
