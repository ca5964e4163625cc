/*
 * Holds twelve text attributes of one audio track, such as ids, album, artist, title, duration and
 * location, and moves them through an Android Parcel. The fields are package-private and have
 * getters only, so code outside this package gets values in through the Parcel constructor;
 * writeToParcel and that constructor share one field order.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBean implements Parcelable
{

		/**
		 * Each field starts as an empty string, so an instance built with the no-arg constructor
		 * returns "" from every getter rather than null.
		 */
		String _id="";
		String audio_id="";
		String album_id="";
		String artist="";
		String album="";
		String title="";
		String duration="";
		String location="";
		String composer="";
		String playorder="";
		String date_modified="";
		String is_Music="";
		
		public static final Parcelable.Creator CREATOR=new Parcelable.Creator() 
		{
			
			@Override
			public MusicBean createFromParcel(Parcel source)
			{
				return new MusicBean(source);
			}

			@Override
			public MusicBean[] newArray(int size)
			{
				return new MusicBean[size];
			}
		};
	
	public MusicBean()
	{
		super();
	}

	/**
	 * Reads the twelve strings in the order _id, album, artist, audio_id, composer, date_modified,
	 * duration, location, playorder, title, is_Music, album_id, which differs from the declaration
	 * order; a new field must go in at the same position here and in writeToParcel.
	 */
	public MusicBean(Parcel in)
	{
		_id=in.readString();
		album=in.readString();
		artist=in.readString();
		audio_id=in.readString();
		composer=in.readString();
		date_modified=in.readString();
		duration=in.readString();
		location=in.readString();
		playorder=in.readString();
		title=in.readString();
		is_Music=in.readString();
		album_id=in.readString();
		
	}
	
	
	
	/**
	 * @return the album_id
	 */
	public String getAlbum_id() {
		return album_id;
	}

	public String getIs_Music()
	{
		return is_Music;
	}

	/**
	 * @return the _id
	 */
	public String get_id() {
		return _id;
	}

	/**
	 * @return the audio_id
	 */
	public String getAudio_id() {
		return audio_id;
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @return the album
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the composer
	 */
	public String getComposer() {
		return composer;
	}

	/**
	 * @return the playorder
	 */
	public String getPlayorder() {
		return playorder;
	}

	/**
	 * @return the date_modified
	 */
	public String getDate_modified() {
		return date_modified;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.get_id());
		dest.writeString(this.getAlbum());
		dest.writeString(this.getArtist());
		dest.writeString(this.getAudio_id());
		dest.writeString(this.getComposer());
		dest.writeString(this.getDate_modified());
		dest.writeString(this.getDuration());
		dest.writeString(this.getLocation());
		dest.writeString(this.getPlayorder());
		dest.writeString(this.getTitle());
		dest.writeString(this.getIs_Music());
		dest.writeString(this.getAlbum_id());
	}

}
