/*
 * Nets an SPApiPos into one direction, quantity and amount by adding Qty and DepQty to the long or
 * short totals, then subtracting the smaller side from the larger.
 */
package hk.com.elridex.spapi;

import hk.com.elridex.dto.account.SPApiPosInfo;
import hk.com.elridex.pojo.account.SPApiPos;

public class AccountUtilsWrapper {
	
	/**
	 * Get Net Pos from given SPApiPos
	 * @param pos
	 * @return SPApiPosInfo
	 */
	public static SPApiPosInfo getNetPos(SPApiPos pos) {
		SPApiPosInfo info = new SPApiPosInfo();
		
		int buyQty = pos.LongQty;
		double buyAmt = pos.LongTotalAmt;
	    int sellQty = pos.ShortQty;
	    double sellAmt = pos.ShortTotalAmt;
		
		// A LongShort other than 'B' or 'S' leaves Qty and TotalAmt uncounted.
		if(pos.LongShort == 'B') {
			buyQty += pos.Qty;
			buyAmt += pos.TotalAmt;
		}
		
		if(pos.LongShort == 'S') {
			sellQty += pos.Qty;
			sellAmt += pos.TotalAmt;
		}
	    
		if(pos.DepQty >= 0) {
			buyQty += pos.DepQty;
			buyAmt += pos.DepTotalAmt;
		}
		
		if(pos.DepQty < 0) {
			sellQty += (pos.DepQty * -1);
			sellAmt += (pos.DepTotalAmt * -1);
		}
		
        // Ties go to 'B': buy 5 against sell 5 gives 'B' with net_qty 0.
        if(buyQty >= sellQty) { 
        	info.net_long_short = 'B';
        	info.net_qty = buyQty - sellQty;
        	info.net_total_amt = buyAmt - sellAmt;
        } else {
        	info.net_long_short = 'S';
        	info.net_qty = sellQty - buyQty;
        	info.net_total_amt = sellAmt - buyAmt;
        }
        
        return info;
	}
}
