/*
 * Lets four integer values be edited and stored in preferences under value_a, value_r, value_g and
 * value_b. The fields are filled from the stored values; OK reads, clamps and stores them and then
 * sends the settings update, and reset puts the defaults back in both the fields and preferences.
 * The same four default constants appear in initCtrl(), setValue() and resetValue(), so a change
 * to them must be made in all three.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.tools.PrefValue;

/**************************************************
 * テスト画面
 */
public class View_Test extends ViewBase
{
	/**************************************************
	 * コンストラクタ
	 */
	public View_Test( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_TEST );
	}


	/**************************************************
	 * コントロールの初期化
	 * (描画スレッドより呼ばれる)
	 */
	@Override
	public boolean initCtrl()
	{
		mLayoutId	  = R.layout.test;
		// The base result is kept and returned as this method's result.
		boolean ret = super.initCtrl();
		//メニューキー無効化
		View v = findViewById( R.id.button_menukey );
		if( v != null ){
			v.setVisibility( View.GONE );
		}
		//値を読み込む
		int a = PrefValue.getInt( getContext(), "value_a", 0xd2 );
		int r = PrefValue.getInt( getContext(), "value_r", 0x82 );
		int g = PrefValue.getInt( getContext(), "value_g", 0x82 );
		int b = PrefValue.getInt( getContext(), "value_b", 0x00 );
		//値を設定
		((EditText)findViewById( R.id.edit_a )).setText( "" + a );
		((EditText)findViewById( R.id.edit_r )).setText( "" + r );
		((EditText)findViewById( R.id.edit_g )).setText( "" + g );
		((EditText)findViewById( R.id.edit_b )).setText( "" + b );
		//ボタンの押下
		((Button)findViewById( R.id.button_ok    )).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View arg0 )
			{
				// Values are stored before the update is sent, so the stored values are already
				// new when the command goes out.
				setValue();
				mAppData.sendCommand( DefApp.COMMAND_SVC_UPDATESETTINGS );
			}
		});
		((Button)findViewById( R.id.button_reset )).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View arg0 )
			{
				// Reset fills the fields with the defaults and stores them through setValue(), so
				// fields and stored values match before the settings update is sent.
				resetValue();
				mAppData.sendCommand( DefApp.COMMAND_SVC_UPDATESETTINGS );
			}
		});
		//完了
		return ret;
	}


	/**************************************************
	 * Viewの終了
	 */
	@Override
	public void endView()
	{
		super.endView();
	}



	//==================================================
	//ローカル関数

	//値を設定する
	private void setValue()
	{
		//読み取る
		int a = 0xd2;
		int r = 0x82;
		int g = 0x82;
		int b = 0x00;
		// A field that is empty, not a number or beyond int range falls back to its default, not
		// to the stored value; text abc in the first field stores 0xd2.
		try { a = Integer.parseInt( ((EditText)findViewById( R.id.edit_a )).getText().toString() ); } catch( Exception e ){}
		try { r = Integer.parseInt( ((EditText)findViewById( R.id.edit_r )).getText().toString() ); } catch( Exception e ){}
		try { g = Integer.parseInt( ((EditText)findViewById( R.id.edit_g )).getText().toString() ); } catch( Exception e ){}
		try { b = Integer.parseInt( ((EditText)findViewById( R.id.edit_b )).getText().toString() ); } catch( Exception e ){}
		// Each value is clamped before storing, so preferences written here only hold values from
		// 0 to 255.
		a = fixValue( a );
		r = fixValue( r );
		g = fixValue( g );
		b = fixValue( b );
		log( "set a = " + a );
		log( "set r = " + r );
		log( "set g = " + g );
		log( "set b = " + b );
		PrefValue.put( getContext(), "value_a", a );
		PrefValue.put( getContext(), "value_r", r );
		PrefValue.put( getContext(), "value_g", g );
		PrefValue.put( getContext(), "value_b", b );
	}

	//値をリセットする
	private void resetValue()
	{
		//初期値
		int a = 0xd2;
		// Writing the defaults into the fields first lets setValue() read and store them exactly
		// as it would a user entry.
		int r = 0x82;
		int g = 0x82;
		int b = 0x00;
		//値を設定
		((EditText)findViewById( R.id.edit_a )).setText( "" + a );
		((EditText)findViewById( R.id.edit_r )).setText( "" + r );
		((EditText)findViewById( R.id.edit_g )).setText( "" + g );
		((EditText)findViewById( R.id.edit_b )).setText( "" + b );
		//値を設定
		setValue();
	}

	//値の補正
	private int fixValue( int val )
	{
		//補正
		if( val < 0 ){
			// Clamping example: -5 becomes 0, 300 becomes 255, and 128 passes through.
			val = 0;
		}else if( val > 255 ){
			val = 255;
		}
		return val;
	}
}
