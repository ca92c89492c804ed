/*
 * Runs each license check on a new background thread and reports the verdict through a listener. A
 * check method stores its arguments in fields and starts a thread that calls the blocking
 * VelbemexLicense request. That thread judges the reply with chkAppLicense or checkDemoLicense,
 * then calls onNotify with RESULT_OK or RESULT_ERROR, the license and the caller's obj. Arguments
 * and results live in shared fields, so one instance serves one check at a time, as in
 * Applicenselib, which creates a new one per call.
 */
package jp.co.velbemex.android.applicenselib;

import java.util.Date;

import jp.co.velbemex.android.VelbemexLicense.AppLicense;
import jp.co.velbemex.android.VelbemexLicense.DemoLicense;
import jp.co.velbemex.android.VelbemexLicense.VelbemexAppInfo;
import jp.co.velbemex.android.VelbemexLicense.VelbemexLicense;

/**
 * App License Lib
 * check demo license /check terminal license /check serial code
 *
 */
public class LicenseMgr {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;

	private String mDevId = null;
	private String mSerialNum = null;
	
	private RegistListener	mRegistListener = null;
	private DemoListener mDemoListener = null;

	private int				mAppId = 0;
	private Object			mObj = null;
	private AppLicense		mAppLicense = null;
	private DemoLicense		mDemoLicense = null;

	/**
	 * get App license class
	 * @return
	 */
	public AppLicense getAppLicense(){
		// Null until a serial check's thread has stored the server reply; the demo and terminal
		// checks never set it.
		return mAppLicense;
	}
	/**
	 * checkSerial
	 * @param devId
	 * @param appId
	 * @param serialNum
	 * @param obj
	 * @param listener
	 */
	public void checkSerial(final String devId, final int appId, 
			final String serialNum, final Object obj, 
			final RegistListener listener	){
		mDevId = devId;
		mAppId = appId;
		mSerialNum = serialNum;
		mObj = obj;
		mRegistListener = listener;

		Thread t = new Thread(){
			public void run(){
				Funcs.logout("checkSerial---start");
		  	    // AppLicense
				Funcs.logout("chkAppLicense( " + mDevId + " , " + mSerialNum + " )");
		        mAppLicense = VelbemexLicense.chkAppLicense(mDevId, mSerialNum);
			    // appId is not sent to the server; it is only matched against the applications
			    // listed in the reply.
			    int result = chkAppLicense(mAppLicense,mAppId)?RESULT_OK:RESULT_ERROR;
				// The listener runs on this worker thread, after mAppLicense has been set.
				if(mRegistListener != null){
					mRegistListener.onNotify(result,mAppLicense,mObj);
				}
			    Funcs.logout("checkSerial---end");

			}
		};
		t.start();
		
	}
	
	/**
	 * chkDemoLicense
	 * @param devId
	 * @param appId
	 * @param obj
	 * @param listener
	 */
	public void checkDemoLicense(final String devId, final int appId, 
						   final Object obj, 
						   final DemoListener listener	){
		mDevId = devId;
		mAppId = appId;
		mObj = obj;
		mDemoListener = listener;

		Thread t = new Thread(){
			public void run(){
				Funcs.logout("chkDemoLicense---start");
		  	    // DemoLicense
				Funcs.logout("chkDemoLicense( " + mDevId + " , " + mAppId + " )");
		        mDemoLicense = VelbemexLicense.chkDemoLicense(mDevId, mAppId);
			    int result = checkDemoLicense(mDemoLicense)?RESULT_OK:RESULT_ERROR;

				if(mDemoListener != null){
					mDemoListener.onNotify(result,mDemoLicense,mObj);
				}
			    Funcs.logout("chkDemoLicense---end");
			}
		};
		t.start();
		
	}
	/*
	 *@param devId
	 * @param obj
	 * @param listener
	 */
	public void checkTerminal(final String devId, final int appId, 
			   				  final Object obj, 
			   				  final DemoListener listener	){
		mDevId = devId;
		mAppId = appId;
		mObj = obj;
		mDemoListener = listener;
		
		Thread t = new Thread(){
			public void run(){
				Funcs.logout("checkTerminal---start");
				// DemoLicense
				Funcs.logout("chkTerminal( " + mDevId + " , " + mAppId + " )");
				mDemoLicense = VelbemexLicense.chkTerminal(mDevId, mAppId);
				int result = checkDemoLicense(mDemoLicense)?RESULT_OK:RESULT_ERROR;
				
				if(mDemoListener != null){
					mDemoListener.onNotify(result,mDemoLicense,mObj);
				}
				Funcs.logout("checkTerminal---end");
			}
		};
		t.start();
	}

	/**
	 * Accepts a license when its status is between 0 and 200 and, if it has an applications list,
	 * that list holds an entry whose id equals AppId. A null list puts no limit on the app, and an
	 * empty list always fails. Example: status 0 with apps 1 and 3 passes for AppId 3 and fails
	 * for AppId 2, and status -1 fails.
	 */
	static public boolean chkAppLicense(AppLicense appLic, int AppId){
		Funcs.logout("appLic=" + appLic);
		if(appLic != null){
			boolean	fMachApp = true;
			//when an app list is given, it must contain this app
			if(appLic.appList != null){
				fMachApp = false;
				for(int i = 0; i < appLic.appList.size(); i++){
					VelbemexAppInfo eai = appLic.appList.get(i);
					if(eai != null){
						Funcs.logout("i=" + i);
						Funcs.logout("id=" + eai.id);
						Funcs.logout("name=" + eai.name);
						Funcs.logout("package_name=" + eai.package_name);
						if(eai.id == AppId){
							fMachApp = true;
							break;
						}
					}
				}
			}
			Funcs.logout("fMachApp=" + fMachApp);
			
			if(appLic.status >= 0 && appLic.status <= 200 
					&& fMachApp){
				return true;
			}
		}
		return false;
	}
	/**
	 * check Demo license result
	 * @param demoLicense
	 * @return boolean
	 */
	static public boolean checkDemoLicense(DemoLicense demoLicense){
		// Passes only when error is null or empty and some time is left; status is not read. After
		// an HTTP failure, error holds the body text, and even with an empty body created stays
		// null, so the days left are 0 and the check fails.
		if(demoLicense != null && (demoLicense.error == null || demoLicense.error.length() <= 0)){
			float limit = checkLimitDay(demoLicense.created, demoLicense.expire_date);
			Funcs.logout("limit=" + limit);
			if(limit > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * get remaining days until expiry
	 * @param created
	 * @param expire_date
	 * @return
	 */
	static public float checkLimitDay(Date created, int expire_date){
		// Returns the days left, as a fraction, from now until created plus expire_date days, or 0
		// when created is null or that moment has passed. Example: created 10 days ago with
		// expire_date 30 gives 20.0, and 12 hours left gives 0.5.
		final float One_Limit_Time = (24 * 60 * 60 * 1000);
		float ret = 0.0f;
		if(created != null){
			long t0 = created.getTime();
			long t_now = System.currentTimeMillis();
			// The long literals make this multiplication 64-bit; 30 days is 2,592,000,000 ms,
			// beyond the int range.
			long t_exp = (expire_date * 24L * 60L * 60L * 1000L);
			long t_end = t0 + t_exp; 
			if(t_now < t_end){
				float ftend = (float)(t_end - t_now);
				float time_limit = ftend/ One_Limit_Time;
				float limit = time_limit;
				ret = limit;
			}
		}
		return ret;
	}
	
	/**
	 * Closure
	 * CheckSerial
	 */
	public interface RegistListener{
		/**
		 * notify result
		 * @param result
		 * @param demoLicense 
		 * @param obj
		 */
		void onNotify(int result, final AppLicense demoLicense, final Object obj);
	}
	/**
	 * Closure
	 * CheckDemoLicense / CheckTerminal
	 */
	public interface DemoListener{
		/**
		 * notify result
		 * @param result
		 * @param demoLicense 
		 * @param obj
		 */
		void onNotify(int result, final DemoLicense demoLicense, final Object obj);
	}
}
