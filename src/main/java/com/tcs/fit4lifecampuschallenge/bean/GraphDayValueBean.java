package com.tcs.fit4lifecampuschallenge.bean;

/**
 * One point of a graph line: the day of the month as text (the x value) and the value for that
 * day. The date starts null and the value 0.
 */
public class GraphDayValueBean {
	private String date;
	private double value;

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(double value) {
		this.value = value;
	}
}
