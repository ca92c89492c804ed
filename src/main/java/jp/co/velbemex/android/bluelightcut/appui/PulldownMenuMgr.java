/*
 * Shows a tap-to-choose list anchored under a view and reports the chosen position through
 * OnMenuListener. show works as a toggle: when a menu is open it closes it, otherwise it builds a
 * white ListView, wraps it in a PopListMenu and places it below the anchor. On a tap, PopListMenu
 * posts the position to its Handler and dismisses itself; the Handler then calls the listener on
 * the thread that created it. _show separately opens an empty transparent dialog, and px2dp and
 * dp2px convert units using the display density.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class PulldownMenuMgr {

	//###########################################################################
	// メンバ変数
	//###########################################################################
	private Context mContext = null;
	/**
	 * Only _show sets this; show, isShow and close work with mMenu alone.
	 */
	private Dialog mDlg = null;
	private OnMenuListener mListener = null;
	private PopListMenu mMenu = null;
	private	ListView mListView = null;
	private String[] m_menuitemlist = null;
	
	//###########################################################################
	// コンストラクタ
	//###########################################################################
	public PulldownMenuMgr(Context p_context)
	{
		mContext = p_context;
	}
	
	//-----------------------------------------------------------------------
	// 処理用コンテキスト取得
	//-----------------------------------------------------------------------
	public Context getContext()
	{
		return mContext;
	}
	
    //---------------------------------------------------------------------------
    // 表示
    //---------------------------------------------------------------------------
	public boolean _show()
	{
		boolean ret = false;
		
		Context context = getContext();
		if( context != null )
		{
			Dialog dlg = new Dialog( context );
			dlg.requestWindowFeature( Window.FEATURE_NO_TITLE );
			
			// ColorDrawable(0) is fully transparent, and the layout added below has no children,
			// so the dialog displays nothing visible.
			dlg.getWindow().setBackgroundDrawable( new ColorDrawable(0) );
			
			dlg.setCancelable( true );
			
			LayoutParams	params;
			
			params = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.setMargins( 0, 0, 0, 0 );
			
			LinearLayout layoutMain = new LinearLayout( context );
			layoutMain.setOrientation( LinearLayout.VERTICAL );
			layoutMain.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
			layoutMain.setLayoutParams( params );
			layoutMain.setBackgroundColor( 0 );
			
			dlg.addContentView( layoutMain, params );
			
			// The dialog can be cancelled, but cancelling does nothing further and mDlg stays set.
			dlg.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel( DialogInterface dialog )
				{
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
	
    //---------------------------------------------------------------------------
    // px単位をdpに変換する
    //---------------------------------------------------------------------------
	public static float px2dp(Context context, float pxValue) {
		// For example, at a density of 2.0, 96 px gives 48 dp.
		float scale = context.getResources().getDisplayMetrics().density;
		return pxValue / scale;
	}
    //---------------------------------------------------------------------------
    // dpをpx単位に変換する
    //---------------------------------------------------------------------------
	public static float dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, at a density of 2.0, 48 dp gives 96 px.
		return dpValue * scale;
	}
	
    //---------------------------------------------------------------------------
    public boolean isShow()
    {
    	// This is false after the popup dismisses itself on a tap, even though mMenu is still set,
    	// so the next show builds a new menu instead of closing.
    	boolean r_ret = ((mMenu != null) && mMenu.isShowing()) ? true : false;
    	return r_ret;
    }
    //---------------------------------------------------------------------------
    public void close()
    {
    	log("close");
    	if( mMenu != null ) {
    		try {
    			// Errors from dismiss are ignored, and the reference is cleared either way.
    			mMenu.dismiss();
    		} catch( Exception e ) {
    		}
    		mMenu = null;
    	}
    }
    //---------------------------------------------------------------------------
    public boolean show(Context p_context, View p_view, String[] p_menuItemList, OnMenuListener p_Listener)
    {
    	boolean r_ret = false;

    	log("show");
    	log("view="+p_view);
    	// A call while the menu is open only closes it and returns false.
    	if( isShow() ) {
    		close();
    	} else {
    		// A null anchor, or a null or empty item list, shows nothing and returns false.
    		if( (p_view == null) || (p_menuItemList == null) || (p_menuItemList.length <= 0) ) {
    			;
    		} else {
    			m_menuitemlist	= p_menuItemList;
    			mListener			= p_Listener;
    			
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				params.setMargins( 0, 0, 0, 0 );
				
				// The list is built from p_context, not from the stored context.
				ListView	listview	= new ListView( p_context );
				listview.setLayoutParams( params );
				listview.setBackgroundColor( Color.argb(255, 255, 255, 255) );
				listview.setSelector( android.R.drawable.list_selector_background );
				
				// new Handler() binds to the calling thread's Looper, so show must run on a thread
				// that has one, normally the UI thread.
				mMenu = new PopListMenu(
						listview, 
						R.layout.menuitem, 
						R.id.text_menuitem1, 
						m_menuitemlist, 
						new Handler() {
							@Override
							public void handleMessage(Message msg)
							{
								// msg.what is the zero-based list position sent by PopListMenu.
								int selectedPosition = msg.what;
								// Drops any message with what 0 still in the queue, which would be
								// a pending selection of the first item.
								this.removeMessages(0);
								
								if( mListener != null ) {
					    			mListener.onSelected( selectedPosition );
				    			}
							}
						}
					);
    				
		            mMenu.setHeight(LayoutParams.WRAP_CONTENT);
		            
		            Rect rect = new Rect();
		            // Gets the anchor's visible bounds in window coordinates; their bottom edge
		            // becomes the popup's top.
		            p_view.getGlobalVisibleRect( rect );
		            // TOP|RIGHT with an x offset of 0 puts the popup against the right edge. The y
		            // offset is rect.bottom, so for an anchor ending at 150 px the list opens at
		            // 150, just below the anchor.
		            mMenu.showAtLocation( p_view, Gravity.TOP | Gravity.RIGHT, 0, rect.bottom );
		            
		            mMenu.update();

		            r_ret = true;
    		}
    	}
    	
    	log("showMenu-end : "+r_ret);
    	return r_ret;
    }
	
    /**
     * ポップアップメニュー
     */
    public class PopListMenu extends PopupWindow {
        
        
        public PopListMenu( ListView listview, int rowLayout, int textId, String[] items, Handler... handlers)
        {
            // The popup takes the list's context, and the list becomes its content view.
            super(listview.getContext());

            listview.setSelected(true);
            
            listview.requestLayout();
            
            /* Attach the view to show.
             */
            this.setContentView(listview);

            this.setHeight( LayoutParams.WRAP_CONTENT );
            this.setWidth( LayoutParams.WRAP_CONTENT );
            
            /* Set the list items. */
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
            		listview.getContext(), rowLayout, textId, items );
            // Each row is inflated from rowLayout, with the string placed in the TextView textId.
            // After the click listener is attached, the list is measured with unspecified specs,
            // and that measured width becomes the popup's width.
            listview.setAdapter(adapter);
            
         // リスナの登録
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
					
					// 【リスナ登録】とする処理(メソッドの引数で受け取ってるのでそのまま送るだけ)。
                    for (Handler handler : handlers) {
                        // Message.obtain(handler, position) sets what to the position, which the
                        // handler reads back; every handler passed in receives the same position.
                        handler.sendMessage(Message.obtain(handler, position));
                    }
                    // メニュー画面を閉じる
                    dismiss();
                    
				}
            });
            
            /* Force the popup window calculate its size. */
            listview.measure( 0, 0 );

            /* Set popup size. */
            this.setWidth( listview.getMeasuredWidth() );

            /* Allow focus to listen the key press. */
            this.setFocusable(true);
            this.setTouchable(true);
            // Together with focus, this lets the popup receive back presses and touches outside
            // it; neither of these sends a selection to the listener.
            this.setOutsideTouchable(true);
        }
    }
    
    /**
     * メニュー表示
     */
    public class MenuView extends View {
        public MenuView( Context context )
        {
            super( context );
        }
        
    	public int calcItemViewSize()
    	{
        	int r_size = 0;
        	
        	return r_size;
    	}
    }
    
	//=======================================================================
	// ログ出力
	//=======================================================================
	public static void log(String s) {
		Funcs.logout(s);
	};
	
	//###########################################################################
	// メニュー表示通知インターフェース
	//###########################################################################
    public static interface OnMenuListener {
    	/**
    	 * p_idItem is the zero-based position of the tapped string in the array passed to show,
    	 * and it is delivered on the thread that called show.
    	 */
    	public void onSelected(int p_idItem);
    };
}
