package app.contract;

import common.MarketDataHandler;

/**
 * Marker interface that adds nothing to MarketDataHandler.
 */
public interface ApiCallback extends MarketDataHandler {

}
