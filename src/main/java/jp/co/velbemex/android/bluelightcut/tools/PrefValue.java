package jp.co.velbemex.android.bluelightcut.tools;

import android.content.Context;

/**
 * Static preference helpers that go through Serializer. The file name is process-wide and set by
 * setPrefName.
 */
public class PrefValue {

	/** preference ファイル名 */
	private static String PREFNAME = "PrefValue";

	public static String getPrefName() {
		return PREFNAME;
	}

	public static void setPrefName(String name) {
		// A null name makes every Serializer.open fail, so puts return false and gets return
		// errorvalue.
		PREFNAME = (name == null) ? null : new String(name); 
	}
	
	/**
	 * preference に書き込む 文字列
	 * @param c context
	 * @param key キー
	 * @param value 値
	 * @return true=成功, false=失敗
	 */
	public static boolean put(Context c, String key, String value) {
		
		boolean ret = false;

		if (key != null) {
			Serializer sr = new Serializer(c);
			// Each put opens, writes, and commits on its own, so several puts mean several
			// synchronous writes.
			if (sr.open(false, getPrefName())) {
				sr.putStr(key, value);
				sr.close();
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * preference から値を取得 
	 * @param c context
	 * @param key キー
	 * @param errorvalue エラー時の返値
	 * @return 設定されていた値 or errorvalue
	 */
	public static String getString(Context c, String key, String errorvalue) {
		
		String ret = errorvalue;
		
		Serializer sr = new Serializer(c);
		if (sr.open(true, getPrefName())) {
			ret = sr.getStr(key, errorvalue);
			sr.close();
		}
		
		return ret;
	}
	
	/**
	 * preference に書き込む 整数
	 * @param c context
	 * @param key キー
	 * @param value 値
	 * @return true=成功, false=失敗
	 */
	public static boolean put(Context c, String key, int value) {
		
		boolean ret = false;

		if (key != null) {
			Serializer sr = new Serializer(c);
			if (sr.open(false, getPrefName())) {
				sr.putInt(key, value);
				sr.close();
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * preference から値を取得 
	 * @param c context
	 * @param key キー
	 * @param errorvalue エラー時の返値
	 * @return 設定されていた値 or errorvalue
	 */
	public static int getInt(Context c, String key, int errorvalue) {
		
		int ret = errorvalue;
		
		Serializer sr = new Serializer(c);
		if (sr.open(true, getPrefName())) {
			// If the key holds a value of another type, SharedPreferences throws
			// ClassCastException, which is not caught here.
			ret = sr.getInt(key, errorvalue);
			sr.close();
		}
		
		return ret;
	}

	/**
	 * preference に書き込む long
	 * @param c context
	 * @param key キー
	 * @param value 値
	 * @return true=成功, false=失敗
	 */
	public static boolean put(Context c, String key, long value) {
		
		boolean ret = false;

		if (key != null) {
			Serializer sr = new Serializer(c);
			if (sr.open(false, getPrefName())) {
				sr.putLong(key, value);
				sr.close();
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * preference から値を取得 
	 * @param c context
	 * @param key キー
	 * @param errorvalue エラー時の返値
	 * @return 設定されていた値 or errorvalue
	 */
	public static long getLong(Context c, String key, long errorvalue) {
		
		long ret = errorvalue;
		
		Serializer sr = new Serializer(c);
		if (sr.open(true, getPrefName())) {
			ret = sr.getLong(key, errorvalue);
			sr.close();
		}
		
		return ret;
	}

}
