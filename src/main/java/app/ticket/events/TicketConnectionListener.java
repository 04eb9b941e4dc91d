/*
 * Watches connection and login events from the native API proxy for one order ticket. Only failed
 * connections, connection errors and trade-server and price-server login replies react; each posts
 * a task to the ticket's handler that re-evaluates which buttons are enabled, while the other
 * callbacks ignore their events. Posting runs the button update on the handler's thread rather
 * than on the thread that delivered the event.
 */
package app.ticket.events;

import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spcore.spmessage.pserver.LoginPServerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.DeviceListReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.ForceLogoutPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.HostResponseMessage;
import hk.com.elridex.spcore.spmessage.tserver.HyperlinkPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.IdleTimeWarningPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.LoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.PasswordChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.SwitchSystemUserListPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionUpdateMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserMessage;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.AbstractOrderTicketFragment;

/**
 * Listens to the API proxy's connection and login events and refreshes the ticket's buttons
 * when a connection fails or a login reply arrives.
 */
public class TicketConnectionListener implements SPNativeApiProxyEventListener {
    /** The ticket that is refreshed on updates */
    private AbstractOrderTicketFragment ticket;

    /**
     * Ties the given {@link AbstractOrderTicketFragment} to this listening object.
     *
     * @param ticket The ticket to which the listener is attached to
     */
    public TicketConnectionListener(AbstractOrderTicketFragment ticket){
        // Every refresh posts through this ticket's handler, so the ticket must have one by the
        // time any reacting callback fires.
        this.ticket = ticket;
    }

    // The central method that the listening callbacks call to update the ticket
    private void refreshTicket(){
        // Each reacting event posts its own runnable, so a burst of failures queues several
        // identical updates that run in order.
        ticket.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Updates the buttons' enabled state on the ticket's handler
                ticket.updateButtonsEnabled();
            }
        });
    }

    /*====== Methods related to connecting to trade server ======*/

    @Override
    public void onConnecting(int i) {

    }

    /**
     * A successful connect does not refresh by itself; the refresh comes with the login reply
     * callback.
     */
    @Override
    public void onConnectSuccess(int i) {
    }

    @Override
    public void onAlreadyConnected(int i) {

    }

    /**
     * A failed attempt refreshes so updateButtonsEnabled can re-read the state after the failure;
     * the code and exception are not used.
     */
    @Override
    public void onFailedToConnect(int i, ConnectionException e) {
        refreshTicket();
    }

    /**
     * Errors on a connection take the same path as a failed connect, and none of the arguments are
     * read.
     */
    @Override
    public void onConnectionError(int i, ConnectionException e, long l){
        refreshTicket();
    }

    /**
     * The reply is not inspected, so a login reply refreshes the buttons whatever its outcome.
     */
    @Override
    public void onTServerLoginReply(LoginReplyMessage loginReplyMessage) {
        refreshTicket();
    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage deviceListReplyMessage) {

    }

    /*====== Listening to generic common server methods ======*/

    @Override
    public void onTServerHostResponse(HostResponseMessage hostResponseMessage) {
    }

    /**
     * The price-server login reply is treated like the trade-server one.
     */
    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage pserverMessage) {
        refreshTicket();
    }

    @Override
    public void onHeartbeatReceived(int i) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage passwordChangeReplyMessage) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage userChallengeNotificationMessage) {

    }

    @Override
    public void onUserMessagePush(UserMessage userMessage) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage userChallengeAnswerReplyMessage) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage idleTimeWarningPushMessage) {

    }

    /**
     * A forced logout does not refresh the buttons from this listener.
     */
    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage forceLogoutPushMessage) {

    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage switchSystemUserListPushMessage) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage hyperlinkPushMessage) {

    }

    @Override
    public void onBusinessDatePush(int i) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage hyperlinkPushMessage) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage targetPositionUpdateMessage) {

    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage targetPositionReplyMessage) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }
}
