/*
 * Holds one Instagram media record with image URLs, owner details, caption, counts and several id
 * and URL fields, exposed as public fields with getters and no setters. writeToParcel flattens
 * every field to a string in a fixed order, and CREATOR rebuilds an instance by assigning the
 * public fields in that same order.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InstagramImage implements Parcelable
{
		 /**
		  * Only full_name and caption start as empty strings; the other string fields stay null
		  * until assigned, and Parcel.writeString and readString carry a null through unchanged.
		  */
		 public String thumbnail,low_resolution,standard_resolution,permalink,username,user_id,
		 full_name="",caption="",id;
		 
		 public String taken_at;
		 public int liker_count,comment_count;
		 public String next_max_tag_id,next_min_id,min_tag_id,next_url;
		 
		 /**
		 * @return the thumbnail
		 */
		public String getThumbnail() {
			return thumbnail;
		}

		/**
		 * @return the low_resolution
		 */
		public String getLow_resolution() {
			return low_resolution;
		}

		/**
		 * @return the standard_resolution
		 */
		public String getStandard_resolution() {
			return standard_resolution;
		}

		/**
		 * @return the permalink
		 */
		public String getPermalink() {
			return permalink;
		}

		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}

		/**
		 * @return the user_id
		 */
		public String getUser_id() {
			return user_id;
		}

		/**
		 * @return the full_name
		 */
		public String getFull_name() {
			return full_name;
		}

		/**
		 * @return the caption
		 */
		public String getCaption() {
			return caption;
		}

		
		/**
		 * @return the taken_at
		 */
		public String getTaken_at() {
			return taken_at;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @return the liker_count
		 */
		public int getLiker_count() {
			return liker_count;
		}

		/**
		 * @return the comment_count
		 */
		public int getComment_count() {
			return comment_count;
		}

		/**
		 * @return the next_max_tag_id
		 */
		public String getNext_max_tag_id() {
			return next_max_tag_id;
		}

		/**
		 * @return the next_min_id
		 */
		public String getNext_min_id() {
			return next_min_id;
		}

		/**
		 * @return the min_tag_id
		 */
		public String getMin_tag_id() {
			return min_tag_id;
		}

		/**
		 * @return the next_url
		 */
		public String getNext_url() {
			return next_url;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
			// The id is written twice, so the stream holds 17 strings; the reader consumes two
			// strings for id so that every later field stays at the right position.
			dest.writeString(this.getId());
			dest.writeString(this.id);
			dest.writeString(this.getFull_name());
			dest.writeString(this.getCaption());
			dest.writeString(this.getLow_resolution());
			dest.writeString(this.getMin_tag_id());
			dest.writeString(this.getNext_max_tag_id());
			dest.writeString(this.getNext_min_id());
			dest.writeString(this.getNext_url());
			dest.writeString(this.getPermalink());
			dest.writeString(this.getStandard_resolution());
			dest.writeString(this.getTaken_at());
			dest.writeString(this.getThumbnail());
			dest.writeString(this.getUser_id());
			dest.writeString(this.getUsername());
			// The two counts travel as decimal strings, so 42 is written as "42" and
			// createFromParcel turns it back with Integer.parseInt; comment_count comes before
			// liker_count on both sides.
			dest.writeString(this.getComment_count()+"");
			dest.writeString(this.getLiker_count()+"");
			
			
		}

		/**
		 * Reads the seventeen strings back in the order writeToParcel wrote them.
		 */
		public static final Parcelable.Creator<InstagramImage> CREATOR = new Parcelable.Creator<InstagramImage>() {
			@Override
			public InstagramImage createFromParcel(Parcel in) {
				// A fresh instance is filled field by field because the class has no Parcel
				// constructor, so any change to the order here must be made in writeToParcel as
				// well.
				InstagramImage image = new InstagramImage();
				image.id = in.readString();
				image.id = in.readString();
				image.full_name = in.readString();
				image.caption = in.readString();
				image.low_resolution = in.readString();
				image.min_tag_id = in.readString();
				image.next_max_tag_id = in.readString();
				image.next_min_id = in.readString();
				image.next_url = in.readString();
				image.permalink = in.readString();
				image.standard_resolution = in.readString();
				image.taken_at = in.readString();
				image.thumbnail = in.readString();
				image.user_id = in.readString();
				image.username = in.readString();
				// parseInt throws NumberFormatException for text that is not an integer, so these
				// two reads depend on the writer's int-to-string form above.
				image.comment_count = Integer.parseInt(in.readString());
				image.liker_count = Integer.parseInt(in.readString());
				return image;
			}

			@Override
			public InstagramImage[] newArray(int size) {
				return new InstagramImage[size];
			}
		};
		 

}
