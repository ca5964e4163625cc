package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record holder entry passed as a Parcelable.
 */
public class RecordRunnerBean implements Parcelable
{
	private String name="";
	private String country="";
	private String marathon_name="";
	private String finish_time="";
	/**
	 * year alone starts null. A fresh instance returns null from getYear, while the other getters
	 * return empty strings.
	 */
	private String year;
	private String target_time="";
	private String club_name="";
	
	
	 public static final Parcelable.Creator<RecordRunnerBean> CREATOR=new Parcelable.Creator<RecordRunnerBean>() 
	    {
	    	@Override
	    	public RecordRunnerBean createFromParcel(Parcel source)
	    	{
	    		return new RecordRunnerBean(source);
	    	}

	    	@Override
	    	public RecordRunnerBean[] newArray(int size)
	    	{
	    	    return new RecordRunnerBean[size];
	    	}
	    	
	    	
	    };
	    
	public RecordRunnerBean()
	{
		
	}
	
	// Reads fields in the same order writeToParcel writes them
	public RecordRunnerBean(Parcel in)
	{
		setName(in.readString());
		setCountry(in.readString());
		setMarathon_name(in.readString());
		setTarget_time(in.readString());
		setClub_name(in.readString());
		// A null year is written and read back as null.
		setYear(in.readString());
		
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
	 * @return the club_name
	 */
	public String getClub_name() {
		return club_name;
	}

	/**
	 * @param club_name the club_name to set
	 */
	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the marathon_name
	 */
	public String getMarathon_name() {
		return marathon_name;
	}

	/**
	 * @param marathon_name the marathon_name to set
	 */
	public void setMarathon_name(String marathon_name) {
		this.marathon_name = marathon_name;
	}

	/**
	 * @return the target_time
	 */
	public String getTarget_time() {
		return target_time;
	}

	/**
	 * @param target_time the target_time to set
	 */
	public void setTarget_time(String target_time) {
		this.target_time = target_time;
	}
	
	
	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Six strings are written in this order: name, country, marathon_name, target_time,
		// club_name, year. The Parcel constructor reads the same sequence. Because all slots are
		// strings, a mismatch shifts values without failing.
		dest.writeString(this.getName());
		dest.writeString(this.getCountry());
		dest.writeString(this.getMarathon_name());
		dest.writeString(this.getTarget_time());
		dest.writeString(this.getClub_name());
		dest.writeString(this.getYear());
	}

}
