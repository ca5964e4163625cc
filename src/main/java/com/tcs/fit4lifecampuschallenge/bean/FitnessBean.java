package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved fitness day as sent by the server, every value kept as text: date "yyyy-MM-dd",
 * distance in km, pace in min/km, calories, and the time taken in seconds. All fields start
 * empty.
 */
public class FitnessBean implements Parcelable {
	private String distance = "";
	private String date = "";
	private String pace = "";
	private String calories = "";
	private String timeTaken = "";

	public FitnessBean() {
	}

	public static final Parcelable.Creator<FitnessBean> CREATOR = new Parcelable.Creator<FitnessBean>() {

		@Override
		public FitnessBean createFromParcel(Parcel source) {
			return new FitnessBean(source);
		}

		@Override
		public FitnessBean[] newArray(int size) {
			return new FitnessBean[size];
		}
	};

	public FitnessBean(Parcel in) {
		// Same order as writeToParcel.
		setDistance(in.readString());
		setDate(in.readString());
		setPace(in.readString());
		setCalories(in.readString());
		setTimeTaken(in.readString());
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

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
	 * @return the pace
	 */
	public String getPace() {
		return pace;
	}

	/**
	 * @param pace
	 *            the pace to set
	 */
	public void setPace(String pace) {
		this.pace = pace;
	}

	/**
	 * @return the calories
	 */
	public String getCalories() {
		return calories;
	}

	/**
	 * @param calories
	 *            the calories to set
	 */
	public void setCalories(String calories) {
		this.calories = calories;
	}

	/**
	 * @return the timeTaken
	 */
	public String getTimeTaken() {
		return timeTaken;
	}

	/**
	 * @param timeTaken
	 *            the timeTaken to set
	 */
	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getDistance());
		dest.writeString(getDate());
		dest.writeString(getPace());
		dest.writeString(getCalories());
		dest.writeString(getTimeTaken());
	}
}
