/*
 * Reports network facts on Android: the first non-loopback local address, the active connection
 * type and state, and a ping. The ping times the DNS lookup and the TCP connect to a URL's host
 * and fills a PingResult. Connectivity is read from the system ConnectivityManager on each call.
 * Failures are logged and returned as null or as default result fields.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

public abstract class NetworkUtils
{

	public static final String TAG = NetworkUtils.class.getName();

	public NetworkUtils()
	{
	}

	public static String getLocalIpAddress()
	{
		try
		{
			// Interfaces and their addresses are walked in enumeration order, and the first
			// non-loopback address wins, whether IPv4 or IPv6. If there is none, both loops end
			// and null is returned.
			Enumeration enumer = NetworkInterface.getNetworkInterfaces();
			do
			{
				if(!enumer.hasMoreElements())
					break;
				NetworkInterface netIf = (NetworkInterface)enumer.nextElement();
				Enumeration addresses = netIf.getInetAddresses();
				do
				{
					if(!addresses.hasMoreElements())
						break;
					InetAddress inetAddress = (InetAddress)addresses.nextElement();
					if(!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress().toString();
					}
				} while(true);
			} while(true);
		}
		catch(SocketException ex)
		{
			SPLog.e(TAG, "SocketException", ex);
		}
		return null;
	}

	public static String getActiveNetworkType(Context context)
	{
		// "connectivity" is the Context.CONNECTIVITY_SERVICE name. A null NetworkInfo means there
		// is no active network.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null)
			return info.getTypeName();
		else
			return null;
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	// Measures DNS lookup time and TCP connect time to the URL's host and port.
	public static PingResult pingHost(URL url, Context context)
	{
		PingResult result = new PingResult();
		// Without a connection, the result keeps connectionType "NO_CONNECTION" and null timings.
		if(!isNetworkConnected(context))
			return result;
		result.connectionType = getActiveNetworkType(context);
		Socket sock = null;
		try
		{
			long t0 = System.currentTimeMillis();
			String addr = InetAddress.getByName(url.getHost()).getHostAddress();
			long t1 = System.currentTimeMillis();
			// A URL without an explicit port uses its protocol's default, for example 443 for
			// https.
			sock = new Socket(addr, url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
			sock.close();
			long t2 = System.currentTimeMillis();
			// Timings and addresses are stored only after both steps succeed. On any exception
			// these fields keep their defaults, and only connectionType is filled.
			result.dnsMs = Integer.valueOf((int)(t1 - t0));
			result.connectMs = Integer.valueOf((int)(t2 - t1));
			result.host = url.getHost();
			result.address = addr;
		}
		catch(Exception e)
		{
			SPLog.e(TAG, "Unable to ping", e);
		}
		finally
		{
			if(sock != null)
				try
				{
					// Closing an already closed socket does nothing. This close covers any path
					// where the earlier close was not reached.
					sock.close();
				}
				catch(IOException ex)
				{
					SPLog.e(TAG, "Exception: ", ex);
				}
		}
		return result;
	}

}
