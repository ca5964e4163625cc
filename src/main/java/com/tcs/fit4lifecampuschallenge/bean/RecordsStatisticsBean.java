/*
 * Pairs an event name with a participant count and passes them through an Android Parcel, writing
 * the string first and the int second.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordsStatisticsBean implements Parcelable
{
	private String eventName="";
	/**
	 * Defaults to 0 when built with the no-arg constructor, while eventName defaults to an empty
	 * string.
	 */
	private int numParticapants;
	public static final Parcelable.Creator<RecordsStatisticsBean> CREATOR=new Parcelable.Creator<RecordsStatisticsBean>() 
	{
		
		@Override
		public RecordsStatisticsBean createFromParcel(Parcel source)
		{
			return new RecordsStatisticsBean(source);
		}

		@Override
		public RecordsStatisticsBean[] newArray(int size)
		{
			return new RecordsStatisticsBean[size];
		}
	};
	
	public RecordsStatisticsBean()
	{
		
	}
	
	public RecordsStatisticsBean(Parcel in)
	{
		setEventName(in.readString());
		// Must follow readString because writeToParcel writes eventName before the count; swapping
		// the two reads would take the string's data for the int.
		setNumParticapants(in.readInt());
	}
	
	/**
	 * @return the eventName
	 */
	public String getEventName()
	{
		return eventName;
	}

	/**
	 * @param eventName the eventName to set
	 */
	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}

	/**
	 * @return the numParticapants
	 */
	public int getNumParticapants()
	{
		return numParticapants;
	}

	/**
	 * @param numParticapants the numParticapants to set
	 */
	public void setNumParticapants(int numParticapants)
	{
		this.numParticapants = numParticapants;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.getEventName());
		dest.writeInt(this.getNumParticapants());
	}

}
