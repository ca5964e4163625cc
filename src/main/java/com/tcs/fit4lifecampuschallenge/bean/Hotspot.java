package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * A kind of place on the route map (the JSON "type", e.g. water stations) with its places.
 * Both fields start null.
 */
public class Hotspot {
	private String name;
	private ArrayList<ChildHotSpot> childHotSpotLists;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the childHotSpotLists
	 */
	public ArrayList<ChildHotSpot> getChildHotSpotLists() {
		return childHotSpotLists;
	}

	/**
	 * @param childHotSpotLists
	 *            the childHotSpotLists to set
	 */
	public void setChildHotSpotLists(ArrayList<ChildHotSpot> childHotSpotLists) {
		this.childHotSpotLists = childHotSpotLists;
	}
}
