/*
 * Tracks the app's license state. It picks a device ID, asks the license library whether that
 * device holds a license, and stores the outcome through Serializer so it survives restarts. The
 * constructor loads the stored State. updateLicenseState fills in a device ID if needed and skips
 * the remote check when the last update is under a day old and no update was requested. Otherwise
 * it hands the library result to updateState, which saves it and reports to the caller's
 * OnResultListener. setReqUpdateLicense forces the next check, and updateState clears that
 * request.
 */
package jp.co.velbemex.android.bluelightcut.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.util.Date;

import jp.co.velbemex.android.VelbemexLicense.DemoLicense;
import jp.co.velbemex.android.applicenselib.Applicenselib;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;
import jp.co.velbemex.android.bluelightcut.tools.Serializer;
import jp.co.velbemex.android.bluelightcut.tools.WifiSetting;

public class LicenseMgr {
	
	/**
	 * Fixed IDs passed to the license library: mAppId for the terminal check and the serial-number
	 * screen, mPackageId for the demo check.
	 */
	private static final int mAppId = 68;
	private static final int mPackageId = 44;
	private static final int mPackageId2 = 45;


	public interface OnResultListener{
		public int onResult(int param, int reuslt);
	}

	/**
	 * Outcome of one remote check, built fresh in each callback. mLimit holds the remaining days
	 * from checkLimitDay, and mBaseTime holds the license creation time in milliseconds.
	 */
	public static class LicenseState{
		public int mState = 0;
		public float mLimit = 0;
		public long mBaseTime = 0;
		public String mName = null;
	}

    /**
     * Persisted license record. It is an inner class so serialize can reach the outer manager's
     * Context.
     */
    public class State {
    	public int mState = 0;
    	public TimeData mUpdateTime = new TimeData();
    	public int mLicenseTime = 0;
    	public String mDevId = null;

    	private void initData(){
    		mState = 0;
    		mUpdateTime.reset();
    		mLicenseTime = 0;
    		mDevId = null;
    	}
    	
    	public boolean load() {
    		return serialize(true);
    	}

    	public boolean save() {
    		return serialize(false);
    	}
    	
    	/**
    	 * Reads or writes every field under the name "lmgr". A read calls initData first, so any
    	 * key missing from storage falls back to zero or null. The update time is stored as a
    	 * 12-digit yyyymmddhhmm string, so its seconds are lost across a save and load.
    	 */
    	public boolean serialize(boolean fRead){
    		boolean ret = false;
    		Serializer sr = new Serializer(getContext());
    		if(sr.open(fRead, "lmgr")){
    			if(fRead){
    				initData();
    				mState = sr.getInt("mState", mState);
    				String s = sr.getStr("mUpdateTime", null);
    				if(s != null){
    					mUpdateTime.setTime_yyyymmddhhmm(s);
    				}
    				mLicenseTime = sr.getInt("mLicenseTime", mLicenseTime);
    				mDevId = sr.getStr("mDevId", mDevId);
    			}else{
    				sr.putInt("mState", mState);
    				String s = mUpdateTime.getDbTime(TimeData.VALUETYPE_yyyymmddhhmm);
    				sr.putStr("mUpdateTime", s);
    				sr.putInt("mLicenseTime", mLicenseTime);
    				sr.putStr("mDevId", mDevId);
    			}
    			sr.close();
    		}
    		return ret;
    	}
    }

	private Context mContext = null;
	/**
	 * A value above zero makes doUpdating skip the one-day throttle. setReqUpdateLicense and
	 * initLicenseMgrIfNeed set it, and updateState resets it to 0.
	 */
	private long mReqUpdateLicense = 0;
    /**
     * Restored from preferences in the constructor and rewritten by showLicenseActivity.
     */
    private long mTimeShowingLicenseActivity = 0;
	private State mState = new State();
	private Applicenselib mApplicenselib = new Applicenselib();
	
	public LicenseMgr(Context context){
		mContext = context;
		mApplicenselib = new Applicenselib();
		mState.load();
		mTimeShowingLicenseActivity = Funcs.getPrefValue_Long(getContext(), "mTimeShowingLicenseActivity", 0);
	}
	
	public void pause(){
	}

	public void resume(){
	}

	public Context getContext(){
		return mContext;
	}

	public State getState(){
		return mState;
	}
	
	public void setReqUpdateLicense(){
		mReqUpdateLicense = System.currentTimeMillis();
	}
	
	public long getTimeShowingLicenseActivity(){
		return mTimeShowingLicenseActivity;
	}
	
	/**
	 * Runs on its own thread and passes RESULT_UNKNOWN with mParam to the listener, so the
	 * listener is called on that thread, not the caller's.
	 */
	public class LicenseCheckThread extends Thread {
		public OnResultListener mOnResultListener = null;
		public int mParam = 0;
		@Override
		public void run() {
			log("LicenseCheckThread.run - start");
			int result = Def.RESULT_UNKNOWN;

			if(mOnResultListener != null){
				mOnResultListener.onResult(mParam, result);
			}

			log("LicenseCheckThread.run - end");
		}
	}

	public void checkLicense_start(OnResultListener l, int param){
		LicenseCheckThread thread = new LicenseCheckThread();
		thread.mOnResultListener = l;
		thread.mParam = param;
		thread.start();
	}

	/**
	 * Reports RESULT_FAIL when there is no device ID, when the last update is under a day old with
	 * no request pending, or when chkTerminal returns false. When chkTerminal returns true, the
	 * result arrives later through updateState, which reports RESULT_OK.
	 */
	public void updateLicenseState(final OnResultListener l, final int param){
		boolean f = false;
		initLicenseMgrIfNeed();
		if(mState.mDevId != null){
			
			// f records that the listener has already been told, so the check at the end does not
			// report a second time.
			if(!doUpdating()){
				log("doUpdating->false");
				f = true;
				if(l != null){
					l.onResult(param, Def.RESULT_FAIL);
				}
			}else{
				f = mApplicenselib.chkTerminal(
					mState.mDevId,
					mAppId,
					new Applicenselib.CheckDemoListener(){
		        		@Override
		        		public void onResult(int result, DemoLicense demoLicense){
		        			log("chkTerminal->onResult----------------------------------------------------");
		            		log("result=" + result);
		        			log("error=" + demoLicense.error);
		        			log("expire_date=" + demoLicense.expire_date);
		        			log("id=" + demoLicense.id);
		        			log("name=" + demoLicense.name);
		        			log("status=" + demoLicense.status);
		        			log("created=" + demoLicense.created);
		        			
		        			LicenseState state = new LicenseState();
		            		if(demoLicense != null){
		            			if(
		            				Funcs.isEmpty(demoLicense.error) &&
		            				demoLicense.status >= 0 &&
		            				demoLicense.created != null
		            				){
		            				float limit = checkLimitDay(demoLicense.created, demoLicense.expire_date);
		            				log("limit=" + limit);
		            				// checkLimitDay gives 0 both for an expired license and for
		            				// expire_date 0. The second test is what lets a no-expiry
		            				// license through, with mLimit 0.
		            				if(!(limit <= 0)
		            					|| demoLicense.expire_date == 0	/* 無期限 */
		            				){
		            					state.mState = Def.LICENSESTATE_LICENSED_VELBEMEX;
		            					state.mLimit = limit;
		            					state.mBaseTime = (demoLicense.created != null) ? demoLicense.created.getTime() : 0;
		            					state.mName = Funcs.copyStr(demoLicense.name);
		            				}
		            			}
		            		}

		            		// A state still at 0 here falls into updateState's error branch.
		            		updateState(l, param, state);
		        		}
		        	}
				);
			}
		}

		if(!f && l != null){
			l.onResult(param, Def.RESULT_FAIL);
		}
	}

	/**
	 * Checks the demo license for the same device. With status 0, and either name missing or equal
	 * to state.mName, it sets TRIAL while days remain and FREE once they run out, then passes the
	 * state to updateState.
	 */
	private void updateDemoState(final OnResultListener l, final int param, final LicenseState state){

		mApplicenselib.chkDemoLicense(
			mState.mDevId,
			mPackageId,
			new Applicenselib.CheckDemoListener(){
        		@Override
        		public void onResult(int result, DemoLicense demoLicense){
        			log("chkDemoLicense->onResult----------------------------------------------------");
            		log("result=" + result);
        			log("error=" + demoLicense.error);
        			log("expire_date=" + demoLicense.expire_date);
        			log("id=" + demoLicense.id);
        			log("name=" + demoLicense.name);
        			log("status=" + demoLicense.status);
        			log("created=" + demoLicense.created);

            		if(demoLicense != null){
            			if(demoLicense.status == 0){
            				boolean fDemo = true; 
            				if(state.mName != null && demoLicense.name != null){
            					fDemo = state.mName.equals(demoLicense.name);
            				}
            				if(fDemo){
                				float limit = checkLimitDay(demoLicense.created, demoLicense.expire_date);
                				if(limit > 0){
                					state.mState = Def.LICENSESTATE_TRIAL;
                				}else{
                					state.mState = Def.LICENSESTATE_FREE;
                				}
                			state.mLimit = limit;
                				state.mBaseTime = demoLicense.created.getTime();
                				state.mName = Funcs.copyStr(demoLicense.name);
            				}
            			}
            		}

            		updateState(l, param, state);
        		}
        	}
		);
	}
	
	/**
	 * Copies an accepted state into mState with the current time and saves it. Any other state
	 * counts as an error: a stored nonzero state is lowered to FREE and saved, while a stored 0
	 * stays 0. In every case the pending request is cleared and a non-null listener gets
	 * RESULT_OK.
	 */
	private void updateState(final OnResultListener l, final int param, LicenseState state){
		boolean fStateFlag = false;
		switch(state.mState){
		case Def.LICENSESTATE_LICENSED_VELBEMEX:
		case Def.LICENSESTATE_TRIAL:
		case Def.LICENSESTATE_FREE:
			fStateFlag = true;
			break;
		default:
			// エラー
			if(mState.mState != 0){
				mState.mState = Def.LICENSESTATE_FREE;
			}
			mState.save();
			break;
		}

		if(fStateFlag){
			// 結果更新
			mState.mState = state.mState;
			long t_now = System.currentTimeMillis();
			mState.mUpdateTime.setTime(t_now);
			if(state.mLimit > 0){
				// Remaining days become whole hours, truncated, so a limit of 20.5 days gives 492.
				// A limit of 0, as with a no-expiry license, stores -1.
				mState.mLicenseTime = (int)(24 * state.mLimit);
			}else{
				mState.mLicenseTime = -1;
			}
			mState.save();
		}
		mReqUpdateLicense = 0;
		
		if(l != null){
			l.onResult(param, Def.RESULT_OK);
		}
	}
	
	/**
	 * Returns the days left as a fraction, for example about 20.0 for a license created 10 days
	 * ago with expire_date 30. Returns 0 when created is null or the end time has passed.
	 */
	private static float checkLimitDay(Date created, int expire_date){
		float ret = 0;
		if(created != null){
			long t0 = created.getTime();
			long t_now = System.currentTimeMillis();
			long t_exp = 24l*60l*60l*1000l * (long)expire_date;
			long t_end = t0 + t_exp;
			if(t_now < t_end){
				ret = (t_end - t_now) / (24*60*60*1000f);
			}
		}
		return ret;
	}
	
	/**
	 * Returns false only when no update was requested and the stored update time plus one day
	 * still lies ahead. An update 10 hours ago gives false, and one 25 hours ago gives true. An
	 * unset update time reads as 0, so it always updates.
	 */
	private boolean doUpdating(){
		boolean updating = true;
		if(mReqUpdateLicense <= 0){
			long t0 = mState.mUpdateTime.getTime();
			long t1 = System.currentTimeMillis();
			if(t0 + (1000*60*60*24) > t1){
				updating = false;
			}
		}
		return updating;
	}
	
	public void showLicenseActivity(Activity activity, int reqCode){
		initLicenseMgrIfNeed();
        // Also stored in preferences, so getTimeShowingLicenseActivity keeps the value across
        // restarts.
        mTimeShowingLicenseActivity = System.currentTimeMillis();
        Funcs.putPrefValue(getContext(), "mTimeShowingLicenseActivity", mTimeShowingLicenseActivity);
		mApplicenselib.showSerialNumberInputActivity(activity, mState.mDevId, mAppId, reqCode);
	}
	
	/**
	 * Does work only when the device ID is empty. It reloads State and copies the stored update
	 * time into mReqUpdateLicense, so a record with a set time forces the next update. If the ID
	 * is still empty, it takes the telephony device ID, falls back to the Wi-Fi MAC address, and
	 * saves. Returns whether an ID was found.
	 */
	private boolean initLicenseMgrIfNeed(){
		log("initLicenseMgrIfNeed");
		if(mState.mDevId == null || mState.mDevId.length() <= 0){
			log("->load");
			mState.load();
			mReqUpdateLicense = mState.mUpdateTime.getTime();
			
			if(mState.mDevId == null || mState.mDevId.length() <= 0){
				mState.mDevId = getDevId_SIM();
				if(mState.mDevId == null){
					mState.mDevId = getDevId_MACAddress();
				}
				mState.save();
			}
		}
		return (mState.mDevId != null);
	}

	private String getDevId_SIM(){
		String ret = null;
		Context context = getContext();
		if(context != null){
			TelephonyManager mng = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(mng != null){
				try{
					ret = mng.getDeviceId();
				}catch(Exception e){
					log("Exception! getDeviceId : " + e);
				}
				log("deviceId=" + ret);
			}
		}
		return ret;
	}
	
	private String getDevId_MACAddress(){
		String ret = null;
		Context context = getContext();
		if(context != null){
			WifiSetting wifi = new WifiSetting(context);
			boolean fSet = false;
			// If Wi-Fi is off, this turns it on and polls every 100 ms until it reports enabled.
			if(!wifi.isEnableWifi()){
				log("enableWifi(true)");
				wifi.enableWifi(true);
				fSet = true;
				for(;;){
					try{Thread.sleep(100);}catch(Exception e){}
					if(wifi.isEnableWifi()){
						break;
					}
				}
			}
			WifiInfo wifiinfo = wifi.getConnectionInfo();
			if(wifiinfo != null){
				ret = wifiinfo.getMacAddress();
				// Wi-Fi is switched back off only when this method turned it on and connection
				// info came back. The 500 ms sleep follows that switch.
				if(fSet){
					wifi.enableWifi(false);
					try{Thread.sleep(500);}catch(Exception e){}
				}
			}
		}
		log("getDevId_MACAddress -> " + ret);
		return ret;
	}

	public static void log(final String msg){
		Funcs.logout(msg);
	}	
}
