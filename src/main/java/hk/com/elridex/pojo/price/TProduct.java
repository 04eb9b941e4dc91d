/*
 * Mutable record of one product's quote state: public fields only, with no methods or validation,
 * so other code fills and reads them directly and keeps them consistent.
 */
package hk.com.elridex.pojo.price;

import java.util.ArrayList;

public class TProduct {
    public int UpperTickSize;
    public int UpperTickLevel;
    public int LowerTickSize;
    public int LowerTickLevel;
    public int UpperPriceLimit;
    public int LowerPriceLimit;
    public int TickSize;
    public boolean Suspend;
    public char PriceMode;
    /**
     * The class never allocates its arrays, so Ask, AskQty, AskTicket and AskBroker stay null
     * until assigned, and no code here keeps their lengths matched.
     */
    public double Ask[];
    public int AskQty[];
    public int AskTicket[];
    public short AskBroker[];
    /**
     * The bid arrays work the same way: null by default, with lengths unchecked.
     */
    public double Bid[];
    public int BidQty[];
    public int BidTicket[];
    public short BidBroker[];
    /**
     * Last, LastQty and LastTime are likewise null until a caller sets them.
     */
    public double Last[];
    public int LastQty[];
    public long LastTime[];
    public double Open;
    public double High;
    public double Low;
    public double TodayClose;
    public double Close;
    public long CloseDate;
    public long ExpiryDate;
    public long ExDate;
    public char CallPut;
    public double Strike;
    public float Yield;
    public float PERatio;
    public float NAV;
    public long NAVDate;
    public int PriceSeqNo;
    public float Gearing;
    public int Premium;
    public double Equil;
    public int EquilQty;
    public int OpenInterest;
    public long LastTradeDate;
    public long TurnoverVol;
    public long TurnoverAmount;
    public int NoOfDeals;
    public char ProdType;
    public int TradeStateNo;
    public char TradeStatus;
    public short ExStateNo;
    public char InfoStatus;
    /**
     * String fields such as InstCode default to null, not to an empty string.
     */
    public String InstCode;
    public int LotSize;
    public double Nominal;
    public String Ccy;
    public String ProdCode;
    public char OptStyle;
    public char GatewayType;
    public String ProdName;
    public String ULCode;
    public int ULIndex;
    public char DecInPrice;
    public char DecInULPrice;
    public float ConvRatio;
    public long Timestamp;
    public String PriceSourceDesc;
    public String UnitName;
    public String MarketCode;
    public char IsDelay;
    public String ProdName1;
    public String ProdName2;
    /**
     * Null by default, so the list must be created before codes are added.
     */
    public ArrayList<String> LinkedCodeList;
    public int DealSource;
    public short TickSizeTableNo;
    public boolean IsRounded;
    public String DelayPriceDesc;
    public float ContractSize;
    
    /**
     * Unset numeric fields stay zero and booleans stay false, which here cannot be told apart from
     * a real zero value.
     */
    public float FaceValue;
    public float YieldToMaturity;
    public float CouponRate;
    public float BonusRatio;
    public float Dividend;
    public float AccruedInt;
    public float ImpVol;
    public int ULPrice;
    public int TickerHigh;
    public int TickerLow;
    public short MaxDepth;
    public short MaxLast;
}
