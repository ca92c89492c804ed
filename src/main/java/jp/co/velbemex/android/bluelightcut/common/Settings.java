/*
 * Holds the app's user settings and the cut rate they produce, and saves and loads them in the
 * "settingvalues" store through Serializer. A read resets every field to its default first, so
 * keys absent from storage keep the defaults. getCutRate returns the manual rate, or, when auto
 * setting is on, a rate that follows a cosine over the day between the night and day values.
 */
package jp.co.velbemex.android.bluelightcut.common;

import android.content.Context;

import java.util.Calendar;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;
import jp.co.velbemex.android.bluelightcut.tools.Serializer;

public class Settings {
	public boolean mFirstLaunch = true;
	public boolean mEnable = true;
	public boolean mShowStatusbar = true;
	public boolean mExecuteAtBoot = true;
	public boolean mAutoSetting = false;
	/**
	 * These initial values repeat setDefault, which the constructor calls anyway.
	 */
	public int mCutRateManual = 60;
	public int mCutRateAutoDay= 30;
	public int mCutRateAutoNight= 70;
	public int mAppState=Def.APPSTATE_UNKNOWN;

	private Context mContext = null;

	public Settings(Context c){
		mContext = c;
		setDefault();
	}

	public void setDefault(){
		mFirstLaunch = true;
		mEnable = true;
		mShowStatusbar = true;
		mExecuteAtBoot = true;
		mAutoSetting = false;
		mCutRateManual = 60;
		mCutRateAutoDay= 30;
		mCutRateAutoNight= 70;
		mAppState = Def.APPSTATE_UNKNOWN;
	}

	public boolean save() {
		return serialize(false);
	}

	public boolean load() {
		return serialize(true);
	}

	/**
	 * Returns true only when a Context exists and the store opens. Every value is keyed by name,
	 * so the order of the reads and writes does not matter.
	 */
	public boolean serialize(boolean fRead){
		boolean ret = false;
		if(getContext() != null){
			Serializer sr = new Serializer(getContext());
			if(sr.open(fRead, getPrefName())){
				if(fRead){
					setDefault();
					mFirstLaunch = sr.getBool("mFirstLaunch", mFirstLaunch);
					mEnable = sr.getBool("mEnable", mEnable);
					mShowStatusbar = sr.getBool("mShowStatusbar", mShowStatusbar);
					mExecuteAtBoot = sr.getBool("mExecuteAtBoot", mExecuteAtBoot);
					mAutoSetting = sr.getBool("mAutoSetting", mAutoSetting);
					mCutRateManual = sr.getInt("mCutRateManual", mCutRateManual);
					mCutRateAutoDay= sr.getInt("mCutRateAutoDay", mCutRateAutoDay);
					mCutRateAutoNight= sr.getInt("mCutRateAutoNight", mCutRateAutoNight);
					mAppState= sr.getInt("mAppState", mAppState);
				}else{
					sr.putBool("mFirstLaunch", mFirstLaunch);
					sr.putBool("mEnable", mEnable);
					sr.putBool("mShowStatusbar", mShowStatusbar);
					sr.putBool("mExecuteAtBoot", mExecuteAtBoot);
					sr.putBool("mAutoSetting", mAutoSetting);
					sr.putInt("mCutRateManual", mCutRateManual);
					sr.putInt("mCutRateAutoDay", mCutRateAutoDay);
					sr.putInt("mCutRateAutoNight", mCutRateAutoNight);
					sr.putInt("mAppState", mAppState);
				}
				sr.close();
				ret = true;
			}
		}
		return ret;
	}

	private String getPrefName(){
		return "settingvalues";
	}

	private Context getContext(){
		return mContext;
	}

	/**
	 * 時刻を取得
	 * @return int - 現在の時刻(分単位)
	 */
	public int getCurrentMinute(){
    	// Uses local time from the default Calendar. The result runs from 0 at midnight to 1439 at
    	// 23:59.
    	Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		log("hour=" + hour);
		log("min=" + min);
        return hour * 60 + min;
    }

	/**
	 * カットレートを取得(自動設定対応)
	 * @return int - カットレート
	 */
	public int getCutRate(){
    	int ret = 0;

    	if(mAutoSetting){
    		ret = culcAutoCutRate();
    	}else{
    		ret = mCutRateManual;
    	}

    	return ret;
    }

	/**
	 * カットレート計算
	 * @return int - カットレート
	 * - 計算中の値をログに出力します
	 */
    public int culcAutoCutRate(){
		// The curve sits at the night rate at midnight and at the day rate at noon. With day 30
		// and night 70 the amplitude is 20: m=0 gives 20+20+30=70, m=360 (06:00) gives 50, and
		// m=720 gives 30.
		int m = getCurrentMinute();
		double nightRate = mCutRateAutoNight;
		double dayRate = mCutRateAutoDay;
		double amplitude = (nightRate - dayRate) / 2;
		double rate = amplitude * Math.cos(Math.PI * 2 * m / 1440);				// coｓで計算
		rate = rate + amplitude + dayRate;
		// The cast truncates toward zero, so 49.9 becomes 49.
		int ret = (int)rate;

		log("m=" + m);
		log("day=" + mCutRateAutoDay);
		log("night=" + mCutRateAutoNight);
		log("rate=" + rate);

		return ret;
    }

	public void dbgOut(){
		log("------- settings -------");
		log("mFirstLaunch=" + mFirstLaunch);
		log("mEnable=" + mEnable);
		log("mShowStatusbar=" + mShowStatusbar);
		log("mExecuteAtBoot=" + mExecuteAtBoot);
		log("mAutoSetting=" + mAutoSetting);
		log("mCutRateManual=" + mCutRateManual);
		log("mCutRateAutoDay=" + mCutRateAutoDay);
		log("mCutRateAutoNight=" + mCutRateAutoNight);
		log("----------------------------");
	}

	public static void log(final String msg){
		Funcs.logout(msg);
	}
}
