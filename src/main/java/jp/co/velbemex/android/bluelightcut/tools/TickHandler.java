/*
 * Runs a callback repeatedly on a java.util.Timer, first after a delay and then every mSleepTime
 * milliseconds. start cancels any running timer through stop before it schedules a new one. The
 * stop flag also silences a tick that is already queued. The callback runs on the timer's own
 * thread, not the Handler's, and the mCmd listener sends command executions to the same callback.
 */
package jp.co.velbemex.android.bluelightcut.tools;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TickHandler extends Handler{

	public TickHandler(OnHandler _h) {
		mOnHandler = _h;
		mStaticCount++;
		mCommandMgr = new CommandMgr(mCmd);
	}
	
	public interface OnHandler{
		public boolean onHandle();
	}

	
	
	public void setReqStop(boolean _f)
	{
		mReqStop = _f;
	}
	public boolean isReqStop()
	{
		return mReqStop;
	}

	public void setSleepTime(long _t)
	{
		mSleepTime = _t;
	}
	public long getSleepTime()
	{
		return mSleepTime;
	}
	
	public void start(long _delay)
	{
		stop();
		// A period of zero or less schedules nothing, so start then only leaves the handler
		// stopped.
		if( 0 < mSleepTime ){
			setReqStop(false);
			final TimerTask task = new TimerTask(){
				@Override
				public void run() {
					if( isReqStop() == false){
						if( mOnHandler != null ) mOnHandler.onHandle();
					}
				}
			};
			try{
				mTimer = new Timer();
				mTimer.schedule(task, _delay, mSleepTime);
			}catch(Exception e){
			}
		}
	}
	
	public void stop()
	{
		setReqStop(true);
		if( mTimer != null ){
			try{
				mTimer.cancel();
			}catch(Exception e){
			}
			mTimer = null;
		}
	}
	
	private boolean mReqStop = false;
	
	private long mSleepTime = 200;
	
	private OnHandler mOnHandler = null;
	
	private Timer mTimer = null;
	
	static private int mStaticCount = 0;
	
	private CommandMgr mCommandMgr = null;
	public CommandMgr.OnCommandListener mCmd = new CommandMgr.OnCommandListener(){
		@Override
		public void onExecute(int _commandID, int _arg1, int _arg2, Object _obj) {
			if( mOnHandler != null ) mOnHandler.onHandle();
		}
	};
}
