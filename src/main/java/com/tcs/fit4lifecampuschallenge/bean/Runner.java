/*
 * Carries one runner's race data in twenty-six fields and makes it Parcelable so Android can pass
 * it between components. Every value is a String except percentage, which is an int. writeToParcel
 * writes the fields in one fixed sequence, and the private Parcel constructor, reached only
 * through CREATOR, reads them back in that same sequence. No field has an initializer, so anything
 * never set stays null, and a null written to the Parcel comes back as null. The getters and
 * setters only store and return values, with no checking or conversion.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Runner implements Parcelable
{
	private String raceTitle;
	private String bibNumber;
	private String chipCode;
	private String name;
	private String citizenship;
	private String grossTime;
	private String timeTaken;
	private String rank;
	private String category;
	private String eventKey;
	private String categoryRank;

	private String strTime;
	private String gender;
	private String idRace;
	private String idEvent;

	private String clubName;
	private String lastRaceTime;
	private String lastSplitName;
	private String finishStatus;
	/**
	 * Kept as a String and parcelled with writeString like the other text fields.
	 */
	private String isEstimationEnabled;
	
	private String estimatedFinishTime;
	private String startTime;
	private String event_tag;
	/**
	 * The only non-string field; it defaults to 0 and travels through the Parcel with
	 * writeInt/readInt rather than the string calls.
	 */
	private int percentage;
	private String currTime;
	private String distance_covered;
	
	public String getDistance_covered() {
		return distance_covered;
	}

	public void setDistance_covered(String distance_covered) {
		this.distance_covered = distance_covered;
	}

	public String getCurrTime() {
		return currTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public String getEvent_tag() {
		return event_tag;
	}

	public void setEvent_tag(String event_tag) {
		this.event_tag = event_tag;
	}

	public String getEstimatedFinishTime() {
		return estimatedFinishTime;
	}

	public void setEstimatedFinishTime(String estimatedFinishTime) {
		this.estimatedFinishTime = estimatedFinishTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Despite the is- prefix, this returns the stored String, possibly null, not a boolean, so
	 * callers have to interpret its text themselves.
	 */
	public String isEstimationEnabled() {
		return isEstimationEnabled;
	}

	public void setEstimationEnabled(String isEstimationEnabled) {
		this.isEstimationEnabled = isEstimationEnabled;
	}

	public String getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(String finishStatus) {
		this.finishStatus = finishStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	/**
	 * @return the eventKey
	 */
	public String getEventKey() {
		return eventKey;
	}

	public String getLastRaceTime() {
		return lastRaceTime;
	}

	public void setLastRaceTime(String lastRaceTime) {
		this.lastRaceTime = lastRaceTime;
	}

	public String getLastSplitName() {
		return lastSplitName;
	}

	public void setLastSplitName(String lastSplitName) {
		this.lastSplitName = lastSplitName;
	}

	/**
	 * @param eventKey
	 *            the eventKey to set
	 */
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the categoryRank
	 */
	public String getCategoryRank() {
		return categoryRank;
	}

	/**
	 * @param categoryRank
	 *            the categoryRank to set
	 */
	public void setCategoryRank(String categoryRank) {
		this.categoryRank = categoryRank;
	}

	/**
	 * @return the grossTime
	 */
	public String getGrossTime() {
		return grossTime;
	}

	/**
	 * @param grossTime
	 *            the grossTime to set
	 */
	public void setGrossTime(String grossTime) {
		this.grossTime = grossTime;
	}

	/**
	 * @return the rank
	 */
	public String getRank() {
		return rank;
	}

	/**
	 * @return the idRace
	 */
	public String getIdRace() {
		return idRace;
	}

	/**
	 * @param idRace
	 *            the idRace to set
	 */
	public void setIdRace(String idRace) {
		this.idRace = idRace;
	}

	/**
	 * @return the idEvent
	 */
	public String getIdEvent() {
		return idEvent;
	}

	/**
	 * @param idEvent
	 *            the idEvent to set
	 */
	public void setIdEvent(String idEvent) {
		this.idEvent = idEvent;
	}

	/**
	 * @param rank
	 *            the rank to set
	 */
	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * @return the timeTaken
	 */
	public String getTimeTaken() {
		return timeTaken;
	}

	/**
	 * @param timeTaken
	 *            the timeTaken to set
	 */
	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Leaves every String field null and percentage at 0 until the setters are called.
	 */
	public Runner() {

	}

	/**
	 * Private, so instances are rebuilt from a Parcel only through CREATOR. Reads must follow
	 * writeToParcel exactly: bibNumber first, raceTitle ninth, and percentage via readInt as the
	 * twenty-fourth value, then currTime and distance_covered. Reading the int with readString, or
	 * shifting any line, would misalign every value after it.
	 */
	private Runner(Parcel in) {

		setBibNumber(in.readString());
		setChipCode(in.readString());
		setName(in.readString());
		setCitizenship(in.readString());
		setStrTime(in.readString());
		setGender(in.readString());
		setTimeTaken(in.readString());
		setRank(in.readString());
		setRaceTitle(in.readString());
		setIdRace(in.readString());
		setIdEvent(in.readString());
		setGrossTime(in.readString());
		setCategoryRank(in.readString());
		setCategory(in.readString());
		setEventKey(in.readString());
		setClubName(in.readString());
		setLastRaceTime(in.readString());
		setLastSplitName(in.readString());
		setFinishStatus(in.readString());
		setEstimationEnabled(in.readString());
		setStartTime(in.readString());
		setEstimatedFinishTime(in.readString());
		setEvent_tag(in.readString());
		setPercentage(in.readInt());
		setCurrTime(in.readString());
		setDistance_covered(in.readString());
		
	}
	
	/**
	 * @return the raceTitle
	 */
	public String getRaceTitle() {
		return raceTitle;
	}

	/**
	 * @param raceTitle
	 *            the raceTitle to set
	 */
	public void setRaceTitle(String raceTitle) {
		this.raceTitle = raceTitle;
	}

	/**
	 * @return the bibNumber
	 */
	public String getBibNumber() {
		return bibNumber;
	}

	/**
	 * @param bibNumber
	 *            the bibNumber to set
	 */
	public void setBibNumber(String bibNumber) {
		this.bibNumber = bibNumber;
	}

	/**
	 * @return the chipCode
	 */
	public String getChipCode() {
		return chipCode;
	}

	/**
	 * @param chipCode
	 *            the chipCode to set
	 */
	public void setChipCode(String chipCode) {
		this.chipCode = chipCode;
	}

	/**
	 * @return the citizenship
	 */
	public String getCitizenship() {
		return citizenship;
	}

	/**
	 * @param citizenship
	 *            the citizenship to set
	 */
	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}

	/**
	 * @return the strTime
	 */
	public String getStrTime() {
		return strTime;
	}

	/**
	 * @param strTime
	 *            the strTime to set
	 */
	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	/**
	 * Returns 0 because only strings and one int are written, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order differs from the field declaration order and is mirrored by the Parcel
	 * constructor, so a field added here must be read back at the same position there. writeString
	 * accepts null, so unset fields are written as nulls rather than failing.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(getBibNumber());
		dest.writeString(getChipCode());
		dest.writeString(getName());
		dest.writeString(getCitizenship());
		dest.writeString(getStrTime());
		dest.writeString(getGender());
		dest.writeString(getTimeTaken());
		dest.writeString(getRank());
		dest.writeString(getRaceTitle());
		dest.writeString(getIdRace());
		dest.writeString(getIdEvent());
		dest.writeString(getGrossTime());
		dest.writeString(getCategoryRank());
		dest.writeString(getCategory());
		dest.writeString(getEventKey());
		dest.writeString(getClubName());
		dest.writeString(getLastRaceTime());
		dest.writeString(getLastSplitName());
		dest.writeString(getFinishStatus());
		dest.writeString(isEstimationEnabled());
		dest.writeString(getStartTime());
		dest.writeString(getEstimatedFinishTime());
		dest.writeString(getEvent_tag());
		dest.writeInt(getPercentage());
		dest.writeString(getCurrTime());
		dest.writeString(getDistance_covered());
	}

	/**
	 * Static field Android finds by name to unmarshal a Runner; newArray returns an array of nulls
	 * for the framework to fill.
	 */
	public static final Parcelable.Creator<Runner> CREATOR = new Parcelable.Creator<Runner>() {
		@Override
		public Runner createFromParcel(Parcel in) {
			return new Runner(in);
		}

		@Override
		public Runner[] newArray(int size) {
			return new Runner[size];
		}
	};

}
