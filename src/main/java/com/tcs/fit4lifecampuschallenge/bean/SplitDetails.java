/*
 * Holds the timing and ranking values for one split plus four boolean flags, and makes them
 * Parcelable. writeToParcel sends two strings, then the four booleans as ints, then nine more
 * strings. The private Parcel constructor reads that same sequence and is reached only through
 * CREATOR.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitDetails implements Parcelable{
	private String splitDetail;
	private String strSplitTime;
	/**
	 * The four booleans start false, so a SplitDetails built with the no-argument constructor has
	 * every flag off; the String fields have no initializer and start null.
	 */
	private boolean strEstimated=false;
	private boolean showInMyFullResults=false;
	private boolean showinMyResults=false;
	private boolean showinMySplits=false;
	private String legTime;
	private String raceTime;
	private String splitTOD;
	private String timeFromPreviousSplit;
	private String rank;
	private String catRank;
	private String genderRank;
	private String absTime;
	private String pace;
	public String getPace() {
		return pace;
	}
	public void setPace(String pace) {
		this.pace = pace;
	}
	public String getAbsTime() {
		return absTime;
	}
	public void setAbsTime(String absTime) {
		this.absTime = absTime;
	}
	public String getGenderRank() {
		return genderRank;
	}
	public void setGenderRank(String genderRank) {
		this.genderRank = genderRank;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getCatRank() {
		return catRank;
	}
	public void setCatRank(String catRank) {
		this.catRank = catRank;
	}
	public boolean isShowinMySplits() {
		return showinMySplits;
	}
	public void setShowinMySplits(boolean showinMySplits) {
		this.showinMySplits = showinMySplits;
	}
	public boolean isShowinMyResults() {
		return showinMyResults;
	}
	public void setShowinMyResults(boolean showinMyResults) {
		this.showinMyResults = showinMyResults;
	}
	public boolean isShowInMyFullResults() {
		return showInMyFullResults;
	}
	public void setShowInMyFullResults(boolean showInMyFullResults) {
		this.showInMyFullResults = showInMyFullResults;
	}
	public String getRaceTime() {
		return raceTime;
	}
	public void setRaceTime(String raceTime) {
		this.raceTime = raceTime;
	}
	public String getLegTime() {
		return legTime;
	}
	public void setLegTime(String legTime) {
		this.legTime = legTime;
	}
	public String getTimeFromPreviousSplit() {
		return timeFromPreviousSplit;
	}
	public void setTimeFromPreviousSplit(String timeFromPreviousSplit) {
		this.timeFromPreviousSplit = timeFromPreviousSplit;
	}
	public String getSplitTOD() {
		return splitTOD;
	}
	public void setSplitTOD(String splitTOD) {
		this.splitTOD = splitTOD;
	}
	public boolean isStrEstimated() {
		return strEstimated;
	}
	public void setStrEstimated(boolean strEstimated) {
		this.strEstimated = strEstimated;
	}
	public SplitDetails()
	{

	}
	/**
	 * Each flag is read as an int and becomes true only when it equals 1, matching the 1 or 0 that
	 * writeToParcel writes; any other int reads as false. The four reads must stay in the order
	 * strEstimated, showInMyFullResults, showinMyResults, showinMySplits, because all are plain
	 * ints and a swap would go unnoticed.
	 */
	private SplitDetails(Parcel in)
	{
		setSplitDetail(in.readString());
		setStrSplitTime(in.readString());
		setStrEstimated(in.readInt()==1?true:false);
		setShowInMyFullResults(in.readInt()==1?true:false);
		setShowinMyResults(in.readInt()==1?true:false);
		setShowinMySplits(in.readInt()==1?true:false);
		setLegTime(in.readString());
		setRaceTime(in.readString());
		setSplitTOD(in.readString());
		setTimeFromPreviousSplit(in.readString());
		setRank(in.readString());
		setCatRank(in.readString());
		setGenderRank(in.readString());
		setAbsTime(in.readString());
		setPace(in.readString());
	}
	public String getSplitDetail() {
		return splitDetail;
	}
	public void setSplitDetail(String splitDetail) {
		this.splitDetail = splitDetail;
	}
	public String getStrSplitTime() {
		return strSplitTime;
	}
	public void setStrSplitTime(String strSplitTime) {
		this.strSplitTime = strSplitTime;
	}
	/**
	 * Returns 0 because only strings and ints are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Each flag goes out as 1 for true or 0 for false, and the constructor's ==1 test turns it
	 * back. Adding a field means adding a write here and a read at the same position in the
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getSplitDetail());
		dest.writeString(getStrSplitTime());
		dest.writeInt(isStrEstimated()?1:0);
		dest.writeInt(isShowInMyFullResults()?1:0);
		dest.writeInt(isShowinMyResults()?1:0);
		dest.writeInt(isShowinMySplits()?1:0);
		dest.writeString(getLegTime());
		dest.writeString(getRaceTime());
		dest.writeString(getSplitTOD());
		dest.writeString(getTimeFromPreviousSplit());
		dest.writeString(getRank());
		dest.writeString(getCatRank());
		dest.writeString(getGenderRank());
		dest.writeString(getAbsTime());
		dest.writeString(getPace());
	}
	/**
	 * Static field Android looks up by name to rebuild SplitDetails instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SplitDetails> CREATOR = new Parcelable.Creator<SplitDetails>() {
		@Override
		public SplitDetails createFromParcel(Parcel in) {
			return new SplitDetails(in);
		}

		@Override
		public SplitDetails[] newArray(int size) {
			return new SplitDetails[size];
		}
	};
}
