package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Estimate for a checkpoint, passed between components as a Parcelable. The strings start empty,
 * speed starts at 0 and estimation starts false.
 */
public class EstimationBean implements Parcelable
{
	private String checkpoint_name="";
	private String timeDay="";
	private String currentTime="";
	private double speed;
	private boolean estimation;
	
	
	public static final Parcelable.Creator<EstimationBean> CREATOR= new Parcelable.Creator<EstimationBean>() 
	{
		
		@Override
		public EstimationBean createFromParcel(Parcel source)
		{
			return new EstimationBean(source);
		}

		@Override
		public EstimationBean[] newArray(int size)
		{
			return new EstimationBean[size];
		}
	};


	public EstimationBean()
	{
		super();
	}

	// Reads fields in the same order writeToParcel writes them
	private EstimationBean(Parcel in)
	{
		setCheckpoint_name(in.readString());
		setTimeDay(in.readString());
		setSpeed(in.readDouble());
		setCurrentTime(in.readString());
		setEstimation(in.readByte()!=0);
		
	}

	/**
	 * @return the currentTime
	 */
	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * @param currentTime the currentTime to set
	 */
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * @return the speed
	 */
	public double getSpeed() {
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * @return the checkpoint_name
	 */
	public String getCheckpoint_name()
	{
		return checkpoint_name;
	}

	/**
	 * @param checkpoint_name the checkpoint_name to set
	 */
	public void setCheckpoint_name(String checkpoint_name)
	{
		this.checkpoint_name = checkpoint_name;
	}

	

	/**
	 * @param estimation the estimation to set
	 */
	public void setEstimation(boolean estimation) {
		this.estimation = estimation;
	}

	
	/**
	 * @return the timeDay
	 */
	public String getTimeDay() {
		return timeDay;
	}

	/**
	 * @param timeDay the timeDay to set
	 */
	public void setTimeDay(String timeDay) {
		this.timeDay = timeDay;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.getCheckpoint_name());
		dest.writeString(this.getTimeDay());
		// speed sits between timeDay and currentTime in the parcel, not in declaration order. The
		// Parcel constructor reads it from that same slot.
		dest.writeDouble(this.getSpeed());
		dest.writeString(this.getCurrentTime());
		// The boolean travels as one byte, 1 or 0. Reading treats any nonzero byte as true.
		dest.writeByte((byte) (estimation?1:0));
		
	}

}
