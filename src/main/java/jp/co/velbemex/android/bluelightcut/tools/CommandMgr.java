package jp.co.velbemex.android.bluelightcut.tools;

import android.os.Handler;
import android.os.Message;

/**
 * 内部のコマンド処理用コントローラ
 * 内部で Handler を使って非同期にコマンドを処理します。
 */
public class CommandMgr {

	/**
	 * コマンドの実行リスナ
	 */
	public interface OnCommandListener {

		/**
		 * コマンドの実行
		 * @param command 
		 * @param arg1
		 * @param arg2
		 * @param obj
		 */
		void onExecute(int command, int arg1, int arg2, Object obj);
	}
	
	/**
	 * コンストラクタ
	 * @param l リスナ
	 */
	public CommandMgr(OnCommandListener l) {
		
		super();
		mOnCommandListener = l;
		
		// A Handler built without a Looper binds to the constructing thread's Looper. Create this
		// on a thread that has one; commands then run on that thread.
		mCommandHandler = new CommandHandler();
	}
	
	/**
	 * コマンド送信
	 * @param commandType 実行するコマンドのタイプ
	 */
	public void sendCommand(int commandType) {
		
		sendCommand(commandType, 0, 0, null, 0);
	}

	/**
	 * コマンド送信
	 * @param commandType 実行するコマンドのタイプ
	 * @param param1 パラメータ１
	 * @param param2 パラメータ２
	 */
	public void sendCommand(int commandType, int param1, int param2) {
		
		sendCommand(commandType, param1, param2, null, 0);
	}
	
	/**
	 * コマンド送信
	 * @param commandType 実行するコマンドのタイプ
	 * @param param1 パラメータ１
	 * @param param2 パラメータ２
	 * @param obj オブジェクト
	 * @param wait 待ち時間(ミリ秒)
	 */
	public void sendCommand(int commandType, int param1, int param2, Object obj, int wait) {

		if (mCommandHandler != null) {
			try {
				Message msg = new Message();
				msg.what = commandType;
				msg.arg1 = param1;
				msg.arg2 = param2;
				msg.obj = obj;
				// The message is always queued, even when wait is 0, so the listener never runs
				// inside sendCommand. A failure to queue drops the command silently.
				mCommandHandler.sendMessageDelayed(msg, wait);
			} catch (Exception e) {}
		}
		
	}

	// ---------------------------------------------------------
	// ・実処理
	// ---------------------------------------------------------
	
	/** コマンド処理用ハンドラ */
	private CommandHandler mCommandHandler = null; 

	/** リスナー */
	private OnCommandListener mOnCommandListener = null;
	
	/**
	 * コマンド処理ハンドラ
	 */
	public class CommandHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg != null) {
				commandExecute(msg.what, msg.arg1, msg.arg2, msg.obj);
			}
		}

		/**
		 * コマンド実行
		 * @param command 実行するコマンド
		 * @param param1 パラメータ1
		 * @param param2 パラメータ2
		 * @param obj 引数
		 */
		public void commandExecute(int command, int param1, int param2, Object obj) {

			// With no listener, commands are consumed and discarded.
			if (mOnCommandListener != null) {
				mOnCommandListener.onExecute(command, param1, param2, obj);
			}
		}
	}
}
