/*
 * Holds a month label and a list of FitnessRunnerBean entries, and flattens both into an Android
 * Parcel so the group can be passed between components. writeToParcel writes the month and then
 * the list, and the Parcel constructor reads them back in that same order.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FitnessCompareBean implements Parcelable
{
	private String month="";
	private ArrayList<FitnessRunnerBean> frbean=new ArrayList<FitnessRunnerBean>();
	

	public FitnessCompareBean()
	{
		super();
	}

	public static final Parcelable.Creator CREATOR=new Parcelable.Creator() 
	{
			
			@Override
			public FitnessCompareBean createFromParcel(Parcel source)
			{
				return new FitnessCompareBean(source);
			}

			@Override
			public FitnessCompareBean[] newArray(int size)
			{
				return new FitnessCompareBean[size];
			}
	};
	
	public FitnessCompareBean(Parcel in)
	{
		setMonth(in.readString());
		// frbean is already an empty list from its field initializer, which runs before this
		// constructor body, so readTypedList fills it in place, rebuilding each element with
		// FitnessRunnerBean.CREATOR.
		in.readTypedList(frbean, FitnessRunnerBean.CREATOR);

	}
	/**
	 * @return the month
	 */
	public String getMonth() {
		return month;
	}
	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		this.month = month;
	}
	
	/**
	 * @return the frbean
	 */
	public ArrayList<FitnessRunnerBean> getFrbean() {
		return frbean;
	}

	/**
	 * @param frbean the frbean to set
	 */
	public void setFrbean(ArrayList<FitnessRunnerBean> frbean) {
		this.frbean = frbean;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
		dest.writeString(this.getMonth());
		dest.writeTypedList(this.getFrbean());
	}

}
