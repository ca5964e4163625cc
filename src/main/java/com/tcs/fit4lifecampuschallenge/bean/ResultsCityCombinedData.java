package com.tcs.fit4lifecampuschallenge.bean;

public class ResultsCityCombinedData
{
	
	public String cityName;
	public ResultsCombinedBean combinedData;
	
	/**
	 * Ensures cityName and combinedData are never null at construction. The lists inside
	 * combinedData still start null.
	 */
	public ResultsCityCombinedData()
	{
		cityName="";
		combinedData=new ResultsCombinedBean();
	}
	
	/**
	 * @return the cityName
	 */
	public String getCityName()
	{
		return cityName;
	}
	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	/**
	 * @return the combinedData
	 */
	public ResultsCombinedBean getCombinedData()
	{
		return combinedData;
	}
	/**
	 * @param combinedData the combinedData to set
	 */
	public void setCombinedData(ResultsCombinedBean combinedData)
	{
		this.combinedData = combinedData;
	}
	

}
