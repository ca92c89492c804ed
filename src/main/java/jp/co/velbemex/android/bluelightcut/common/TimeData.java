/*
 * Holds a clock time as separate fields, either a full date and time or just hour and minute. It
 * converts between these fields, epoch milliseconds and compact digit strings. mEnable marks
 * whether the fields hold a set value; while it is false, getTime returns 0 and the instance
 * getDbTime returns null. Conversions go through java.util.Date in the default time zone, and
 * store four-digit years and 1-based months.
 */
package jp.co.velbemex.android.bluelightcut.common;

import java.util.Date;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class TimeData{
	public static final int VALUETYPE_UNKNOWN = 0;
	public static final int VALUETYPE_yyyymmddhhmm = 1;
	public static final int VALUETYPE_hhmm = 2;

	private int mValueType = VALUETYPE_UNKNOWN;
	private boolean mEnable = false;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSeconds;

	public TimeData(){
		reset();
	}

	public void reset(){
		mValueType = VALUETYPE_UNKNOWN;
		mEnable = false;
		mYear = 0;
		mMonth = 0;
		mDay = 0;
		mHour = 0;
		mMinute = 0;
		mSeconds = 0;
	}

	/**
	 * Resets first, so copying null leaves a cleared, disabled value.
	 */
	public void copy(TimeData obj){
		reset();
		if(obj != null){
			mValueType = obj.mValueType;
			mEnable = obj.mEnable;
			mYear = obj.mYear;
			mMonth = obj.mMonth;
			mDay = obj.mDay;
			mHour = obj.mHour;
			mMinute = obj.mMinute;
			mSeconds = obj.mSeconds;
		}
	}

	@Override
	public String toString(){
		String s = "";
		s += "mEnable=" + mEnable + " , ";
		s += "mYear=" + mYear + " , ";
		s += "mMonth=" + mMonth + " , ";
		s += "mDay=" + mDay + " , ";
		s += "mHour=" + mHour + " , ";
		s += "mMinute=" + mMinute + " , ";
		s += "mSeconds=" + mSeconds;
		return s;
	}

	public boolean isEnable(){
		return mEnable;
	}

	public void setEnable(boolean e){
		mEnable = e;
	}

	public int getValueType(){
		return mValueType;
	}

	public void setValueType(int type){
		mValueType = type;
	}

	/**
	 * Uses the deprecated Date getters in local time, adding 1900 to the year and 1 to the month.
	 * mValueType stays UNKNOWN after the reset.
	 */
	public boolean setTime(long time){
		reset();
		Date date = new Date(time);
		mYear = date.getYear() + 1900;
		mMonth = date.getMonth() + 1;
		mDay = date.getDate();
		mHour = date.getHours();
		mMinute = date.getMinutes();
		mSeconds = date.getSeconds();
		mEnable = true;
		return true;
	}

	/**
	 * Accepts exactly 12 characters: the year at offsets 0-3, then month, day, hour and minute in
	 * two-digit steps. If any part fails to parse, the method returns false at once; parts parsed
	 * before it keep their values, but mEnable stays false. Seconds stay 0.
	 */
	public boolean setTime_yyyymmddhhmm(String time) {
		reset();
		if(time != null && time.length() == 12){
			int n = 0;
			if(true) {
				int len = 4;
				String s = time.substring(n, n + len);
				try {
					mYear = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mMonth = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mDay = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mHour = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mMinute = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			mValueType = VALUETYPE_yyyymmddhhmm;
			mEnable = true;
		}
		return isEnable();
	}

	/**
	 * Same scheme for 4 characters, so "0930" gives hour 9 and minute 30.
	 */
	public boolean setTime_hhmm(String time) {
		reset();
		if(time != null && time.length() == 4){
			int n = 0;
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mHour = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			if(true) {
				int len = 2;
				String s = time.substring(n, n + len);
				try {
					mMinute = Integer.parseInt(s);
				}catch(Exception e) {
					return isEnable();
				}
				n += len;
			}
			mValueType = VALUETYPE_hhmm;
			mEnable = true;
		}
		return isEnable();
	}

	/**
	 * Zero-pads each field, so hour 9 and minute 5 give "0905" for VALUETYPE_hhmm. The requested
	 * type picks the format, not mValueType. Returns null when disabled or for any other type.
	 */
	public String getDbTime(int valueType){
		String ret = null;

		if(isEnable()){
			switch(valueType){
			case VALUETYPE_yyyymmddhhmm:
				ret = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d", mYear, mMonth, mDay, mHour, mMinute);
				break;

			case VALUETYPE_hhmm:
				ret = String.format("%1$02d%2$02d", mHour, mMinute);
				break;

			case VALUETYPE_UNKNOWN:
				break;
			}
		}

		log("getDbTime -> " + ret);

		return ret;
	}

    /**
     * Same formats as the instance version, with no enable check.
     */
    static public String getDbTime(int valueType, int year, int month, int day, int hour, int minute){
    	String ret = null;
		
		switch(valueType){
		case TimeData.VALUETYPE_yyyymmddhhmm:
			ret = String.format("%1$04d%2$02d%3$02d%4$02d%5$02d", year, month, day, hour, minute);
			break;
			
		case TimeData.VALUETYPE_hhmm:
			ret = String.format("%1$02d%2$02d", hour, minute);
			break;
			
		case TimeData.VALUETYPE_UNKNOWN:
			break;
		}

		log("getDbTime -> " + ret);

		return ret;
	
    }

    /**
     * Splits epoch milliseconds into local date fields before formatting.
     */
    static public String getDbTime(int valueType, long t){
    	Date date = new Date(t);
    	return getDbTime(valueType, date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
    }
    
	/**
	 * Rebuilds epoch milliseconds in local time from the stored fields, seconds included. Returns
	 * 0 when disabled, which doUpdating in LicenseMgr treats as never updated.
	 */
	public long getTime(){
		long time = 0;
		if(isEnable()){
			Date date = new Date(mYear - 1900, mMonth - 1, mDay, mHour, mMinute, mSeconds);
			time = date.getTime();
		}
		return time;
	}

	/**
	 * Ignores mEnable: 09:30 gives 570, and a reset value gives 0.
	 */
	public int getTime_hhmm_min(){
		int time = mHour * 60;
		time += mMinute;
		return time;
	}

	public int getYear(){
		return mYear;
	}

	public int getMonth(){
		return mMonth;
	}

	public int getDay(){
		return mDay;
	}

	public int getHour(){
		return mHour;
	}

	public int getMinute(){
		return mMinute;
	}

	public int getSeconds(){
		return mSeconds;
	}

	public static void log(final String msg){
		Funcs.logout(msg);
	}
}
