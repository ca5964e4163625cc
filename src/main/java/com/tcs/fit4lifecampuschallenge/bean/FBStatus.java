package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status entry that holds every field as a string, share_count included. All fields start empty.
 */
public class FBStatus implements Parcelable
{
	private String name="";
	private String id="";
	private String createdDate="";
	private String message="";
	private String statusType="";
	private String link="";
	private String thumbnail="";
	private String standardimage="";
	private String object_id="";
	private String share_count="";
	
	
	/**
	 * @return the share_count
	 */
	public String getShare_count() {
		return share_count;
	}

	/**
	 * @param share_count the share_count to set
	 */
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	/**
	 * @return the object_id
	 */
	public String getObject_id() {
		return object_id;
	}

	/**
	 * @param object_id the object_id to set
	 */
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail the thumbnail to set
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return the standardimage
	 */
	public String getStandardimage() {
		return standardimage;
	}

	/**
	 * @param standardimage the standardimage to set
	 */
	public void setStandardimage(String standardimage) {
		this.standardimage = standardimage;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	public static final Parcelable.Creator<FBStatus> CREATOR= new Parcelable.Creator<FBStatus>() 
	{
		
		// Builds through the no-arg constructor and setters. Reads follow writeToParcel's order
		// (id first, name sixth), not the order the fields are declared in. Every slot is a
		// string, so a swap here puts values in the wrong fields without any error.
		@Override
		public FBStatus createFromParcel(Parcel source)
		{
			FBStatus fbst=new FBStatus();
			fbst.setId(source.readString());
			fbst.setCreatedDate(source.readString());
			fbst.setMessage(source.readString());
			fbst.setStatusType(source.readString());
			fbst.setLink(source.readString());
			fbst.setName(source.readString());
			fbst.setThumbnail(source.readString());
			fbst.setStandardimage(source.readString());
			fbst.setObject_id(source.readString());
			fbst.setShare_count(source.readString());
			return fbst;
		}

		@Override
		public FBStatus[] newArray(int size)
		{
			return new FBStatus[size];
		}
	};

	/**
	 * @param link the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the statusType
	 */
	public String getStatusType() {
		return statusType;
	}

	/**
	 * @param statusType the statusType to set
	 */
	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A new field must be added at the same position here and in CREATOR.createFromParcel.
		// Otherwise every later value shifts by one slot.
		dest.writeString(this.getId());
		dest.writeString(this.getCreatedDate());
		dest.writeString(this.getMessage());
		dest.writeString(this.getStatusType());
		dest.writeString(this.getLink());
		dest.writeString(this.getName());
		dest.writeString(this.getThumbnail());
		dest.writeString(this.getStandardimage());
		dest.writeString(this.getObject_id());
		dest.writeString(this.getShare_count());
	}

}
