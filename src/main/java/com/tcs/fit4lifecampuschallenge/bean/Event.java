package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * A city's route map. The route-map list fills title, link, version, keyword and event key;
 * the map JSON from link fills checkpoints, hotspots and route types. Unset fields stay null
 * (version 0), and the getters return the stored lists themselves.
 */
public class Event {
	private String title;
	private String link;
	private int version;
	private String keyCode;
	private String event_key;
	private ArrayList<Checkpoint> checkpoints;
	private ArrayList<Hotspot> hotSpotList;
	private ArrayList<RouteType> routeTypeArray;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the keyCode
	 */
	public String getKeyCode() {
		return keyCode;
	}

	/**
	 * @param keyCode
	 *            the keyCode to set
	 */
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	/**
	 * @return the event_key
	 */
	public String getEvent_key() {
		return event_key;
	}

	/**
	 * @param event_key
	 *            the event_key to set
	 */
	public void setEvent_key(String event_key) {
		this.event_key = event_key;
	}

	/**
	 * @return the checkpoints
	 */
	public ArrayList<Checkpoint> getCheckpoints() {
		return checkpoints;
	}

	/**
	 * @param checkpoints
	 *            the checkpoints to set
	 */
	public void setCheckpoints(ArrayList<Checkpoint> checkpoints) {
		this.checkpoints = checkpoints;
	}

	/**
	 * @return the hotSpotList
	 */
	public ArrayList<Hotspot> getHotSpotList() {
		return hotSpotList;
	}

	/**
	 * @param hotSpotList
	 *            the hotSpotList to set
	 */
	public void setHotSpotList(ArrayList<Hotspot> hotSpotList) {
		this.hotSpotList = hotSpotList;
	}

	/**
	 * @return the routeTypeArray
	 */
	public ArrayList<RouteType> getRouteTypeArray() {
		return routeTypeArray;
	}

	/**
	 * @param routeTypeArray
	 *            the routeTypeArray to set
	 */
	public void setRouteTypeArray(ArrayList<RouteType> routeTypeArray) {
		this.routeTypeArray = routeTypeArray;
	}
}
