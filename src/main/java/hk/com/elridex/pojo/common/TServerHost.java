/*
 * Mutable holder of a host and a port; the host starts null and the port 0 until the setters run,
 * and no range is checked.
 */
package hk.com.elridex.pojo.common;

/**
 * One server address, a host name and a port, as handed to and returned by the native proxy.
 */
public class TServerHost {
	private String host;
	private int port;

	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
