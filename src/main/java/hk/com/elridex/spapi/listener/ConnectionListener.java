/*
 * Callbacks for the connection state of one account, identified by accId. Both error callbacks
 * carry a ConnectionException, and onConnectionError also passes an outage time.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.spapi.exception.ConnectionException;

public interface ConnectionListener
{
    void onConnecting(int accId);
    void onConnectSuccess(int accId);
    void onAlreadyConnected(int accId);
    void onConnectionError(int accId, ConnectionException e, long outage_time);
    void onFailedToConnect(int accId, ConnectionException e);
}
