/*
 * Forwards price pushes and static-data pushes to one TeletextFragment's updateProductDisplay. It
 * passes false for a price update and true for static data, and discards any exception the
 * fragment throws.
 */
package app.state;

import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.TeletextFragment;

public class TeletextDataListener implements MarketDataListener
{
	private TeletextFragment fragment;
	
	public TeletextDataListener(TeletextFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onMarketDataUpdated(UpdatedPricePushMessage pricePush)
	{
		try{
			// Called directly, not posted to a Handler.
			fragment.updateProductDisplay(pricePush.ProductRef, false);
		}catch(Exception e){//pass
		}
	}

	@Override
	public void onStaticDataReceived(StaticDataPushMessage sdPush)
	{
		try{
			// Product changed
			fragment.updateProductDisplay(sdPush.ProductRef, true);
		}catch(Exception e){//pass
		}
	}

}
