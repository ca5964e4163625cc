/*
 * Holds one result row as eighteen string fields and lets Android pass it between components
 * through a Parcel. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor reads them back in that same sequence. CREATOR is the hook Android uses to rebuild
 * single instances and arrays. Each field starts as an empty string, so a bean built with the
 * no-argument constructor returns "" rather than null from any getter whose setter was never
 * called.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultsDataBean implements Parcelable {

	/**
	 * The "" initializers only cover fresh beans; a setter called with null, or a null that
	 * writeToParcel wrote and the Parcel constructor read back, leaves the field null.
	 */
	private String name	=	"";
	private String overallPos	=	"";
	private String genderPos	=	"";
	private String netTime	=	"";
	private String finishedStatus	=	"";
	
	private String category	=	""; 
	
	private String eventKey="";
	private String eventTitle="";
	private String idParticipant="";
	private String gender	=	"";
	
	
    private String firstname	=	"";
	private String lastname	=	"";
	private String rank	=	"";
	private String nationality	=	"";
	private String club	=	"";
	private String bibno	=	"";
	private String finishTime	=	"";
	private String categoryPos	=	"";
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getOverallPos() {
		return overallPos;
	}

	public void setOverallPos(String overallPos) {
		this.overallPos = overallPos;
	}

	public String getCategoryPos() {
		return categoryPos;
	}

	public void setCategoryPos(String categoryPos) {
		this.categoryPos = categoryPos;
	}

	public String getGenderPos() {
		return genderPos;
	}

	public void setGenderPos(String genderPos) {
		this.genderPos = genderPos;
	}

	public String getNetTime() {
		return netTime;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public String getFinishedStatus() {
		return finishedStatus;
	}

	public void setFinishedStatus(String finishedStatus) {
		this.finishedStatus = finishedStatus;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getIdParticipant() {
		return idParticipant;
	}

	public void setIdParticipant(String idParticipant) {
		this.idParticipant = idParticipant;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getBibno() {
		return bibno;
	}

	public void setBibno(String bibno) {
		this.bibno = bibno;
	}
	
	/**
	 * Android looks up this static field by name when unmarshalling; createFromParcel delegates to
	 * the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ResultsDataBean> CREATOR = new Parcelable.Creator<ResultsDataBean>(){
		public ResultsDataBean createFromParcel(Parcel in) {
			return new ResultsDataBean(in);
		}
		public ResultsDataBean[] newArray(int size) {
			return new ResultsDataBean[size];
		}
	};
	
	/**
	 * Leaves every field at its "" default until the setters fill it.
	 */
	public ResultsDataBean() {

	}
	
	// Read order must match the write order in writeToParcel
	public ResultsDataBean(Parcel in) {
		// Field initializers have already run, so each readString overwrites the "" default.
		// Reading starts at firstname because writeToParcel starts there, and a new field needs a
		// read here and a write there at the same position.
		setFirstname(in.readString());
		setLastname(in.readString());
		setBibno(in.readString());
		setRank(in.readString());
		setNationality(in.readString());
		setClub(in.readString());
		setFinishTime(in.readString());
		setEventKey(in.readString());
		setEventTitle(in.readString());
		setIdParticipant(in.readString());
		setCategory(in.readString());
		setCategoryPos(in.readString());
		setFinishedStatus(in.readString());
		setGender(in.readString());
		setGenderPos(in.readString());
		setNetTime(in.readString());
		setOverallPos(in.readString());
		setName(in.readString());
	}
	
	/**
	 * Returns 0 because the bean writes only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes firstname first and name last. This sequence, not the field declaration order, is
		// what the Parcel constructor depends on, so moving one line here without moving its read
		// shifts every later value into the wrong field.
		dest.writeString(getFirstname());
		dest.writeString(getLastname());
		dest.writeString(getBibno());
		dest.writeString(getRank());
		dest.writeString(getNationality());
		dest.writeString(getClub());
		dest.writeString(getFinishTime());
		dest.writeString(getEventKey());
		dest.writeString(getEventTitle());
		dest.writeString(getIdParticipant());
		dest.writeString(getCategory());
		dest.writeString(getCategoryPos());
		dest.writeString(getFinishedStatus());
		dest.writeString(getGender());
		dest.writeString(getGenderPos());
		dest.writeString(getNetTime());
		dest.writeString(getOverallPos());
		dest.writeString(getName());
	}
	
}
