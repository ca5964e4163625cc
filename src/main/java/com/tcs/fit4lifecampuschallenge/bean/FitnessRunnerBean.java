/*
 * Carries one runner's fb_id and fb_name together with a list of FitnessBean records, and is
 * itself the element type that FitnessCompareBean parcels as a typed list. Fields are written as
 * fb_id, fb_name, then the list, and the Parcel constructor must read them in exactly that order,
 * since a Parcel stores values by position and not by name.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FitnessRunnerBean implements Parcelable {


	
	
	private String fb_name ="";
	private String fb_id ="";
	private ArrayList<FitnessBean> array_ftb=new ArrayList<FitnessBean>();
	
	
	
	public FitnessRunnerBean() {
		super();
	}
	
	public static final Parcelable.Creator CREATOR=new Parcelable.Creator() 
	{
			
			@Override
			public FitnessRunnerBean createFromParcel(Parcel source)
			{
				return new FitnessRunnerBean(source);
			}

			@Override
			public FitnessRunnerBean[] newArray(int size)
			{
				return new FitnessRunnerBean[size];
			}
	};
	
	public FitnessRunnerBean(Parcel in)
	{
		setFb_id(in.readString());
		setFb_name(in.readString());
		// array_ftb is created empty by its initializer before this body runs, so the typed list
		// is read straight into it, with each element rebuilt by FitnessBean.CREATOR.
		in.readTypedList(array_ftb, FitnessBean.CREATOR);
	}
	/**
	 * @return the fb_name
	 */
	public String getFb_name() {
		return fb_name;
	}
	/**
	 * @param fb_name the fb_name to set
	 */
	public void setFb_name(String fb_name) {
		this.fb_name = fb_name;
	}
	/**
	 * @return the fb_id
	 */
	public String getFb_id() {
		return fb_id;
	}
	/**
	 * @param fb_id the fb_id to set
	 */
	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}
	/**
	 * @return the array_ftb
	 */
	public ArrayList<FitnessBean> getArray_ftb() {
		return array_ftb;
	}
	/**
	 * @param array_ftb the array_ftb to set
	 */
	public void setArray_ftb(ArrayList<FitnessBean> array_ftb) {
		this.array_ftb = array_ftb;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.getFb_id());
		dest.writeString(this.getFb_name());
		dest.writeTypedList(this.getArray_ftb());
	}

}
