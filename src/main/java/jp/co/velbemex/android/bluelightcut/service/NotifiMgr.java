/*
 * Keeps one ongoing status-bar notification in step with the app and turns taps on it into
 * commands. show builds a RemoteViews from the notifi layout, labels it by whether the overlay is
 * shown, and wires the main area and notification body to a switch broadcast and the settings icon
 * to MainActivity. initBroadcast registers a receiver for both actions, and its listener forwards
 * every broadcast to AppData as the switch command. update chooses show or close from the
 * status-bar setting, and releaseBroadcast undoes initBroadcast.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

/**
 * 通知関係の統括クラス
 */
public class NotifiMgr {
	/** ACTION 機能ON/OFF */
	private final static String ACTION_SWITCHFUNCTION = "jp.co.velbemex.android.bluelightcut.action.switchfunction";
	/** ACTION 設定表示 */
	private final static String ACTION_SHOWSETTINGS = "jp.co.velbemex.android.bluelightcut.action.showsettings";
	/** 通知ID */
	private static final int ID_NOTIFICATION = 1234; 
	
	/** 共通データ */
	private AppData mAppData = null;
	/** ブロードキャスト受信コントローラ */
	private NotifiBroadcastReceiver mNotifiBroadcastReceiver = null;
	
	/**
	 * コンストラクタ
	 * @param appData 共通データ
	 */
	public NotifiMgr(AppData appData) {
		
		mAppData = appData;
		
		// Field initializers run before this constructor body, so mOnReceiveListener is already
		// set here. The receiver is created once so that register and unregister act on the same
		// instance.
		mNotifiBroadcastReceiver = new NotifiBroadcastReceiver(mOnReceiveListener);
	}
	
	/**
	 * Context
	 * @return Context
	 */
	private Context getContext() {
		return mAppData.getContext();
	}
	
	/**
	 * ブロードキャスト初期化
	 */
	public void initBroadcast() {
		
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_SWITCHFUNCTION);
			filter.addAction(ACTION_SHOWSETTINGS);
			// A failed registration is only logged, so the notification can still be shown while
			// its switch taps reach nothing.
			getContext().registerReceiver(mNotifiBroadcastReceiver, filter);
		} catch (Exception e) {
			log("Exception! registerReceiver : " + e);
		}
	}
	
	/**
	 * ブロードキャスト後始末
	 */
	public void releaseBroadcast() {
		
		try {
			// unregisterReceiver throws when the receiver is not registered, and that is
			// swallowed, so calling this twice or without initBroadcast does nothing.
			getContext().unregisterReceiver(mNotifiBroadcastReceiver);
		} catch (Exception e) {}
	}
	
	/**
	 * 更新
	 */
	public void update() {
		
		// Called after state changes, so show rebuilds the label text from the current overlay
		// state each time.
		if (mAppData.getSettings().mShowStatusbar) {
			
			show();
			
		} else {
			close();
		}
	}
	
	/**
	 * 通知を表示
	 */
	public void show() {
		log("show");
		// ◆◆◆ 通知アイコン追加 ◆◆◆
		Context c = getContext();
		if (c != null) {
			log("-1");
			NotificationManager notifiMgr = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifiMgr != null) {
				log("-2");
				RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.notifi);
				// レイアウト変更
				String msg = mAppData.getResString(mAppData.isShowView() ? R.string.msg_disable_filter : R.string.msg_enable_filter);
				views.setTextViewText(R.id.textview_info, msg);
				log("-3");
				log("-4");

				// Both PendingIntents use FLAG_UPDATE_CURRENT: a matching intent with the same
				// request code (0 here, 123 for the activity) reuses the existing PendingIntent
				// with its extras replaced.
				PendingIntent pi_switchfunc = createPendingIntent_Broadcast(c,ACTION_SWITCHFUNCTION);
				PendingIntent pi_setting = createPendingIntent_ShowActivity(c);
				log("-5");

				// リスナ
				views.setOnClickPendingIntent(R.id.layout_main, pi_switchfunc);
				// Only the settings icon opens the activity; the main area and contentIntent both
				// send the switch broadcast.
				views.setOnClickPendingIntent(R.id.layout_settingicon, pi_setting);

				String msgtext = null;
	    		try {
					log("-7");
					Notification notification = new Notification(R.drawable.ic_launcher, msgtext, System.currentTimeMillis());
					log("-8");
					notification.contentView = views;
					notification.contentIntent = pi_switchfunc;
					// FLAG_ONGOING_EVENT stops the user from swiping it away, so close or update
					// is the way to remove it.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					// The fixed ID makes each show replace the posted notification instead of
					// adding a new one.
					notifiMgr.notify(ID_NOTIFICATION, notification);
					log("-end");
	    		} catch (Exception e) {
	    			// Any failure while building or posting is logged only, leaving the previous
	    			// notification in place.
	    			log("-Exception! : " + e);
	    		}
			}
		}
	}
	
	/**
	 * 通知を削除
	 * @return boolean
	 */
	public boolean close() {
		
		boolean ret = false;
		Context c = getContext();
		if (c != null) {
			// cancelAll removes every notification this app has posted, not only ID_NOTIFICATION.
			NotificationManager ntmgr = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			if (ntmgr != null) {
				// キャンセル 
				try {ntmgr.cancelAll();} catch (Exception e) {}
			}
		}
		
		return ret;
	}
	
	/**
	 * PendingIntent作成
	 * @param context context
	 * @param action action
	 * @return 作成した PendingIntent
	 */
	private PendingIntent createPendingIntent_Broadcast(Context context, String action) {
		
		Intent intent = new Intent(action);
		intent.putExtra("notifi", 1007);
		PendingIntent pending = PendingIntent.getBroadcast(context,  0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);

		return pending;
	}
	
	/**
	 * PendingIntent作成
	 * @param context context
	 * @return 作成した PendingIntent
	 */
	private PendingIntent createPendingIntent_ShowActivity(Context context) {
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("notifi", 1008);
		
		PendingIntent pending = PendingIntent.getActivity( context, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		return pending;
	}
	
	/**
	 * ログ表示
	 * @param msg メッセージ
	 */
	private static void log(String msg) {
		
		// Funcs.logout writes nothing when msg is null or its logging flag is off.
		Funcs.logout(msg, "NotifiMgr");
	}
	
	/**
	 * ブロードキャストイベントバンドル
	 */
	private NotifiBroadcastReceiver.OnReceiveListener mOnReceiveListener = new NotifiBroadcastReceiver.OnReceiveListener() {

		// The action and extras are not read, so the settings action also ends up as the switch
		// command.
		@Override
		public void onReceive(Context context, Intent intent) {

			// Every broadcast received here becomes the switch command, whatever its action.
			mAppData.sendCommand(DefSvc.COMMAND_SWITCHFUNCTION);
		}
	};
}
