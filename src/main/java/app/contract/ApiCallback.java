package app.contract;

import hk.com.elridex.spapi.listener.MarketDataListener;

/**
 * Marker interface that adds nothing to MarketDataListener.
 */
public interface ApiCallback extends MarketDataListener {

}
