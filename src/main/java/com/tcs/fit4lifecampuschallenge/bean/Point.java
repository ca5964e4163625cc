package com.tcs.fit4lifecampuschallenge.bean;

/**
 * A map position. course is an int tag whose meaning depends on the user: the live tracking
 * stores the session state there (1 running, -1 paused). All fields start at 0.
 */
public class Point {
	private double latitude;
	private double longitude;
	private int course;

	public Point() {
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the course
	 */
	public int getCourse() {
		return course;
	}

	/**
	 * @param course
	 *            the course to set
	 */
	public void setCourse(int course) {
		this.course = course;
	}
}
