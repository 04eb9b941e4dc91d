/*
 * Describes one connection's host, port, host type, security setting and login state;
 * ConnectionStatusInfo stores these by status type.
 */
package hk.com.elridex.pojo.common;

public class SPConnectionInfo {
	public String Host;
	public int HostType;
	public boolean IsConnected;
	public int LoginStatus;
	public int Port;
	public boolean SecureConnection;
}
