/*
 * Nets one position record into a single side, quantity and amount. The starting values are the
 * record's long and short totals. The record's own quantity and amount go to the side its
 * LongShort flag names, and the deposited quantity goes to a side by its sign. The larger side,
 * less the other, is reported.
 */
package hk.com.elridex.spapi;

import hk.com.elridex.dto.account.SPApiPosInfo;
import hk.com.elridex.pojo.account.SPApiPos;

public abstract class PositionNetCalculator {

    public static SPApiPosInfo netPosition(SPApiPos spApiPos) {
        SPApiPosInfo spApiPosInfo = new SPApiPosInfo();
        int longQty = spApiPos.LongQty;
        double longAmt = spApiPos.LongTotalAmt;
        int shortQty = spApiPos.ShortQty;
        double shortAmt = spApiPos.ShortTotalAmt;
        char longShort = spApiPos.LongShort;
        // A LongShort value other than 'B' or 'S' adds the record's own quantity and amount to
        // neither side.
        if (longShort == 'B') {
            longQty += spApiPos.Qty;
            longAmt += spApiPos.TotalAmt;
        }
        if (longShort == 'S') {
            shortQty += spApiPos.Qty;
            shortAmt += spApiPos.TotalAmt;
        }
        // A non-negative deposited quantity adds to the long side, a negative one to the short side
        int depQty = spApiPos.DepQty;
        if (depQty >= 0) {
            longQty += depQty;
            longAmt += spApiPos.DepTotalAmt;
        }
        if (depQty < 0) {
            // depQty is negative here, so subtracting it adds its size: a depQty of -3 adds 3 to
            // shortQty.
            shortQty -= depQty;
            shortAmt -= spApiPos.DepTotalAmt;
        }
        // Ties go to 'B': long 5 and short 5 give B with quantity 0, while long 3 and short 7 give
        // S with quantity 4.
        if (longQty >= shortQty) {
            spApiPosInfo.net_long_short = 'B';
            spApiPosInfo.net_qty = longQty - shortQty;
            spApiPosInfo.net_total_amt = longAmt - shortAmt;
        } else {
            spApiPosInfo.net_long_short = 'S';
            spApiPosInfo.net_qty = shortQty - longQty;
            spApiPosInfo.net_total_amt = shortAmt - longAmt;
        }
        return spApiPosInfo;
    }
}
