package jp.co.velbemex.android.bluelightcut.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 便利関数集
 */
public class Funcs {

	/** ログ出力フラグ */
	private static boolean mFlagLog = true;
	/** ログ出力タグ */
	private static String mLogTag = "fmbeelog";

	/** PATHSPLIT */
	public final static String PATHSPLIT = "/";
	/** preference ファイル名 */
	private static final String PREFNAME = "funcs";

	/**
	 * ログ出力
	 * @param msg
	 */
	public static void logout(String msg) {

		logout(msg, mLogTag);
	}
	
	/**
	 * ログ出力
	 * @param msg メッセージ
	 * @param tag タグ
	 */
	public static void logout(String msg, String tag) {

		// Null tags or messages are skipped rather than passed to Log, which would throw.
		if (mFlagLog && tag != null && msg != null) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * ログ出力用タグセット
	 * @param tag 変更後のタグ
	 */
	public static void setLogTag(String tag) {
		
		mLogTag = tag;
	}
	
	/**
	 * Toast表示
	 * @param msg
	 */
	public static void showToast(String msg, Context context) {
		
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Toast表示
	 * @param resId
	 */
	public static void showToast(int resId, Context context) {
		
		showToast(getResString(resId, context), context);
	}
	
	/**
	 * strings.xml の文字列取得
	 * @param id リソースID
	 * @param context context
	 * @return 取得した文字列
	 */
	public static String getResString(int id, Context context) {
		
		String ret = null;
		
		if (context != null) {
			try {
				Resources res = context.getResources();
				if (res != null) {
					// An unknown id makes getString throw. The exception is caught and null is
					// returned, so showToast then shows nothing.
					ret = res.getString(id);
				}
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	
	/**
	 * いなかったら追加
	 * @param str 文字列
	 * @param addstr 追加対象の文字列
	 * @return 結果の文字列
	 */
	public static String addStrIfNot(String str, String addstr) {
		
		// Appends addstr unless str already ends with it. For example, "a/b" plus "/" gives
		// "a/b/", and "a/b/" stays unchanged. If either argument is null, str is returned
		// unchanged.
		if (str != null && addstr != null) {
			int lenstr = str.length();
			int lenadd = addstr.length();
			// 単純に長さを比較
			if (lenstr < lenadd) {
				// 短すぎるので追加
				str += addstr;
			} else {
				// 追加対象文字列の最後の位置を取得
				int pos = str.lastIndexOf(addstr);
				if (pos < 0) {
					str += addstr;
				} else if (pos < lenstr - lenadd) {
					// 最後尾に存在しないので追加
					str += addstr;
				}
			}
		}
		
		return str;
	}
	
	/**
	 * path の連結
	 * @param path1 path
	 * @param path2 path
	 * @return 連結後の path
	 */
	public static String connectPath(String path1, String path2) {
		
		String result = null;

		if (path1 != null && path2 != null) {
			// 文字列を連結
			String path = addStrIfNot(path1, PATHSPLIT);
			// Only one leading separator is dropped. connectPath("a", "/b") gives "a/b", but "//b"
			// gives "a//b".
			if (path2.indexOf(PATHSPLIT) == 0) {
				result = path + path2.substring(1); 
			} else {
				result = path + path2;
			}
		}
		return result;
	}
	
	/**
	 * 文字列のコピー
	 * @param strSrc コピー元文字列
	 * @return 文字列コピー
	 */
	public static String copyStr(String strSrc) {
		
		String strDest = null;
		if (strSrc != null) {
			strDest = new String(strSrc);
		}
		return strDest; 
	}
	
	/**
	 * 文字列が空か
	 * @param s 文字列
	 * @return true=空,false=空じゃない
	 */
	public static boolean isEmpty(String s) {
		
		boolean ret = true;
		if (s != null && s.length() > 0) {
			ret =false;
		}
		return ret;
	}
	
	/**
	 * 文字列が10進数状の数値がどうか
	 * @param str 文字列
	 * @return true=数値
	 */
	public static boolean isNumber10(String str) {

		boolean ret = false;

		try {
			// Null, blank, or out-of-range input throws and yields false. A leading "+" or "-" is
			// accepted.
			Integer.parseInt(str);
			ret = true;
		} catch (Exception e) {
		}
		
		return ret;
	}

	/**
	 * 文字列を数値に変換 => エラー時は指定した数値を返す
	 * @param s 変換対象の文字列
	 * @param errorValue エラー時に返す数値
	 * @return 変換後の数値
	 */
	public static final int strToInt(String s, int errorValue) {
		
		int ret = errorValue;
		
		try {
			ret = Integer.parseInt(s);
		} catch (Exception e) {
		}
		
		return ret; 
	}

	/**
	 * 文字列を float に変換 => エラー時は指定した数値を返す
	 * @param s 変換対象の文字列
	 * @param errorValue エラー時に返す数値
	 * @return 変換後の float
	 */
	public static final float strTofloat(String s, float errorValue) {
		
		float ret = errorValue;
		
		try {
			// Float.parseFloat trims surrounding whitespace and accepts forms such as "NaN" and
			// "1e3". Null input throws and is caught.
			ret = Float.parseFloat(s);
		} catch (Exception e) {
		}
		
		return ret; 
	}

	/**
	 * ファイル削除
	 * @param file ファイルパス
	 * @return true=成功,false=失敗
	 */
	public static boolean deleteFile (String file){
	 
		boolean ret = false;
		
		try {
			// A null path or a non-empty directory yields false.
			File fl = new File(file);
			ret = fl.delete();
		} catch (Exception e) {
		}
		
		return ret;
	}	

	/**
	 * ディレクトリごと削除
	 * @param dirOrFile パス
	 * @return true=成功,false=失敗 
	 */
	public static boolean deleteDirOrFile (String dirOrFile) {
		
		return (dirOrFile != null) ? deleteDirOrFile(new File(dirOrFile)) : false;
    }
	
	/**
	 * ディレクトリごと削除
	 * @param dirOrFile パス
	 * @return true=成功,false=失敗
	 */
    public static boolean deleteDirOrFile (File dirOrFile) {

    	boolean ret = false;

    	// Deletion is depth-first and stops at the first child that cannot be deleted, which can
    	// leave a partly emptied tree. A null File throws here, outside the try.
    	if (dirOrFile.isDirectory()) {
    		try {
    			// list() returns null on I/O error. The resulting exception is caught and reported
    			// as false.
    			String[] filelist = dirOrFile.list();
    			for (int i = 0; i < filelist.length; i++) {
    				File f = new File(dirOrFile, filelist[ i ]);
    				boolean deleted = deleteDirOrFile(f);
    				if (deleted == false) {
    					return ret;
    				}
    			}
    		} catch (Exception e) {
    			return ret;
    		}
        }
        ret = dirOrFile.delete();
        
        return ret;
    }
    
    /**
	 * ファイルが存在するかどうか
	 * @param filepath パス
	 * @return true=あり,false=なし
	 */
	public static boolean isExistFile(String filepath) {
		
		boolean ret = false;
		
		if (filepath != null) {
			File file = new File(filepath);
			ret = file.exists();
		}
		
		return ret;
	}
	
	/**
	 * ファイル名拡張子追加
	 * @param file ファイル名
	 * @param ext 拡張子
	 * @return ファイル名
	 */
	public static String addExt(String file, String ext) {
		
		String ret = null;
		
		if (file != null && ext != null) {
			String _ext = ext;
			// A bare extension gets a dot first. addExt("a", "txt") gives "a.txt", and "a.txt" is
			// returned unchanged.
			if (_ext.indexOf(".") != 0) {
				_ext = "." + _ext;
			}
			if (file.endsWith(_ext)) {
				ret = file;
			} else {
				ret = file + _ext;
			}
		}
		
		logout("addExt( " + file + " , " + ext + " ) -end  " + ret);
		
		return ret;
		
	}
	
	/**
	 * ファイル名を取得
	 * @param path パス
	 * @return ファイル名
	 */
	public static String getFName(String path) {
		
		return getPathParts(path, 0);
	}
	
	/**
	 * 拡張子を取得
	 * @param path パス
	 * @return 拡張子
	 */
	public static String getExt(String path) {
		
		return getPathParts(path, 1);
	}
	
	/**
	 * パスファイルのパス
	 * @param path パス
	 * @return パス
	 */
	public static String getPath(String path) {
		
		return getPathParts(path, 2);
	}
	
	/**
	 * パス部分を削除
	 * @param path パス
	 * @return パス削除後の文字列
	 */
	public static String removePath(String path) {
		
		return getPathParts(path, 3);
	}
	
	
	/**
	 * path の部分文字列を取得
	 * @param path パス
	 * @param type 取得結果のタイプ 0=エンドポイントの拡張子なしのファイル名,1=拡張子,2=pathのみ,3=ファイル名まで込み(パス削除のみ)
	 * @return path の部分文字列
	 */
	public static String getPathParts(String path, int type) {
		
		String ret = null;
		
		// For "/x/y/f.tar.gz" the types give "f.tar", "gz", "/x/y/" and "f.tar.gz". Null, empty,
		// or an unknown type gives null.
		if (path != null && path.length() > 0) {
			// ドットの位置を取得
			int posdot = path.lastIndexOf(".");
			// フォルダ区切り文字の位置取得
			int possplit = path.lastIndexOf("/");
			
			// A dot before the last "/" belongs to a directory name, so "/a.b/c" has no extension.
			if (posdot < possplit) {
				posdot = -1;
			}
			
			if (posdot < 0) {
				posdot = path.length();
			}
			
			if (possplit < 0) {
				possplit = 0;
			} else {
				possplit++;
			}

			switch (type) {
			// 拡張子なしのファイル名を取得
			case 0:
				ret = path.substring(possplit, posdot);
				break;
				
			// 拡張子を取得
			case 1:
				// With no dot the result stays null. A trailing dot, as in "f.", gives "".
				if (posdot < path.length()) {
					ret = path.substring(posdot + 1);
				}
				break;
				
			// パスを取得
			case 2:
				ret = path.substring(0, possplit);
				break;
				
			// 拡張子込みのファイル名を取得
			case 3:
				ret = path.substring(possplit);
				break;
			}
		}
		return ret;
	}
	
	/**
	 * URLを開く
	 * @param context context
	 * @param urlstring URL
	 * @return true=成功,false=失敗
	 */
	public static boolean openURL(Context context, String urlstring) {
	
		// false when no app handles the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * preference に書き込む 文字列
	 * @param c context
	 * @param key キー
	 * @param value 値
	 * @return true=成功, false=失敗
	 */
	public static boolean putPrefValue(Context c, String key, String value) {
		
		boolean ret = false;

		// A null key is refused. A null value is passed to putString, which removes the key.
		if (key != null) {
			Serializer sr = new Serializer(c);
			if (sr.open(false, PREFNAME)) {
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
	public static String getPrefValue_String(Context c, String key, String errorvalue) {
		
		String ret = errorvalue;
		
		Serializer sr = new Serializer(c);
		if (sr.open(true, PREFNAME)) {
			ret = sr.getStr(key, errorvalue);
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
	public static boolean putPrefValue(Context c, String key, long value) {
		
		boolean ret = false;

		if (key != null) {
			Serializer sr = new Serializer(c);
			if (sr.open(false, PREFNAME)) {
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
	public static long getPrefValue_Long(Context c, String key, long errorvalue) {
		
		long ret = errorvalue;
		
		Serializer sr = new Serializer(c);
		if (sr.open(true, PREFNAME)) {
			ret = sr.getLong(key, errorvalue);
			sr.close();
		}
		
		return ret;
	}
}
