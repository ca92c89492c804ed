/*
 * Builds and shows AlertDialog-based message, OK/Cancel and text-input boxes from a DlgParams
 * description, and reports how each box was closed. The short showDlg overloads fill the shared
 * mDlgParamsInit with the default title, a message and a dialog type, then call the DlgParams
 * overload. That overload copies the description into mDlgParamsResult and lays out a scroll view
 * holding a vertical layout with an optional message and input field. It then wires the buttons:
 * OK stores the typed text in mValueStr and reports true, while Cancel and cancelling the dialog
 * report false. The result object, listener and input field are single fields, so each new show
 * replaces what an earlier open dialog will report.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;
import jp.co.velbemex.android.bluelightcut.tools.ToolSysInfo;

//#############################################################################
// ダイアログボックス表示クラス
//#############################################################################
public class DlgboxMgr {
	//=======================================================================
	// 定数
	//=======================================================================
	public static final int		DLGTYPE_UNKNOWN		= 0;
	/**
	 * These type codes are read by the switch in showDlg. Any other value, including
	 * DLGTYPE_UNKNOWN, gives a dialog with no message, no input field and no buttons, which can
	 * only be closed by cancelling it.
	 */
	public static final int		DLGTYPE_INPUTTEXT	= 10;
	public static final int		DLGTYPE_INPUTTEXT_INT	= 11;
	public static final int		DLGTYPE_OKCANCEL	= 30;
	public static final int		DLGTYPE_MSGBOX		= 50;
	
	//=======================================================================
	// ダイアログボックス情報構造体
	//=======================================================================
	public static class DlgParams {
		//直接設定値
		public int		mDlgType		= 0;
		/**
		 * Copied unchanged into the result handed to the close listener; showDlg itself never
		 * reads it.
		 */
		public int		mUserParamInt	= 0;
		public String	mTitle			= null;
		public String	mMessage		= null;
		public String	mMessageSub		= null;
		/**
		 * The starting text of the input field. On OK, the result copy's mValueStr is overwritten
		 * with whatever was typed.
		 */
		public String	mValueStr		= null;
		public String	mValueStrSub	= null;
		public int		mValue			= 0;
		public int		mValueSub		= 0;
			
		// ボタン表記
		public String	mDefaultOk		= "OK";
		public String	mDefaultCancel	= "Cancel";
		
		//コンストラクタ
		public DlgParams()
		{ 
			reset();
		}
			// リセット
		public void reset()
		{
			mDlgType		= 0;
			mUserParamInt	= 0;
			mTitle			= null;
			mMessage		= null;
			mMessageSub		= null;
			mValueStr		= null;
			mValueStrSub	= null;
			mValue			= 0;
			mValueSub		= 0;
			// ボタン表記
			mDefaultOk		= "OK";
			mDefaultCancel	= "Cancel";
		}
		
			// コピー
		public void copy(DlgParams p_params)
		{
			// Resetting first means a null source leaves every field at its default, including the
			// "OK" and "Cancel" captions.
			reset();
			
			if( p_params == null ) { return; }
			
			mDlgType		= p_params.mDlgType;		// ダイアログボックス種類
			mUserParamInt	= p_params.mUserParamInt;
			// The text fields are duplicated with new String, while the button captions below are
			// shared by reference; for immutable strings the two give the same values.
			mTitle			= p_params.mTitle			==null?null:new String(p_params.mTitle			);
			mMessage		= p_params.mMessage			==null?null:new String(p_params.mMessage		);
			mMessageSub		= p_params.mMessageSub		==null?null:new String(p_params.mMessageSub		);
			mValueStr		= p_params.mValueStr		==null?null:new String(p_params.mValueStr		);
			mValueStrSub	= p_params.mValueStrSub		==null?null:new String(p_params.mValueStrSub	);
			mValue			= p_params.mValue;
			mValueSub		= p_params.mValueSub;
			
			// ボタン表記
			mDefaultOk		= p_params.mDefaultOk;
			mDefaultCancel	= p_params.mDefaultCancel;
		}
	}
	/**
	 * Every short showDlg overload reuses and resets this object on each call, so a caller must
	 * not keep it as its own description.
	 */
	public DlgParams			mDlgParamsInit		= new DlgParams();		// 初期値
	/**
	 * Rewritten from the initial parameters on every showDlg and passed to onClose. Every listener
	 * receives this same instance, so a later showDlg changes what an earlier reference sees.
	 */
	public DlgParams			mDlgParamsResult	= new DlgParams();		// 結果
	
	//=======================================================================
	// メンバ変数
	//=======================================================================
	protected OnCloseListener	mOnCloseListener	= null;
	
	//###########################################################################
	// ダイアログボックス表示通知インターフェース
	//###########################################################################
    public static interface OnCloseListener {
    	/**
    	 * p_fOkCancel is true only for the OK button. Cancel and a cancelled dialog both give
    	 * false, with the same params object.
    	 */
    	public void onClose( DlgParams p_params, boolean p_fOkCancel );
    };
	
	protected Activity		mActivity		= null;
	/**
	 * The input field of the dialog shown last, or null when that dialog has none.
	 */
	protected EditText		mEditText		= null;
	
	protected ToolSysInfo	mToolSysInfo	= null;
	protected String		mDefaultTitle	= null;
	
	//-----------------------------------------------------------------------
	// コンストラクタ
	//-----------------------------------------------------------------------
	public DlgboxMgr( Activity p_activity )
	{
		mActivity		= p_activity;
		
		mToolSysInfo	= new ToolSysInfo();
		// The display metrics are read once here; they supply the scaled density used for the
		// margins around the message and the input field.
		mToolSysInfo.initDisplayMetrics( p_activity );
	};
	
	//=======================================================================
	// デフォルトタイトル(アプリ名)の指定
	//=======================================================================
	public void setDefaultTitle( String p_title )
	{
		mDefaultTitle = p_title;
	}
	public String getDefaultTitle()
	{
		return mDefaultTitle;
	}
	
	//=======================================================================
	// ダイアログボックス表示
	//=======================================================================
	public boolean showDlg( int p_idMessage, int p_dlgType, OnCloseListener p_OnCloseListener )
	{
		// A resource lookup that fails becomes an empty message through getString.
		return showDlg( getString(p_idMessage), p_dlgType, p_OnCloseListener );
	}
	public boolean showDlg( String p_message, int p_dlgType, OnCloseListener p_OnCloseListener )
	{
		boolean ret = false;
		
		mDlgParamsInit.reset();
		mDlgParamsInit.mDlgType		= p_dlgType;
		mDlgParamsInit.mTitle		= mDefaultTitle;
		mDlgParamsInit.mMessage		= p_message;
		ret = showDlg( mDlgParamsInit, p_OnCloseListener );
		
		return ret;
	}
	public boolean showDlg( int p_idMessage, OnCloseListener p_OnCloseListener )
	{
		return showDlg( getString(p_idMessage), p_OnCloseListener );
	}
	public boolean showDlg( String p_message, OnCloseListener p_OnCloseListener )
	{
		boolean ret = false;
		
		mDlgParamsInit.reset();
		// Without an explicit type, a message given with a listener becomes an OK/Cancel box.
		mDlgParamsInit.mDlgType		= DlgboxMgr.DLGTYPE_OKCANCEL;
		mDlgParamsInit.mTitle		= mDefaultTitle;
		mDlgParamsInit.mMessage		= p_message;
		ret = showDlg( mDlgParamsInit, p_OnCloseListener );
		
		return ret;
	}
	public boolean showDlg( int p_idMessage )
	{
		return showDlg( getString(p_idMessage) );
	}
	public boolean showDlg( String p_message )
	{
		boolean ret = false;
		
		mDlgParamsInit.reset();
		// No listener is registered here, so pressing OK only dismisses the box.
		mDlgParamsInit.mDlgType		= DlgboxMgr.DLGTYPE_MSGBOX;
		mDlgParamsInit.mTitle		= mDefaultTitle;
		mDlgParamsInit.mMessage		= p_message;
		ret = showDlg( mDlgParamsInit, null );
		
		return ret;
	}
	public boolean showDlg( DlgParams p_initParams, OnCloseListener p_OnCloseListener )
	{
		boolean ret = false;
		Context context = mActivity;
		
		// Returns false without showing anything when the description, the activity or the system
		// info is missing.
		if( !(p_initParams == null || context == null || mToolSysInfo == null) )
		{
			mDlgParamsResult.copy( p_initParams );
			mOnCloseListener = p_OnCloseListener;
			// The margin is 10 scaled pixels per side. At a scaled density of 2.0 this is (int)(10
			// * 2.0) = 20 px around the message and the input field.
			int margin_x = (int)(10 * mToolSysInfo.getScaledDensity());
			int margin_y = (int)(10 * mToolSysInfo.getScaledDensity());
			// The scroll view is always used, so a long message scrolls inside the dialog.
			boolean f_scrollview		= true;
			boolean f_textview			= false;
			boolean f_edittext			= false;
			boolean f_edittext_int		= false;
			boolean f_ok				= false;
			boolean f_cancel			= false;
			
			switch( p_initParams.mDlgType ) {
			case DlgboxMgr.DLGTYPE_INPUTTEXT: {
					// A text-input box shows its message above the field only when one is given.
					// The integer-input type below never sets f_textview, so it shows no message
					// at all.
					f_textview			= (p_initParams.mMessage == null) ? false : true;
					f_edittext			= true;
					f_ok				= true;
					f_cancel			= true;
				}
				break;
			case DlgboxMgr.DLGTYPE_INPUTTEXT_INT: {
					f_edittext			= true;
					f_edittext_int		= true;
					f_ok				= true;
					f_cancel			= true;
				}
				break;
			case DlgboxMgr.DLGTYPE_OKCANCEL: {
					f_textview			= true;
					f_ok				= true;
					f_cancel			= true;
				}
				break;
			case DlgboxMgr.DLGTYPE_MSGBOX: {
					f_textview			= true;
					f_ok				= true;
				}
				break;
			}

			AlertDialog.Builder ab = new AlertDialog.Builder( context );
			
			if( p_initParams.mTitle != null ) {
				ab.setTitle( p_initParams.mTitle );
			}
			
			ScrollView scrollView = null;
			if( f_scrollview ) {
				// The vertical layout becomes the scroll view's only child. The branch that
				// attaches it to the dialog directly runs only when f_scrollview is false.
				scrollView = new ScrollView( context );
				{
					LayoutParams	params;
					params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
					params.setMargins( 0, 0, 0, 0 );
					scrollView.setLayoutParams( params );
				}
		        
				ab.setView( scrollView );
			}
			
			LinearLayout layoutMain = new LinearLayout( context );
			{
				layoutMain.setOrientation( LinearLayout.VERTICAL );
				layoutMain.setGravity( Gravity.LEFT );
				
				{
					LayoutParams	params;
					params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
					params.setMargins( 0, 0, 0, 0 );
					layoutMain.setLayoutParams( params );
				}
				
				if( scrollView == null ) {
					ab.setView( layoutMain );
				} else {
					scrollView.addView( layoutMain );
				}
			}
	        
			if( f_textview ) {
				TextView textview = new TextView( context );
				{
					LayoutParams	params;
					params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
					textview.setLayoutParams( params );
					
					params.setMargins( margin_x, margin_y, margin_x, margin_y );
					textview.setLayoutParams( params );
					textview.setText( (p_initParams.mMessage == null) ? "" : p_initParams.mMessage );
					// Below API level 11 the message text is forced to light gray (200, 200, 200);
					// newer versions keep the theme's color.
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){
						textview.setTextColor(Color.rgb(200, 200, 200));
					}
				}
				
				layoutMain.addView( textview );
			}
			
			// A dialog without an input field leaves none for its OK handler to read.
			mEditText = null;
			if( f_edittext ) {
				EditText edittext = new EditText( context );
				{
					LayoutParams	params;
					params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
					edittext.setLayoutParams( params );
					
					params.setMargins( margin_x, margin_y, margin_x, margin_y );
					edittext.setLayoutParams( params );

					if( f_edittext_int ) {
						// TYPE_CLASS_NUMBER asks for a numeric keyboard, but the value still comes
						// back as a string in mValueStr.
						edittext.setInputType( InputType.TYPE_CLASS_NUMBER );
					} else {
						edittext.setInputType( InputType.TYPE_CLASS_TEXT );
					}
					edittext.setMaxLines(1);
		            
					edittext.setText( (p_initParams.mValueStr == null) ? "" : p_initParams.mValueStr );
				}
				
				layoutMain.addView( edittext );
				mEditText = edittext;
			}

			mLimitTextLength	= false;
		        
			if( f_ok ) {
				// The button listeners read mOnCloseListener, mEditText and mDlgParamsResult when
				// the button is clicked, so they see whatever the most recent showDlg stored.
				ab.setPositiveButton( p_initParams.mDefaultOk, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// For dialogs without an input field, the null access falls into the
						// catch and mValueStr becomes "".
						if( mOnCloseListener != null ) {
							try {
								mDlgParamsResult.mValueStr = mEditText.getText().toString();
							} catch( Exception ex ) {
								mDlgParamsResult.mValueStr = "";
							}
							mOnCloseListener.onClose( mDlgParamsResult, true );
						}
					}
				});
			}
			
			if( f_cancel ) {
				ab.setNegativeButton( p_initParams.mDefaultCancel, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						if( mOnCloseListener != null ) {
							mOnCloseListener.onClose( mDlgParamsResult, false );
						}
					}
				});
			}
			
			// Cancelling reports false exactly as the Cancel button does, so the listener cannot
			// tell the two apart.
			ab.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel( DialogInterface dialog )
				{
					if( mOnCloseListener != null ) {
						mOnCloseListener.onClose( mDlgParamsResult, false );
					}
				}
			});
		        
			// Creating and showing the dialog is Android UI work, so showDlg must be called on the
			// UI thread.
			ab.create().show();
			
			ret = true;
		}
		
		return ret;
	}
	
	//=======================================================================
	// 文字列ID指定での文字列取得
	//=======================================================================
	private String getString( int p_id )
	{
		// A missing resource becomes "", so the message passed on is never null.
		String ret = Funcs.getResString(p_id, mActivity);
		if( ret == null ) { ret = ""; }
		
		return ret;
	}
	
	protected AlertDialog	mAlertDialog		= null;
	public boolean	mLimitTextLength	= false;
}
