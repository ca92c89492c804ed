/*
 * Small shared helpers: switchable logging to Logcat, and a string-resource lookup that returns
 * null instead of throwing.
 */
package jp.co.velbemex.android.applicenselib;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * My Common Functions
 *
 */
public class Funcs {
	/* tag for Logcat */
	private static String  mLogTag = "fmbeelog";
	/**
	 * logout writes only while this is true. It starts false and is private with no setter, so
	 * logout prints nothing.
	 */
	private static boolean mFlagLog = false;
	public static final String PATHSPLIT = "/";
	/**
	 * log out
	 * @param str
	 */
	public static void logout(String str){
		logout(str,mLogTag);
	}
	public static void logout(String str, String tag){
		if(mFlagLog == true){
			if(tag != null && str != null){
				Log.i(tag, str);
			}
		}
	}
	public static void setLogTag(String str){
		mLogTag = str;
	}

	/**
	 * 
	 * @param id resource id
	 * @param context
	 * @return return string
	 */
	public static String	getResString( int id, Context context){
		// Returns null for a null context or when the lookup throws, for example
		// Resources.NotFoundException for an unknown id.
		String strRet = null;
		if(context != null){
			try{
				Resources resources = context.getResources();
				if(resources != null){
					strRet = resources.getString(id);
				}
			}catch(Exception e){
				
			}
		}
		return strRet;
	}
}
