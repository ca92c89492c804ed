/*
 * Shows the licence text and waits for a choice: cancel sends the quit command, while agree
 * records that the first launch is over and then sends the licence-check command. The text is read
 * from a raw resource chosen by locale in initCtrl(), before the buttons are wired.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;

/**************************************************
 * Eulaビュー
 */
public class View_Eula extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public	View_Eula( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_EULA );
		mLayoutId	  = R.layout.eula;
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
		//テキストの読み込み
		readLicence();
		//ボタンとかの設定
		//キャンセル通知
		((Button)findViewById( R.id.button_cancel )).setOnClickListener( new View.OnClickListener(){ public void onClick( View v ){ mAppData.sendCommand( DefApp.COMMAND_QUITAPP ); } } );
		((Button)findViewById( R.id.button_agree  )).setOnClickListener( new View.OnClickListener(){
			public void onClick( View v ){
				// The first-launch flag is cleared and saved before the licence check is sent, so
				// agreement is persisted before that command is handled.
				mAppData.getSettings().mFirstLaunch = false;
				mAppData.getSettings().save();
				mAppData.getSettings().dbgOut();
				//同意通知
				mAppData.sendCommand( DefApp.COMMAND_INITFLOW_LICENSECHECK );
			}
		});
		//完了
		return true;
	}


	/**************************************************
	 * テキストの読み込み
	 */
	private void readLicence()
	{
		Resources res = getResources();
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try{
			int resid;
			// Locale.equals needs both language and country to match, so only a Japanese-in-Japan
			// default gets the Japanese file, and any other locale, Japanese in another country
			// included, gets the other file.
			if( Locale.JAPAN.equals( Locale.getDefault() ) ){
				resid = R.raw.licensing;
			}else{
				resid = R.raw.licensing_e;
			}
			InputStream is = res.openRawResource( resid );
			// InputStreamReader built without a charset decodes with the platform default.
			br = new BufferedReader( new InputStreamReader( is ) );
			String str;
			while (null != (str = br.readLine())) {
				// Each line gets back the newline that readLine() strips, so the last line also
				// ends with one.
				sb.append( str + "\n" );
			}
		}catch (IOException e) {
	         // On a read error the text read so far is still shown, because setText runs after the
	         // try block.
	         log( "Exception! readLicence : " + e );
		}finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log( "Exception! readLicence : " + e );
				}
			}
		}
		TextView label = (TextView) findViewById( R.id.licensetext );
		label.setText( sb.toString() );
	}
}
