/*
 * Gives callers one entry point for the three license checks, a launcher for the serial-number
 * screen and a device-ID lookup. Each check creates a new LicenseMgr and passes the caller's
 * listener to it as the opaque obj argument. It also supplies an adapter that casts obj back and
 * forwards the result. The work runs on LicenseMgr's worker thread, so the caller's onResult runs
 * on that thread, not on the UI thread.
 */
package jp.co.velbemex.android.applicenselib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import jp.co.velbemex.android.VelbemexLicense.AppLicense;
import jp.co.velbemex.android.VelbemexLicense.DemoLicense;

/**
 * App License Lib
 * check demo license /check terminal license /check serial code
 *
 */
public class Applicenselib {
	/**
	 * Copies of LicenseMgr's codes, so the result handed to onResult can be compared with these: 0
	 * when the check passes, 1 otherwise.
	 */
	public static final int RESULT_OK = LicenseMgr.RESULT_OK;
	public static final int RESULT_ERROR = LicenseMgr.RESULT_ERROR;
	/**
	 * Check Serial Code
	 * @param devId
	 * @param appId
	 * @param serialNum
	 * @param listener
	 * @return Bollean
	 */
	public boolean  checkSerial(final String devId, final int appId,
					final String serialNum, final CheckSerialListener listener){
		// started never changes, so the method always returns true; whether the check passed
		// arrives only through the listener.
		boolean started = true;
		LicenseMgr wk = new LicenseMgr();
		
		wk.checkSerial(devId, appId, serialNum, listener, 
			new LicenseMgr.RegistListener(){
				public void onNotify(int result,AppLicense appLicense,Object obj){
					// obj is the listener passed above as the opaque argument; a null listener
					// drops the result.
					CheckSerialListener l = (CheckSerialListener)obj;
					if(l != null){
						l.onResult(result, appLicense);
					}
				}
			}
		);
		return started;
		
	}
	/**
	 * Check Demo License
	 * @param devId
	 * @param appId
	 * @param listener
	 * @return Bollean
	 */
	public boolean  chkDemoLicense(final String devId, final int appId,
							 	   final CheckDemoListener listener){
		boolean started = true;
		LicenseMgr wk = new LicenseMgr();
		
		wk.checkDemoLicense(devId, appId, listener, 
			new LicenseMgr.DemoListener(){
				public void onNotify(int result,DemoLicense demoLicense,Object obj){
					CheckDemoListener l = (CheckDemoListener)obj;
					if(l != null){
						l.onResult(result, demoLicense);
					}
				}
			}
		);
		return started;
	}
	/**
	 * Check Terminal License
	 * @param devId
	 * @param appId
	 * @param listener
	 * @return Bollean
	 */
	public boolean  chkTerminal(final String devId, final int appId,
							 	final CheckDemoListener listener){
		// Terminal checks return a DemoLicense, so this method reuses CheckDemoListener.
		boolean started = true;
		LicenseMgr wk = new LicenseMgr();
		
		wk.checkTerminal(devId, appId, listener, 
			new LicenseMgr.DemoListener(){
				public void onNotify(int result,DemoLicense demoLicense,Object obj){
					CheckDemoListener l = (CheckDemoListener)obj;
					if(l != null){
						l.onResult(result, demoLicense);
					}
				}
			}
		);
		return started;
	}

	/**
	 * Closure
	 * CheckSerial
	 */
	public interface CheckSerialListener{
		/**
		 * notify result
		 * @param result
		 * @param appLicense 
		 */
		void onResult(int result, final AppLicense appLicense);
	}
	/**
	 * Closure
	 * CheckDemoLicense / CheckTerminal
	 */
	public interface CheckDemoListener{
		/**
		 * notify result
		 * @param result
		 * @param demoLicense 
		 */
		void onResult(int result, final DemoLicense demoLicense);
	}
	/**
	 * 
	 * @param activity
	 * @param devId
	 * @return Boolean
	 */
	public boolean showSerialNumberInputActivity(Activity activity, String devId, final int appId, int requestCode){
		// Starts SNInputActivity with devId and appId as extras; its outcome comes back to the
		// given activity's onActivityResult under requestCode. Returns false only if starting
		// throws, for example when the activity cannot be found.
		boolean ret = false;
		
		try{
			Context appcon = activity.getApplicationContext();
			Intent i = new Intent(appcon, SNInputActivity.class);
			i.putExtra("devId", devId);
			i.putExtra("appId", appId);
			activity.startActivityForResult(i,requestCode);
			ret = true;
		}catch(Exception e){
			
		}
		return ret;
	}
	
	/**
	 * Get device ID
	 *   WIFI Mac Address
	 * @param context
	 * @return device ID
	 */
	private static String getDevId_MACAddress(Context context){
		String ret = null;
		if(context != null){
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wifi != null){
				WifiInfo wifiinfo = wifi.getConnectionInfo();
				ret = wifiinfo.getMacAddress();
			}
		}
		return ret;
	}
	/**
	 * Get Device ID
	 *  IMEI
	 * @param context
	 * @return device ID
	 */
	public static String getDeviceId(Context context){
		// Prefers the telephony device id and falls back to the Wi-Fi MAC address when that is
		// null. Returns null when there is no telephony service, in which case no fallback is
		// tried, or when any call throws, such as a SecurityException without the phone-state
		// permission.
		String sid = null;
		try {
			TelephonyManager telephonyManager = 
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager == null){
				sid = null;
			}else{
				sid = telephonyManager.getDeviceId();
				if(sid == null){
					sid = getDevId_MACAddress(context);
				}
			}
		}catch(Exception e){
		}
		return sid;
	}
}
