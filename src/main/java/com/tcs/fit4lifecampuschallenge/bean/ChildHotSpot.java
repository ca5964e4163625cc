package com.tcs.fit4lifecampuschallenge.bean;

/**
 * One place of a Hotspot: the position from Point plus a name and a description, both starting
 * null.
 */
public class ChildHotSpot extends Point {
	private String name;
	private String description;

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
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
