package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * Groups one city name with its event details. This class is not Parcelable. The list starts empty
 * rather than null, and the fields are public as well as having accessors.
 */
public class RaceInfoDetailBean
{

	
	public String city_Name="";
	public ArrayList<VersionBeanNew> eventDetailsList=new ArrayList<VersionBeanNew>();
	
	
	/**
	 * @return the city_Name
	 */
	public String getCity_Name()
	{
		return city_Name;
	}
	/**
	 * @param city_Name the city_Name to set
	 */
	public void setCity_Name(String city_Name)
	{
		this.city_Name = city_Name;
	}
	/**
	 * @return the eventDetailsList
	 */
	public ArrayList<VersionBeanNew> getEventDetailsList()
	{
		return eventDetailsList;
	}
	/**
	 * @param eventDetailsList the eventDetailsList to set
	 */
	public void setEventDetailsList(ArrayList<VersionBeanNew> eventDetailsList)
	{
		this.eventDetailsList = eventDetailsList;
	}
	
	
	
}
