/*
 * Queues integer commands on an Android Handler and passes each one, after an optional delay, to
 * the listener given at construction. A message travels from sendCommand through
 * CommandHandler.handleMessage to OnCommandListener.onExecute, on the thread whose Looper the
 * handler is bound to.
 */
package jp.co.velbemex.android.applicenselib;

import android.os.Handler;
import android.os.Message;

public class CommandMgr {
	private CommandHandler mCommandHandler = null;
	private OnCommandListener mOnCommandListener = null;

	// ******************************************************
	// Constructor
	// ******************************************************
	public CommandMgr(OnCommandListener l) {
		mOnCommandListener = l;
		// new Handler() binds to the constructing thread's Looper, so this object must be created
		// on a thread that has one, such as the main thread.
		mCommandHandler = new CommandHandler();
	}

	public void sendCommand(int iCommandType){
		sendCommand(iCommandType, 0, 0, null, 0);
	}

	public void sendCommand(int iCommandType, int iIndex, int iSec){
		sendCommand(iCommandType, iIndex, iSec, null, 0);
	}

	/**
	 * iSleepTime is a delay in milliseconds, where 0 means the next turn of the loop. The four
	 * values travel in what, arg1, arg2 and obj, and errors while sending are swallowed.
	 */
	public void sendCommand(int iCommandType, int iIndex, int iSec, Object obj, int iSleepTime) {
		if(mCommandHandler != null){
			try{
				Message msg = new Message();
				msg.what = iCommandType;
				msg.arg1 = iIndex;
				msg.arg2 = iSec;
				msg.obj = obj;
				mCommandHandler.sendMessageDelayed(msg, iSleepTime);
			}catch(Exception e){
				
			}
		}
	}
	// ******************************************************
	// H a n d l e r
	// ******************************************************
	public class CommandHandler extends Handler {
		public void handleMessage(Message msg) {
			if(msg != null){
				commandExecute(msg.what, msg.arg1, msg.arg2, msg.obj);
			}
		}

		public void commandExecute(int iCommandType, int iIndex, int iSec,Object obj) {
			if(mOnCommandListener != null){
				mOnCommandListener.onExecute(iCommandType, iIndex, iSec, obj);
			}
		}
	}

	// ******************************************************
	// Closure
	// ******************************************************
	public interface OnCommandListener {
		void onExecute(int iCommandType, int iIndex, int iSec,Object obj);
	}
}
