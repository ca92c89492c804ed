package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;

/**************************************************
 * 空のビュー
 */
public class View_Void extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public View_Void( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_VOID );
		//レイアウトIDの決定
		mLayoutId	  = R.layout.voidview;
	}

}
