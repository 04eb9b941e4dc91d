/*
 * Holds the outcome of one ping. The defaults mark no connection, and the Integer timings stay
 * null until they are measured.
 */
package app.util2;

public class PingResult
{

	public String connectionType;
	public String host;
	public String address;
	public Integer dnsMs;
	public Integer connectMs;

	public PingResult()
	{
		connectionType = "NO_CONNECTION";
		host = "";
		address = "";
	}
}
