package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * One line of the comparison graph: the runner's name and the runner's day values. Both start
 * null.
 */
public class GraphBean {
	private String name;
	private ArrayList<GraphDayValueBean> gValue;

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
	 * @return the gValue
	 */
	public ArrayList<GraphDayValueBean> getgValue() {
		return gValue;
	}

	/**
	 * @param gValue
	 *            the gValue to set
	 */
	public void setgValue(ArrayList<GraphDayValueBean> gValue) {
		this.gValue = gValue;
	}
}
