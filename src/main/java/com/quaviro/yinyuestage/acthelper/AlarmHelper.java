/*
 * Stores one live-show reminder in a private preferences file and schedules a wake-up broadcast
 * for it. putLiveNotice and saveTime write the show id, a per-user flag and six date fields.
 * getTime and the getters read these back, with 0 for anything never written, and clearLiveNotice
 * wipes the whole file. setAlarmClock turns an AlarmModel into an absolute time and gives
 * AlarmManager a broadcast aimed at the given receiver class.
 */
package com.quaviro.yinyuestage.acthelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.entity.AlarmModel;

import java.util.Calendar;

public class AlarmHelper {
	private final static String PREFS_ALARM = "alarm_data";
	private SharedPreferences mAlarmSP;
	private Context mContext;
	private AlarmManager alarmManager;
	public AlarmHelper(Context context) {
		mContext = context;
		mAlarmSP = mContext.getSharedPreferences(PREFS_ALARM, 0);
	}
	
	public void putLiveNotice(long liveId, long uid){
		SharedPreferences.Editor preferences = mAlarmSP.edit();
		preferences.putLong("liveId", liveId);
		// The user id is stored under its own decimal text as the key, so several users can be
		// flagged side by side while "liveId" holds only the latest show.
		preferences.putLong(uid + "", uid);
		preferences.commit();
	}
	
	public long getLiveNotice(long uid){
		// Returns the uid itself when this user was flagged, otherwise 0.
		return mAlarmSP.getLong(uid + "", 0L);
	}
	
	public long getLiveId(){
		return mAlarmSP.getLong("liveId", 0L);
	}
	
	public void saveTime(AlarmModel cal){
		SharedPreferences.Editor preferences = mAlarmSP.edit();
		preferences.putInt("year", cal.getYear());
		preferences.putInt("month", cal.getMonth());
		preferences.putInt("day", cal.getDay());
		preferences.putInt("hour", cal.getHour());
		preferences.putInt("minute", cal.getMinute());
		preferences.putInt("seconds", cal.getSeconds());
		preferences.commit();
	}
	public void clearLiveNotice(){
		SharedPreferences.Editor preferences = mAlarmSP.edit();
		// Removes every key, including the saved date fields, so getTime afterwards returns a
		// model of all zeros.
		preferences.clear();
		preferences.commit();
	}
	public AlarmModel getTime(){
		AlarmModel model = null;
		if(mAlarmSP == null){
			return model;
		}else{
			int year = mAlarmSP.getInt("year", 0);
			int month = mAlarmSP.getInt("month", 0);
			int day = mAlarmSP.getInt("day", 0);
			int hour = mAlarmSP.getInt("hour", 0);
			int minute = mAlarmSP.getInt("minute", 0);
			int seconds = mAlarmSP.getInt("seconds", 0);
			model = new AlarmModel();
			model.setYear(year);
			model.setMonth(month);
			model.setDay(day);
			model.setHour(hour);
			model.setMinute(minute);
			model.setSeconds(seconds);
			return model;
		}
	}
	/**
	 * 设置提醒
	 * @param cal
	 */
	@SuppressWarnings("rawtypes")
    public void setAlarmClock(AlarmModel cal, Class cla){
		alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		//获得当前时间
		Time t = new Time();
		Calendar c = Calendar.getInstance(); 
		c.setTimeInMillis(System.currentTimeMillis());
		//获取年，月  
		t.setToNow();
		// Calendar.set leaves the milliseconds from the current time in place, and the month value
		// is taken as Calendar's zero-based month, so 0 means January.
		c.set(cal.getYear(), cal.getMonth(), cal.getDay(), cal.getHour(), cal.getMinute(), cal.getSeconds());
		LogUtil.e("startAlarm:"+c.getTimeInMillis()+","+c.get(Calendar.MONTH)+c.get(Calendar.HOUR_OF_DAY)+","+c.get(Calendar.MINUTE));
		Intent intent = new Intent(mContext, cla);
		// Request code 0 plus an intent that differs only by target class means calls for the same
		// class reuse one PendingIntent, so AlarmManager.set replaces any earlier reminder for
		// that receiver instead of adding another.
		PendingIntent pIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP counts wall-clock time and wakes the device; a time already in the past fires
		// at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
	}
}
