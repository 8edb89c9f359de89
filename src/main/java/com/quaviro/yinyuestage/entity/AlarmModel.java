/*
 * Holds a reminder time split into year, month, day, hour, minute and seconds, each a plain int
 * read and written through a getter and setter pair, with no range checks or conversion.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 直播提醒的时间
 */
public class AlarmModel {
	/**
	 * Every field starts at 0 until it is set.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int seconds;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
