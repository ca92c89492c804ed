/*
 * Shows the licence state and, when it has one, its end date, both taken from the licence
 * manager's state: a state code chooses the label, and a length in hours added to the last update
 * time gives the date.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;

/**************************************************
 * ライセンス情報
 */
public class View_LicenseInfo extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public	View_LicenseInfo( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_LICENSEINFO );
		mLayoutId	  = R.layout.licenseinfo;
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
		if( v != null ){
			v.setVisibility( View.GONE );
		}
		//ライセンスの期限を計算
		String state;
		String      limText     = null;
		int hour = mAppData.getLicenseMgr().getState().mLicenseTime;
		// State 1 shows the licensed label and 3 the trial label; any other code shows the free
		// label and sets hour to -1, so no end date is shown.
		switch( mAppData.getLicenseMgr().getState().mState ){
		  //ライセンス済み
		  case 1:
		  	state     = mAppData.getResString( R.string.license_manage_licensed );
		  	break;
		  //試用中
		  case 3:
		  	state     = mAppData.getResString( R.string.license_manage_trial    );
		  	break;
		  default:
		  	state     = mAppData.getResString( R.string.license_manage_free     );
		    hour      = -1;
		}
		log( "hour=" + hour );
		log( "state=" + mAppData.getLicenseMgr().getState().mState );
		// A positive hour gives a date: 48 hours after the update time is the date two days later,
		// shown as yyyy/MM/dd in the default time zone. Zero shows the no-limit text, and a
		// negative value leaves limText null so the limit line is cleared.
		if( hour > 0 ){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis( mAppData.getLicenseMgr().getState().mUpdateTime.getTime() );
			cal.add( Calendar.HOUR, hour );
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd" );
			limText = sdf.format( cal.getTime() );
		}else if( hour == 0  ){
			limText = mAppData.getResString( R.string.text_nolimit    );
		}
		//状態表示を反映
		String licenseinfo = mAppData.getResString( R.string.fmt_licensestate );
		// String.replace swaps every literal %s and treats nothing else as a format specifier; a
		// resource without %s is shown unchanged.
		licenseinfo = licenseinfo.replace( "%s", state );
		((TextView)findViewById( R.id.licensinfomation )).setText( licenseinfo );
		//有効期限を反映
		if( limText != null ){
			String licenselimit = mAppData.getResString( R.string.fmt_licenselimit );
			licenselimit = licenselimit.replace( "%s", limText );
			((TextView)findViewById( R.id.licenslimit )).setText( licenselimit );
		}else{
			((TextView)findViewById( R.id.licenslimit )).setText( "" );
		}
		//完了
		return true;
	}

}
