package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery picture: the full-size image URL, the thumbnail URL and the picture's name. All
 * fields start null. Parcelable so the whole list can be handed to the full-screen viewer.
 */
public class GalleryBean implements Parcelable {
	private String standard_image;
	private String image_thumbnail;
	private String image_name;

	public GalleryBean() {
	}

	public static final Parcelable.Creator<GalleryBean> CREATOR = new Parcelable.Creator<GalleryBean>() {

		@Override
		public GalleryBean createFromParcel(Parcel source) {
			return new GalleryBean(source);
		}

		@Override
		public GalleryBean[] newArray(int size) {
			return new GalleryBean[size];
		}
	};

	public GalleryBean(Parcel in) {
		// Same order as writeToParcel.
		setStandard_image(in.readString());
		setImage_thumbnail(in.readString());
		setImage_name(in.readString());
	}

	/**
	 * @return the standard_image
	 */
	public String getStandard_image() {
		return standard_image;
	}

	/**
	 * @param standard_image
	 *            the standard_image to set
	 */
	public void setStandard_image(String standard_image) {
		this.standard_image = standard_image;
	}

	/**
	 * @return the image_thumbnail
	 */
	public String getImage_thumbnail() {
		return image_thumbnail;
	}

	/**
	 * @param image_thumbnail
	 *            the image_thumbnail to set
	 */
	public void setImage_thumbnail(String image_thumbnail) {
		this.image_thumbnail = image_thumbnail;
	}

	/**
	 * @return the image_name
	 */
	public String getImage_name() {
		return image_name;
	}

	/**
	 * @param image_name
	 *            the image_name to set
	 */
	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getStandard_image());
		dest.writeString(getImage_thumbnail());
		dest.writeString(getImage_name());
	}
}
