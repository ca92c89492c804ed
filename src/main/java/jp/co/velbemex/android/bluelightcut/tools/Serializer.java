package jp.co.velbemex.android.bluelightcut.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * SharePreferences からのロード、セーブの機能を提供するコントローラ
 */
public class Serializer {
	
	/**
	 * 読み書きハンドル
	 */
	public static class RWHandle {

		/** true=読み込み,false=書き込み */
		public boolean read = true;
		/** SharedPreferences */
		public SharedPreferences sp = null;
		/** SharedPreferences.Editor */
		public SharedPreferences.Editor ed = null;
		/** キーのヘッダ */
		public List<String> mKeyHeader = new ArrayList<String>();
		
		/**
		 * キーを追加
		 * @param key キー
		 */
		public void in(String key) {
			
			// Null keys are not pushed, but out still pops. An unbalanced in(null)/out therefore
			// removes an outer header.
			if (key != null) {
				mKeyHeader.add(key);
			}
		}
		
		/**
		 * 最後に追加したキーを削除
		 */
		public void out() {
			
			if (mKeyHeader.size() > 0) {
				mKeyHeader.remove(mKeyHeader.size() - 1);
			}
		}
		
		/**
		 * フルキーを取得
		 * @param name キー名
		 * @return フルキー
		 */
		public String key(String name) {

			if (name != null) {
				// Headers are joined with "_", but name follows with no separator. Headers ["a",
				// "b"] with name "c" give "a_bc"; with no headers the key is just "c".
				String k = "";
				for (int i=0; i<mKeyHeader.size(); i++) {
					if (k.length() > 0) {
						k += "_";
					}
					k += mKeyHeader.get(i);
				}
				k += name;
				return k;
			}
			
			return null;
		}
	};

	/** コンテキスト */
	private Context mContext = null;
	/** 読み書きハンドル */
	private RWHandle mHandle = null;
	
	/**
	 * オープン中かどうか
	 * @return true=open中,false=not open
	 */
	public boolean isOpen() {
		
		return (mHandle != null);
	}
	
	/**
	 * インスタンスが読み込み用かどうか
	 * @return true=読み込み用,false=書き込み用 or not open
	 */
	public boolean isRead() {
		
		boolean ret = false;
		
		if (isOpen()) {
			ret = mHandle.read;
		}
		
		return ret;
	}
	
	/**
	 * ファイルをオープン
	 * @param read true=読み込み用,false=書き込み用
	 * @param name SharedPreferences 名
	 * @return true=成功,false=失敗
	 */
	public boolean open(boolean read, String name) {

		boolean ret = false;
		
		// Opening an open instance fails and keeps the existing handle and mode. close must come
		// first.
		if (isOpen()){
			ret = false;
		} else {
			mHandle = open(mContext, read, name);
			ret = isOpen();
		}
		
		return ret;
	}
	
	/**
	 * ファイルを閉じる
	 * @return true=成功,false=失敗
	 */
	public boolean close() {
		
		boolean ret = false;
		
		if (isOpen()) {
			ret = close(mHandle);
			// The handle is dropped after closing, so a later get returns its default and a later
			// put does nothing.
			mHandle = null;
		}
		
		return ret;
	}
	
	/**
	 * キーを追加
	 * @param key 追加するキー
	 */
	public void in(String key) {
		
		if (isOpen()) {
			mHandle.in(key);
		}
	}
	
	/**
	 * 最後に追加したキーを削除
	 */
	public void out() {
		
		if (isOpen()) {
			mHandle.out();
		}
	}
	
	/**
	 * 整数値を取得
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した整数値検索に失敗したとき、デフォルト値を返す
	 */
	public int getInt(String key, int defValue) {

		// When not open, mHandle is null and defValue is returned.
		return getInt(mHandle, key, defValue);
	}
	
	/**
	 * 整数値をセーブ
	 * @param key キー
	 * @param value 値
	 */
	public void putInt(String key, int value) {

		putInt(mHandle, key, value);
	}
	
	/**
	 * long値を取得
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した整数値検索に失敗したとき、デフォルト値を返す
	 */
	public long getLong(String key, long defValue) {

		return getLong(mHandle, key, defValue);
	}
	
	/**
	 * long値をセーブ
	 * @param key キー
	 * @param value 値
	 */
	public void putLong(String key, long value) {

		putLong(mHandle, key, value);
	}
	
	/**
	 * 浮動小数点値を取得
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した浮動小数点値検索に失敗したとき、デフォルト値を返す
	 */
	public float getFloat(String key, float defValue) {
		
		return getFloat(mHandle, key, defValue);
	}
	
	/**
	 * 浮動小数点値をセーブ
	 * @param key キー
	 * @param value 値
	 */
	public void putFloat(String key, float value) {

		putFloat(mHandle, key, value);
	}
	
	/**
	 * boolean値を取得
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得したboolean値検索に失敗したとき、デフォルト値を返す
	 */
	public boolean getBool(String key, boolean defValue) {
		
		return getBool(mHandle, key, defValue);
	}
	
	/**
	 * boolean値をセーブ
	 * @param key キー
	 * @param value 値
	 */
	public void putBool(String key, boolean value) {

		putBool(mHandle, key, value);
	}
	
	/**
	 * 文字列値を取得
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した文字列値検索に失敗したとき、デフォルト値を返す
	 */
	public String getStr(String key, String defValue) {
		
		return getStr(mHandle, key, defValue);
	}
	
	/**
	 * 文字列値をセーブ
	 * @param key キー
	 * @param value 値
	 */
	public void putStr(String key, String value) {

		putStr(mHandle, key, value);
	}
	
	/**
	 * コンストラクタ
	 * @param c コンテキスト
	 */
	public Serializer(Context c) {
		mContext = c;
	}
	
	/**
	 * ファイルをオープン
	 * @param c コンテキスト
	 * @param read true=読み込み用,false=書き込み用
	 * @param name SharedPreferences 名
	 * @return ハンドル
	 */
	public static RWHandle open(Context c, boolean read, String name) {

		RWHandle ret = null;
		
		if (c != null && name != null) {
			// getSharedPreferences returns the same cached instance for a given name within the
			// process.
			SharedPreferences sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor ed = null;
				// Read handles keep ed null. The puts check h.read, so they never reach a null
				// editor on such a handle.
				if (read == false) {
					ed = sp.edit();
					if (ed == null) {
						return ret;
					}
				}
				ret = new RWHandle();
				ret.read = read;
				ret.sp = sp;
				ret.ed = ed;
			}
		}
		
		return ret;
	}
	
	/**
	 * ファイルを閉じる
	 * @param h 閉じるハンドル
	 * @return true=成功,false=失敗
	 */
	public static boolean close(RWHandle h) {
		
		boolean ret = false;
		
		if (h != null) {
			ret = true;
			if (h.ed != null) {
				// commit writes synchronously; close reports false when the write fails.
				ret = h.ed.commit();
			}
			// The handle must not be reused after this. ed and sp are null while read keeps its
			// value, so a later get or put would throw.
			h.ed = null;
			h.sp = null;
		}
		
		return ret;
	}
	
	/**
	 * 整数値を取得
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した整数値検索に失敗したとき、デフォルト値を返す
	 */
	public static int getInt(RWHandle h, String key, int defValue) {
		
		// A write handle always returns defValue, even when the key is stored.
		return ((h != null) && (key != null) && (h.read == true)) ? h.sp.getInt(h.key(key), defValue) : defValue;  
	}
	
	/**
	 * 整数値をセーブ
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param value 値
	 */
	public static void putInt(RWHandle h, String key, int value) {
		
		if ((h != null) && (key != null) && (h.read == false)) {
			h.ed.putInt(h.key(key), value);
		}
	}
	
	/**
	 * long値を取得
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得したlong値検索に失敗したとき、デフォルト値を返す
	 */
	public static long getLong(RWHandle h, String key, long defValue) {
		
		return (h != null && key != null && h.read == true) ? h.sp.getLong(h.key(key), defValue) : defValue;  
	}
	
	/**
	 * long値をセーブ
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param value 値
	 */
	public static void putLong(RWHandle h, String key, long value) {
		
		if ((h != null) && (key != null) && (h.read == false)) {
			h.ed.putLong(h.key(key), value);
		}
	}
	
	/**
	 * 浮動小数点値を取得
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した浮動小数点値検索に失敗したとき、デフォルト値を返す
	 */
	public static float getFloat(RWHandle h, String key, float defValue) {

		return ((h != null) && (key != null) && (h.read == true)) ? h.sp.getFloat(h.key(key), defValue) : defValue;  
	}

	/**
	 * 浮動小数点値をセーブ
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param value 値
	 */
	public static void putFloat(RWHandle h, String key, float value) {

		if ((h != null) && (key != null) && (h.read == false)) {
			h.ed.putFloat(h.key(key), value);
		}
	}
	
	/**
	 * boolean値を取得
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得したboolean値検索に失敗したとき、デフォルト値を返す
	 */
	public static boolean getBool(RWHandle h, String key, boolean defValue) {

		return ((h != null) && (key != null) && (h.read == true)) ? h.sp.getBoolean(h.key(key), defValue) : defValue;  
	}

	/**
	 * boolean値をセーブ
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param value 値
	 */
	public static void putBool(RWHandle h, String key, boolean value) {

		if ((h != null) && (key != null) && (h.read == false)) {
			h.ed.putBoolean(h.key(key), value);
		}
	}
	
	/**
	 * 文字列値を取得
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 取得した文字列値検索に失敗したとき、デフォルト値を返す
	 */
	public static String getStr(RWHandle h, String key, String defValue) {

		// A key stored with another type makes getString throw ClassCastException.
		return ((h != null) && (key != null) && (h.read == true)) ? h.sp.getString(h.key(key), defValue) : defValue;  
	}

	/**
	 * 文字列値をセーブ
	 * @param h SharePreferences のハンドル
	 * @param key キー
	 * @param value 値
	 */
	public static void putStr(RWHandle h, String key, String value) {

		if ((h != null) && (key != null) && (h.read == false)) {
			// A null value removes the key when the editor is committed.
			h.ed.putString(h.key(key), value);
		}
	}
}
