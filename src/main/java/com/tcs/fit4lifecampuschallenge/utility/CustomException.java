/*
 * Checked exception that carries a details message plus a status code, which is either a String or
 * an int depending on which constructor is used. The third constructor argument is not stored by
 * either constructor.
 */
package com.tcs.fit4lifecampuschallenge.utility;

public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	private String statusCode;
	private int statusCodeValue;
	private String details;

	public CustomException(String _statusCode, String _details, String _type) {
		super(_details);
		this.statusCode = _statusCode;
		this.details = _details;
	}
	
	public CustomException(int _statusCodeVlaue, String _details, String _type) {
		super(_details);
		this.statusCodeValue = _statusCodeVlaue;
		this.details = _details;
	}


	public String getDetails() {
		return this.details;
	}

	@Override
	public String toString() {
		// Only the String status code is printed, so an exception built with the int constructor
		// shows "null" here.
		return "CommunicationException[statusCode : " + statusCode
				+ ", Details : " + details + "]";
	}
}
