/*
 * Shows a blank screen painted white, using the same layout resource as View_Void, with a white
 * background set after the base initialisation.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.graphics.Color;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;

/**************************************************
 * 白画面
 */
public class View_White extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public View_White( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_WHITE );
		mLayoutId	  = R.layout.voidview;
	}


	/**************************************************
	 * コントロールの初期化
	 * (描画スレッドより呼ばれる)
	 */
	@Override
	public boolean initCtrl()
	{
		//親の処理
		super.initCtrl();
		//色を塗る
		setBackgroundColor( Color.WHITE );
		// True is returned whatever the base initialisation returned.
		return true;
	}
}
