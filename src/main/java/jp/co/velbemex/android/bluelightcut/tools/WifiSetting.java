/*
 * Wraps the system WifiManager to scan for access points, build network configurations from scan
 * capability strings, and add, enable, remove or query saved networks. connect, getCurrentSSID,
 * isEnableCurrentConnect and updateSSIDList each take a static busy flag first and release it
 * before returning; while another call holds it they return false, null or 0. updateSSIDList
 * rebuilds a list of WifiAPInfo entries from scan results, using searchInSSIDList to drop repeats
 * and setWifiConfigValue to keep only entries it can configure. connect uses the same static
 * setWifiConfigValue to build the configuration it hands to the manager.
 */
package jp.co.velbemex.android.bluelightcut.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiSetting {

	/**
	 * Describes one scanned access point: the type is WEP when the capabilities text contains
	 * "WEP" and WPA otherwise, which includes open networks.
	 */
	public class WifiAPInfo{
		public WifiAPInfo(String _ssid, String _capabilities)
		{
			mSSID = new String(_ssid);
			mType = WIFICRYPTTYPE_WPA;
			if( (_capabilities != null) && (_capabilities.indexOf("WEP") >= 0) ) mType = WIFICRYPTTYPE_WEP;
			mCapabilities = new String(_capabilities);
		}
		public void release()
		{
			mSSID = null;
		}
		public final static int WIFICRYPTTYPE_UNKNOWN = 0;
		public final static int WIFICRYPTTYPE_WEP = 1;
		public final static int WIFICRYPTTYPE_WPA = 2;
		public final static int WIFICRYPTTYPE_WPA2EAP = 3;
		public final static int WIFICRYPTTYPE_OPEN = 4;
		
		
		public String mSSID = null;
		public String mCapabilities = null;
		public int mType = WIFICRYPTTYPE_UNKNOWN;
	}

	
	// Shared busy flag: while non-zero, the Wi-Fi operations below are skipped
	private static int mExecuteFlag = 0;

	


	private WifiManager mWifiManager = null;

	public WifiSetting(Context _context)
	{
		mWifiManager = null;
		updateWifiMgr(_context);
		mWifiAPInfoList = new ArrayList<WifiAPInfo>();
	}
	
	/**
	 * Replaces the cached manager on each call; a null context clears it, and the methods below
	 * then fall back to their default results.
	 */
	public boolean updateWifiMgr(Context _context)
	{
		if( _context != null ){
			mWifiManager = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);
		}else{
			mWifiManager = null;
		}
		return (mWifiManager == null) ? false : true;
	}

	
	public WifiManager getWifiManager()
	{
		return mWifiManager;
	}

	

	public static synchronized int getExecuteFlag()
	{
		return mExecuteFlag;
	}

	/**
	 * The operations release the flag by setting it to 0; a caller that sets it to a non-zero
	 * value blocks them until it is cleared again.
	 */
	public static synchronized void setExecuteFlag(int _flag)
	{
		mExecuteFlag = _flag;
	}

	/**
	 * Takes the busy flag when it is free: the check and the take happen under one lock.
	 */
	private static synchronized boolean takeExecuteFlag()
	{
		if( mExecuteFlag != 0 ) return false;
		mExecuteFlag = 1;
		return true;
	}



	public boolean connect(String _ssid, String _key, int _crypt, String _capabilities)
	{
		boolean ret = false;
		// This is read before taking the flag because getCurrentSSID takes the same flag itself,
		// and it would return null if this method already held it.
		String currentSSID = getCurrentSSID();
		
		if( !takeExecuteFlag() ) return false;
		
		if( _ssid != null && _ssid.length() > 0 )
		{
			// getSSID gives the name in double quotes when it is valid UTF-8.
			if( currentSSID != null && (currentSSID.equals(_ssid) || currentSSID.equals("\"" + _ssid + "\"")) )
			{
				ret = true;
			}
			else
			{
				WifiManager wm = getWifiManager();
				if( wm != null ){
					
					WifiConfiguration wifiConfig = new WifiConfiguration();
					setWifiConfigValue(wifiConfig, _ssid, _key, _capabilities);
					
					// Any saved network with the same quoted SSID is removed first, so the new
					// configuration replaces it rather than being saved beside it.
					WifiConfiguration existinfo = findNetworkInExistingConfig(_ssid);
					if( existinfo != null )
					{
						wm.removeNetwork(existinfo.networkId);
						wm.saveConfiguration();
					}
					
					// addNetwork gives -1 on failure, which enableNetwork then rejects, so ret
					// ends false. Passing true asks the system to disable the other saved networks
					// while it connects.
					int n = wm.addNetwork(wifiConfig);
					ret = wm.enableNetwork(n, true);
					wm.saveConfiguration();
				}
			}
		}
		// The flag is released here in both the already-connected case and after a new connection
		// attempt, and also when the SSID is null or empty, which leaves ret false.
		setExecuteFlag(0);
		return ret;
	}
	
	public WifiInfo getConnectionInfo()
	{
		WifiInfo ret = null;
		WifiManager wm = getWifiManager();
		if( wm != null ){
			ret = wm.getConnectionInfo();
		}
		return ret;
	}

	
	public boolean isEnableCurrentConnect()
	{
		boolean ret = false;
		
		if( !takeExecuteFlag() ) return false;
		
		WifiManager wm = getWifiManager();
		if( wm != null )
		{
			WifiInfo wi = wm.getConnectionInfo();
			if( wi != null )
			{
				wm.getWifiState();
				
				wm.pingSupplicant();
				
				wm.getDhcpInfo();
				
				// The connection counts as working only when an SSID is reported and the
				// supplicant reports COMPLETED, meaning association and authentication have
				// finished.
				if( wi.getSSID() != null && wi.getSupplicantState() == SupplicantState.COMPLETED ){
					ret = true;
				}
			}
		}
		
		setExecuteFlag(0);
		
		return ret;
	}
	
	
	public String getCurrentSSID()
	{
		String retSSID = null;
		
		if( !takeExecuteFlag() ) return retSSID;
		
		
		WifiManager wm = getWifiManager();
		if( wm != null )
		{
			WifiInfo wi = wm.getConnectionInfo();
			if( wi != null )
			{
				retSSID = wi.getSSID();
			}
		}
		
		setExecuteFlag(0);
		
		return retSSID;
	}
	
	
	
	public void releaseSSIDList()
	{
		// After this the list is null, so getWifiAPInfoList returns null and searchInSSIDList
		// returns -1 until updateSSIDList builds a new list.
		if( mWifiAPInfoList != null){
			int num = mWifiAPInfoList.size();
			for( int i = 0; i < num; i++ ){
				WifiAPInfo info = mWifiAPInfoList.get(i);
				if( info != null ){
					info.release();
				}
			}
			mWifiAPInfoList.clear();
			mWifiAPInfoList = null;
		}
	}

	
	public int searchInSSIDList(String _ssid, final String _capabilities)
	{	
		int ret = -1;
		if( _ssid != null && mWifiAPInfoList != null ){
			int num = mWifiAPInfoList.size();
			for( int i = 0; i < num; i++ ){
				WifiAPInfo info = mWifiAPInfoList.get(i);
				if( info != null && info.mSSID != null && info.mSSID.equals(_ssid)){
					// When capabilities are given, an entry with the same SSID matches if both
					// strings contain one of WPA2, WPA, WEP or WPS. Because "WPA2" contains "WPA",
					// "[WPA2-PSK-CCMP]" against a stored "[WPA-PSK-TKIP]" matches through the WPA
					// test. When none are given, only an entry with empty capabilities matches.
					if( _capabilities != null && _capabilities.length() > 0 ){
						if(		( _capabilities.indexOf("WPA2") >= 0 && info.mCapabilities.indexOf("WPA2") >= 0 )
								||	( _capabilities.indexOf("WPA") >= 0 && info.mCapabilities.indexOf("WPA") >= 0 )
								||	( _capabilities.indexOf("WEP") >= 0 && info.mCapabilities.indexOf("WEP") >= 0 )
								||	( _capabilities.indexOf("WPS") >= 0 && info.mCapabilities.indexOf("WPS") >= 0 )
								){
							ret = i;
							break;
						}
					}else{
						if( info.mCapabilities == null || info.mCapabilities.length() <= 0 ){
							ret = i;
							break;
						}
					}
				}
			}
		}
		return ret;
	}
	
	
	public int updateSSIDList(String _ssidkey)
	{
		int ret = 0;

		if( !takeExecuteFlag() ) return 0;
		
		// The flag is released even when a Wi-Fi call throws.
		try{
			// releaseSSIDList leaves the field null, so a new list is made here; entries handed
			// out earlier have had their mSSID cleared.
			releaseSSIDList();
			if( mWifiAPInfoList == null){
				mWifiAPInfoList = new ArrayList<WifiAPInfo>();
			}
			if( mWifiAPInfoList != null )
			{
				mWifiAPInfoList.clear();
			
			
				WifiManager wm = getWifiManager();
				if( wm != null ){
				
					// Turns Wi-Fi on when it is off; if that request fails, the list stays empty
					// and 0 is returned.
					if( wm.isWifiEnabled() == true || wm.setWifiEnabled(true) == true )
					{
						// startScan only starts a scan, so getScanResults reads whatever results
						// the manager holds at that moment, which may come from an earlier scan.
						wm.startScan();
						List<ScanResult> resultlist = wm.getScanResults(); 
						int num = (resultlist == null) ? 0 : resultlist.size();
						boolean f_end = false;
						for( int i=0; i<num && !f_end; i++ )
						{
							ScanResult result = resultlist.get(i);
							if( result == null ) continue;
							boolean f = false;
						
							// With a key given, only the first result whose SSID equals it is
							// taken, and then the loop ends; with null, every result is
							// considered.
							if( _ssidkey != null )
							{
								if( result.SSID != null && result.SSID.equals(_ssidkey) ){
									f = true;
									f_end = true;
								}
							}
							else
							{
								f = true;
							}
							if( f )
							{
								String dummyKey = "DUMMYKEY01";
								WifiConfiguration tmpConfig = new WifiConfiguration();
								// The configuration and placeholder key only test whether
								// setWifiConfigValue can classify the capabilities, so results it
								// rejects, such as a lone "[ESS]", are left out. A result whose
								// SSID and security class are already in the list is skipped.
								if( setWifiConfigValue(tmpConfig, result.SSID, dummyKey, result.capabilities) )
								{
									if( searchInSSIDList(result.SSID, result.capabilities) < 0 ){
										mWifiAPInfoList.add( new WifiAPInfo(result.SSID, result.capabilities));
									}
								}
							}
						}
					}
				}
				ret = mWifiAPInfoList.size();
			}
		
		}finally{
			setExecuteFlag(0);
		}
		
		return ret;
	}
	
	
	
	
	
	public boolean enableWifi(boolean b){
		boolean ret = false;
		WifiManager wm = getWifiManager();
		if( wm != null )
		try{
			// Returns true when Wi-Fi is already in the requested state or the manager accepted
			// the change; any exception gives false.
			if( wm.isWifiEnabled() == b || wm.setWifiEnabled(b) == true ){
				ret = true;
			}
		}catch( Exception e ){
			;
		}
		return ret;
	}
	
	public boolean remove(final String _ssid)
	{
		boolean ret = false;
		WifiManager wm = getWifiManager();
		if( wm != null )
		{
			WifiConfiguration existinfo = findNetworkInExistingConfig(_ssid);
			if( existinfo != null )
			{
				// Returns false when no saved network has the quoted SSID.
				ret = wm.removeNetwork(existinfo.networkId);
				wm.saveConfiguration();
			}
		}
		return ret;
	}
	
	
	public boolean isEnableWifi()
	{
		boolean ret = false;
		WifiManager wm = getWifiManager();
		if( wm != null ){
			ret = wm.isWifiEnabled();
		}
		return ret;
	}


	public boolean disconnect()
	{
		boolean ret = false;
		WifiManager wm = getWifiManager();
		if( wm != null ){
			 ret = wm.disconnect();
		}else{
			ret = false;
		}
		return ret;
	}

	public boolean reassociate()
	{
		boolean ret = false;
		WifiManager wm = getWifiManager();
		if( wm != null ){
			 ret = wm.reassociate();
		}
			return ret;
	}
	
	
	public int getWifiState()
	{
		int ret = WifiManager.WIFI_STATE_UNKNOWN;
		WifiManager wm = getWifiManager();
		if( wm != null )
			ret = wm.getWifiState();
		return ret;
	}


	
	public DhcpInfo getDhcpInfo()
	{
		DhcpInfo ret = null;
		WifiManager wm = getWifiManager();
		if( wm != null ){
			ret = wm.getDhcpInfo();
		}else{
			ret = null;
		}
		return ret;
	}
	


	
	
	private List<WifiAPInfo> mWifiAPInfoList = null;
	public List<WifiAPInfo> getWifiAPInfoList()
	{
		return mWifiAPInfoList;
	}
	
	


	
	
	
	private WifiConfiguration findNetworkInExistingConfig(String _ssid)
	{
		
		try{
			WifiManager wm = getWifiManager();
			
			// A null manager or a null list of configured networks throws here and is caught,
			// giving null just as no match does. SSIDs are compared in the quoted form that
			// setWifiConfigValue stores.
			List<WifiConfiguration> existingConfigs = wm.getConfiguredNetworks();
			for (WifiConfiguration existingConfig : existingConfigs) {
	            if (existingConfig.SSID.equals("\"" + _ssid + "\"")) {
	                return existingConfig;
	            }
			}
		}
		catch( Exception e ){
			;
		}
		return null;
	}
	
	/**
	 * Fills wifiConfig for an open, WEP or WPA/WPA2 pre-shared-key network, chosen from a scan
	 * capabilities string, and returns whether it could. Null or empty capabilities take the open
	 * branch, as does a string naming WPS without WPA2, WPA or WEP, such as "[WPS][ESS]". Any
	 * other string is parsed bracket by bracket.
	 */
	public static boolean setWifiConfigValue(WifiConfiguration wifiConfig, String _ssid, String _key, String _capabilities){
		boolean ret = false;
		if( wifiConfig != null ){
			
			int nWpa2 = (_capabilities != null) ? _capabilities.indexOf("WPA2") : -1;
			int nWpa = (_capabilities != null) ? _capabilities.indexOf("WPA") : -1;
			int nWep = (_capabilities != null) ? _capabilities.indexOf("WEP") : -1;
			int nWps = (_capabilities != null) ? _capabilities.indexOf("WPS") : -1;
			
			boolean fWps = false;
			if( nWpa2 <0 && nWpa <0 && nWep <0 && nWps >= 0 ) fWps = true;
			
			
			if( _capabilities == null || _capabilities.length() <= 0 || fWps )
			{
				wifiConfig.SSID = "\"" + _ssid + "\"";
				// In the open branch a given key is still placed, quoted, in WEP slot 0; with no
				// key the slot is left empty.
				if( _key != null && _key.length() > 0 ){
					wifiConfig.wepKeys[0] = "\"" + _key + "\"";
				}else{
					wifiConfig.wepKeys[0] = "";
				}
				wifiConfig.wepTxKeyIndex = 0;
				wifiConfig.status = WifiConfiguration.Status.ENABLED;
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				ret = true;
			}
			else
			{
				
				// Split the capabilities string into its "[...]" entries
				List<String> capList = new ArrayList<String>();
				String capabilitiesTmp = new String(_capabilities);
				// For example, "[WPA2-PSK-CCMP][ESS]" gives "WPA2-PSK-CCMP" and "ESS". The loop
				// stops when no "[" remains, or when the next "]" does not follow a non-empty
				// bracket, so an empty "[]" ends the parsing there.
				while(true ){
					int n1 = capabilitiesTmp.indexOf("[");
					int n2 = capabilitiesTmp.indexOf("]");
					if( n1 < 0 || n1 + 1 >= n2 ) break;
					String cap = capabilitiesTmp.substring(n1 + 1, n2);
					capList.add(cap);
					int len = capabilitiesTmp.length();
					capabilitiesTmp = capabilitiesTmp.substring(n2 + 1, len);
				}
				int num = capList.size();
				int i;
				
				int index_wpa2 = -1;
				int index_wpa = -1;
				int index_wep = -1;
				
				int index = -1;
				// Each class keeps the last entry that names it, and WPA2 is tested first because
				// "WPA2" also contains "WPA". For "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" this gives
				// index_wpa 0 and index_wpa2 1, and WPA2 is chosen below.
				for( i = 0; i < num; i++ ){
					String cap = capList.get(i);
					if( cap == null ) continue;
					if( cap.indexOf("WPA2") >= 0 )
						index_wpa2 = i;
					else
					if( cap.indexOf("WPA") >= 0 )
						index_wpa = i;
					else
					if( cap.indexOf("WEP") >= 0 )
						index_wep = i;
				}
				if( index_wpa2 >= 0 ){
					index = index_wpa2;
				}else if( index_wpa >= 0 ){
					index = index_wpa;
				}else if( index_wep >= 0 ){
					index = index_wep;
				}
				// When no entry names WPA2, WPA or WEP, index stays -1 and false is returned with
				// wifiConfig left untouched.
				if( index >= 0 ){
					String cap = capList.get(index);
					if( cap != null ){
						if( index == index_wep ){
							wifiConfig.SSID = "\"" + _ssid + "\"";
							wifiConfig.wepKeys[0] = "\"" + _key + "\"";
							wifiConfig.wepTxKeyIndex = 0;
							wifiConfig.status = WifiConfiguration.Status.ENABLED;
							wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
							wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
							wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
							wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						}else{
							// wpatype 0 selects the WPA protocol and 1 selects RSN, so the WPA2
							// entry in the example above is configured as RSN.
							int wpatype = (index == index_wpa) ? (0) : (1);
							wifiConfig.SSID = "\"" + _ssid + "\"";
							wifiConfig.preSharedKey = "\"" + _key+ "\"";
							wifiConfig.hiddenSSID = true;
							wifiConfig.status = WifiConfiguration.Status.ENABLED;
							wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
							wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
							wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
							wifiConfig.allowedProtocols.set((wpatype == 0) ? WifiConfiguration.Protocol.WPA : WifiConfiguration.Protocol.RSN);
							wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
							wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
						}
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}
	
	
	public static boolean isEnableKeyName(String _keyname){
		boolean r = false;
		if( _keyname != null && _keyname.length() > 0 ){
			// toLowerCase never returns null, so the result is true for any name that is not null
			// and not empty.
			String s = _keyname.toLowerCase();
			if( s != null ) r = true;
		}
		return r;
	}		


}
