package com.tcs.fit4lifecampuschallenge.bean;

import java.util.Date;

/**
 * One tweet as shown in the Twitter list. The creation time is kept twice: as a Date
 * (setCreatedat/getCreatedat, used for display) and as text (setCreatedAt). The retweeted flag
 * is a public field as well as having accessors. Strings start null, id 0, flag false.
 */
public class TweetBean {
	private String name;
	private Date createdat;
	private String createdAt;
	private String inScreenName;
	private String text;
	private long id;
	public boolean isRetweeted;
	private String image_Url;
	private String profileImageUrl;
	private String url;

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
	 * @return the creation time as a Date
	 */
	public Date getCreatedat() {
		return createdat;
	}

	/**
	 * @param createdat
	 *            the creation time as a Date
	 */
	public void setCreatedat(Date createdat) {
		this.createdat = createdat;
	}

	/**
	 * @return the creation time as text
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt
	 *            the creation time as text
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @return the inScreenName
	 */
	public String getInScreenName() {
		return inScreenName;
	}

	/**
	 * @param inScreenName
	 *            the inScreenName to set
	 */
	public void setInScreenName(String inScreenName) {
		this.inScreenName = inScreenName;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return whether the user has retweeted this tweet
	 */
	public boolean isRetweeted() {
		return isRetweeted;
	}

	/**
	 * @param isRetweeted
	 *            whether the user has retweeted this tweet
	 */
	public void setRetweeted(boolean isRetweeted) {
		this.isRetweeted = isRetweeted;
	}

	/**
	 * @return the image_Url
	 */
	public String getImage_Url() {
		return image_Url;
	}

	/**
	 * @param image_Url
	 *            the image_Url to set
	 */
	public void setImage_Url(String image_Url) {
		this.image_Url = image_Url;
	}

	/**
	 * @return the profileImageUrl
	 */
	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	/**
	 * @param profileImageUrl
	 *            the profileImageUrl to set
	 */
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
