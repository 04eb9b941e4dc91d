/*
 * Collects counts of total, valid and disconnected links, plus a map of connection details keyed
 * by status type. Because the map is a TreeMap, iteration runs in ascending key order.
 * saveOrUpdate replaces any earlier entry under the same key. The three counts are plain fields
 * set on their own, so nothing keeps them in step with the map.
 */
package hk.com.elridex.dto.common;

import hk.com.elridex.pojo.common.SPConnectionInfo;

import java.util.Map;
import java.util.TreeMap;

public class ConnectionStatusInfo {
	private int disconnectedLinks;

	private int totalLinks;

	private int validLinks;

	private Map<Integer, SPConnectionInfo> connectionStatusMap;
	{
		// Creating the map in the initializer means saveOrUpdate and the getter work before any
		// setter call.
		connectionStatusMap = new TreeMap<Integer, SPConnectionInfo>();
	}

	public Map<Integer, SPConnectionInfo> getConnectionStatusMap() {
		return connectionStatusMap;
	}

	public int getDisconnectedLinks() {
		return disconnectedLinks;
	}

	public int getTotalLinks() {
		return totalLinks;
	}

	public int getValidLinks() {
		return validLinks;
	}

	/**
	 * Save the connection info under the given status type
	 *
	 * @param status_type
	 * @param item
	 */
	public synchronized void saveOrUpdate(int status_type, SPConnectionInfo item) {
		this.connectionStatusMap.put(status_type, item);
	}

	/**
	 * This replaces the whole map, so the ordering of the new map, not the TreeMap, applies from
	 * then on.
	 */
	public void setConnectionStatusMap(Map<Integer, SPConnectionInfo> connectionStatusMap) {
		this.connectionStatusMap = connectionStatusMap;
	}

	public void setDisconnectedLinks(int disconnectedLinks) {
		this.disconnectedLinks = disconnectedLinks;
	}

	public void setTotalLinks(int totalLinks) {
		this.totalLinks = totalLinks;
	}

	public void setValidLinks(int validLinks) {
		this.validLinks = validLinks;
	}
}
