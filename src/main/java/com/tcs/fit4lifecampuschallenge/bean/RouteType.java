package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * One course of the route map (the JSON "course", e.g. 42K) with its line colour ("#RRGGBB" or a
 * colour name) and its points. All fields start null.
 */
public class RouteType {
	private String type;
	private String color;
	private ArrayList<RoutePoint> routeList;

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the routeList
	 */
	public ArrayList<RoutePoint> getRouteList() {
		return routeList;
	}

	/**
	 * @param routeList
	 *            the routeList to set
	 */
	public void setRouteList(ArrayList<RoutePoint> routeList) {
		this.routeList = routeList;
	}
}
