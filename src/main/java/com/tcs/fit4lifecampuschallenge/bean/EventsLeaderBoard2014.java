package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Leaderboard event entry passed as a Parcelable. All three strings start empty, so a fresh
 * instance never returns null from its getters.
 */
public class EventsLeaderBoard2014 implements Parcelable
{
	private String mainEvent="";
	private String eventKeyCode="";
	private String eventTitle="";
	/**
	 * @return the eventTitle
	 */
	public String getEventTitle()
	{
		return eventTitle;
	}

	/**
	 * @param eventTitle the eventTitle to set
	 */
	public void setEventTitle(String eventTitle)
	{
		this.eventTitle = eventTitle;
	}

	public static final Parcelable.Creator<EventsLeaderBoard2014> CREATOR=new Parcelable.Creator<EventsLeaderBoard2014>() 
	{
		
		@Override
		public EventsLeaderBoard2014 createFromParcel(Parcel source)
		{
			return new EventsLeaderBoard2014(source);
		}

		@Override
		public EventsLeaderBoard2014[] newArray(int size)
		{
			return new EventsLeaderBoard2014[size];
		}
	};
	
	public EventsLeaderBoard2014()
	{
	}
	
	// Reads fields in the same order writeToParcel writes them
	public EventsLeaderBoard2014(Parcel in)
	{
		setMainEvent(in.readString());
		setEventKeyCode(in.readString());
		setEventTitle(in.readString());
	}

	/**
	 * @return the mainEvent
	 */
	public String getMainEvent() {
		return mainEvent;
	}

	/**
	 * @param mainEvent the mainEvent to set
	 */
	public void setMainEvent(String mainEvent) {
		this.mainEvent = mainEvent;
	}

	

	/**
	 * @return the eventKeyCode
	 */
	public String getEventKeyCode()
	{
		return eventKeyCode;
	}

	/**
	 * @param eventKeyCode the eventKeyCode to set
	 */
	public void setEventKeyCode(String eventKeyCode)
	{
		this.eventKeyCode = eventKeyCode;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order is mainEvent, eventKeyCode, eventTitle. The Parcel constructor reads them in
		// this order, so both sides must change together.
		dest.writeString(this.getMainEvent());
		dest.writeString(this.getEventKeyCode());
		dest.writeString(this.getEventTitle());
	}

}
