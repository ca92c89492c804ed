/*
 * Shows and closes a busy indicator for long-running work and records whether the user cancelled
 * it. show displays a spinner ProgressDialog with a message, and showfull displays a bare
 * transparent dialog holding only a ProgressBar. Both clear the cancel flag first, and their
 * cancel listeners set it again. close dismisses whichever dialogs are held, and the caller polls
 * getCancelFlag to learn whether the wait was abandoned.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class ProgressMgr {

	//=======================================================================
	// メンバ変数
	//=======================================================================
	private Context mContext = null;
	private ProgressDialog mProgressDialog = null;
	private Dialog mDlg = null;
	private boolean mCancelFlag = false;
	
	//-----------------------------------------------------------------------
	// コンストラクタ
	//-----------------------------------------------------------------------
	public ProgressMgr(Context p_context)
	{
		mContext = p_context;
	}
	
	//=======================================================================
	// 表示
	//=======================================================================
	public boolean show( int p_idMessage )
	{
		// Looks the message up by resource ID in the stored context.
		return show( Funcs.getResString(p_idMessage, mContext) );
	}
	public boolean show( String p_message )
	{
		boolean	ret			= false;
		Context context		= getContext();
		
		if( !( context == null) )
		{
			// Cleared before showing, so a cancel from an earlier dialog does not carry over.
			setCancelFlag(false);
			
			try {
				mProgressDialog = new ProgressDialog( context );
				mProgressDialog.setMessage( p_message );
				mProgressDialog.setIndeterminate( false );
				mProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );// くるくるスタイル
				
				mProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
				{
					public void onCancel( DialogInterface dialog )
					{
						setCancelFlag(true);
					}
				});
				
				mProgressDialog.show();
				
				ret = true;
			} catch( Exception ex ) {
				// A show that throws leaves no dialog reference behind and returns false.
				mProgressDialog = null;
			}
		}
		
		return ret;
	}
	
	public boolean showfull( boolean fCancelable )
	{
		boolean	ret			= false;
		Context context		= getContext();
		
		if( !( context == null) )
		{
			setCancelFlag(false);
			
			Dialog dlg = new Dialog( context );
			dlg.requestWindowFeature( Window.FEATURE_NO_TITLE );
			
			// The transparent window and layout backgrounds leave only the spinner visible over
			// the screen.
			dlg.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			
			// With fCancelable false the dialog is not cancelable, so its cancel listener does not
			// run and the flag changes only through setCancelFlag.
			dlg.setCancelable( fCancelable );
			
			LayoutParams	params;
			
			params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.setMargins( 0, 0, 0, 0 );
			
			LinearLayout layoutMain = new LinearLayout( context );
			layoutMain.setOrientation( LinearLayout.VERTICAL );
			layoutMain.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
			layoutMain.setLayoutParams( params );
			layoutMain.setBackgroundColor( Color.TRANSPARENT );
			
			dlg.addContentView( layoutMain, params );
			
			// A fresh LayoutParams object for the bar, because the first one was already handed to
			// the dialog along with the layout.
			params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.setMargins( 0, 0, 0, 0 );
			
			ProgressBar progress = new ProgressBar( context );
			progress.setLayoutParams( params );
			
			layoutMain.addView( progress );
			
			dlg.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel( DialogInterface dialog )
				{
					setCancelFlag(true);
				}
			});
			
			mDlg = dlg;
			
			try {
				mDlg.show();
				
				ret = true;
			} catch( Exception ex ) {
				mDlg = null;
			}
		}
		
		return ret;
	}
	
	//=======================================================================
	// 終了
	//=======================================================================
	public boolean close()
	{
		boolean ret = false;
		
		// Only the ProgressDialog decides the return value: true when it was dismissed without
		// error. The showfull dialog is also dismissed but does not affect the result.
		if( mProgressDialog != null ) {
			try {
				mProgressDialog.dismiss();
				ret  = true;
			} catch( Exception ex ) {
				;
			}
			// The references are cleared even when dismiss throws, so a second close does nothing
			// and returns false.
			mProgressDialog = null;
		}
		
		if( mDlg != null ) {
			try {
				mDlg.dismiss();
			} catch( Exception ex ) {
				;
			}
			mDlg = null;
		}
		
		return ret;
	}
	
	//-----------------------------------------------------------------------
	// 処理用コンテキスト取得
	//-----------------------------------------------------------------------
	private Context getContext()
	{
		return mContext;
	}
	
	//=======================================================================
	// キャンセルフラグ取得/設定
	//=======================================================================
	public boolean getCancelFlag()
	{
		return mCancelFlag;
	}
	
	/**
	 * Either dialog's cancel listener sets this to true, and each show or showfull sets it back to
	 * false.
	 */
	public void setCancelFlag(boolean f)
	{
		mCancelFlag = f;
	}
}
