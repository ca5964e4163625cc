package com.tcs.fit4lifecampuschallenge.bean;

/**
 * Adds a checkpoint name, description and key to the fields inherited from Point. All three start
 * null.
 */
public class Checkpoint extends Point {
	private String checkpoint_name;
	private String description;
	private String checkpoint_key;

	/**
	 * @param key
	 *            the checkpoint_key to set
	 */
	public void setCheckpoint_key(String key) {
		checkpoint_key = key;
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

	/**
	 * @return the checkpoint_name
	 */
	public String getCheckpoint_name() {
		return checkpoint_name;
	}

	/**
	 * @param checkpoint_name
	 *            the checkpoint_name to set
	 */
	public void setCheckpoint_name(String checkpoint_name) {
		this.checkpoint_name = checkpoint_name;
	}
}
