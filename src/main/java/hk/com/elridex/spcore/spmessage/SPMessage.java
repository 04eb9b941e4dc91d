/*
 * Abstract base that every message class in these files extends, giving each one a host type
 * number and a system identifier through plain getters and setters.
 */
package hk.com.elridex.spcore.spmessage;

public abstract class SPMessage {
	protected int hostType;
	protected String systemId;
		
	public int getHostType() {
		return hostType;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setHostType(int hostType) {
		this.hostType = hostType;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
