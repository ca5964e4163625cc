/*
 * Turns the gap between two dates into one phrase made of a count and a unit name taken from
 * string resources, with the singular resource used when the count is 1. It picks the largest
 * unit, from year down to second, whose quotient is at least one. The constructor does all the
 * work and stores the phrase for getDifferenceString, and only the chosen unit's field is set.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import android.content.Context;

import com.tcs.fit4lifecampuschallenge.R;

import java.util.Date;

public class TimeDifference
{
	int years;
	int months;
	int days;
	int hours;
	int minutes;
	int seconds;

	/**
	 * diff is curdate minus olddate in milliseconds; when olddate is later, nothing is set and
	 * getDifferenceString returns null. Years use 365-day blocks and months 30-day blocks. A
	 * quotient below 1 falls through to the next unit, otherwise it is rounded, so 1.5 years gives
	 * a count of 2.
	 */
	public TimeDifference(Date curdate, Date olddate,Context context) {
		float diff = curdate.getTime() - olddate.getTime();
		if (diff >= 0) {
			int count = Math
					.round((diff / (365f * 24 * 60 * 60 * 1000)) >= 1f ? (diff / (365f * 24 * 60 * 60 * 1000))
							: 0);
			if (count > 0) {
				years = count;
				setDifferenceString(years
						+ " "
						+ (years == 1 ? context
								.getString(R.string.time_year) : context
								.getString(R.string.time_years)));
				return;
			} else {
				count = Math
						.round((diff / (30f * 24 * 60 * 60 * 1000)) >= 1f ? (diff / (30f * 24 * 60 * 60 * 1000))
								: 0);
				if (count > 0) {
					months = count;
					// Caps the month count: 364 days gives 364/30 ≈ 12.1, which rounds to 12, so
					// it is shown as 11.
					if (months > 11) {
						months = 11;
					}
					setDifferenceString(months
							+ " "
							+ (months == 1 ? context
									.getString(R.string.time_month) : context
									.getString(R.string.time_months)));
					return;
				} else {
					count = Math
							.round((diff / (float) (24 * 60 * 60 * 1000)) >= 1f ? (diff / (float) (24 * 60 * 60 * 1000))
									: 0);
					if (count > 0) {
						days = count;
						// 29.6 days is under one 30-day month but rounds to 30 days, so it is
						// shown as 29.
						if(days == 30) {
							days = 29;
						}
						setDifferenceString(days
								+ " "
								+ (days == 1 ? context
										.getString(R.string.time_day) : context
										.getString(R.string.time_days)));
						return;
					} else {
						count = Math
								.round((diff / (float) (60 * 60 * 1000)) >= 1f ? (diff / (float) (60 * 60 * 1000))
										: 0);
						if (count > 0) {
							hours = count;
							setDifferenceString(hours
									+ " "
									+ (hours == 1 ? context
											.getString(R.string.time_hour)
											: context
													.getString(R.string.time_hours)));
							return;
						} else {
							count = Math
									.round((diff / (float) (60 * 1000)) >= 1f ? (diff / (float) (60 * 1000))
											: 0);
							if (count > 0) {
								minutes = count;
								setDifferenceString(minutes
										+ " "
										+ (minutes == 1 ? context
												.getString(R.string.time_minute)
												: context
														.getString(R.string.time_minutes)));
								return;
							} else {
								count = Math
										.round((diff / (float) (1000)) >= 1f ? (diff / (float) (1000))
												: 0);
								if (count > 0) {
									seconds = count;
								}
								else
								{
									// Any difference below one second, including zero, is reported
									// as 1 second.
									seconds = 1;
								}
								setDifferenceString(seconds
										+ " "
										+ (seconds == 1 ? context
												.getString(R.string.time_second)
												: context
														.getString(R.string.time_seconds)));
								return;
							}
						}
					}
				}
			}
		}
	}
	String differenceString;

	public String getDifferenceString() {
		return differenceString;
	}

	public void setDifferenceString(String differenceString) {
		this.differenceString = differenceString;
	}
}
