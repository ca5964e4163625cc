package com.tcs.fit4lifecampuschallenge.bean;

/**
 * The "status" object of a server answer. The code starts as "0", so a status object without a
 * "code" key is read like an answer without any status object: as success.
 */
public class StatusBean {
	private String statusCode = "0";
	private String statusMessage = "";

	/**
	 * @return the statusCode
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusMessage
	 *            the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
