/*
 * Shows the about screen: the layout's menu-key button is hidden, the version label is built from
 * a resource string and the installed version name, and tapping the logo opens the company address
 * held in resources.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.appmain.FuncsApp;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

/**************************************************
 * アプリ情報
 */
public class View_AppInfo extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public	View_AppInfo( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_APPINFO );
		mLayoutId	  = R.layout.appinfo;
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
		//メニューキー無効化
		View v = findViewById( R.id.button_menukey );
		// The menu-key button and the logo are each looked up and changed only when the layout has
		// them, so a layout without either still works.
		if( v != null ){
			v.setVisibility( View.GONE );
		}
		//バージョン表示
		String vername = mAppData.getResString( R.string.ver );
		// The label is the version resource, one space, then the version name, so a resource L
		// with version name 1.2 gives L 1.2.
		vername = vername + " " + FuncsApp.getVersionName( getContext() );
		((TextView)findViewById( R.id.appversiontext )).setText( vername );
		//企業ロゴ
		v = findViewById( R.id.logoimage );
		if( v != null ){
			v.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					// Opens the company address from resources in whatever app handles ACTION_VIEW
					// for it; nothing happens when no app does.
					Funcs.openURL( getContext(), mAppData.getResString(R.string.url_company) );
				}
			});
		}
		//完了
		return true;
	}
}
