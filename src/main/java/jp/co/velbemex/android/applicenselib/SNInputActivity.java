/*
 * Shows a screen where the user enters a serial number, either by typing it or by filling it from
 * a QR scan in CaptureActivity, and registers it through LicenseMgr.checkSerial with the device
 * and app ids taken from the launching Intent. The activity result starts as canceled. The
 * checkSerial listener passes the result to CommandMgr via sendCommand, and mOnCommandListener
 * then closes the progress dialog. On a result of 0 it finishes with RESULT_OK; otherwise it shows
 * an error dialog and keeps the screen open for another try.
 */
package jp.co.velbemex.android.applicenselib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.velbemex.android.VelbemexLicense.AppLicense;
import jp.co.velbemex.android.barcodescan.ui.CaptureActivity;

/**************************************************
 * SNInputActivity class
 * ﾕｰｻﾞのﾗｲｾﾝｽ登録処理の入力画面
 **************************************************/
public class SNInputActivity extends Activity {
	
	//メンバー変数
	private String mDevId = null;	//ﾃﾞﾊﾞｲｽID
	/**
	 * Stays 0 when there is no Intent or it carries no "appId" extra.
	 */
	private int mAppId = 0;			//ｱﾌﾟﾘID
	/**
	 * Kept so cloaseProgress can dismiss the spinner later; null whenever no dialog is tracked.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Created lazily on the first regist call and reused for later attempts.
	 */
	private LicenseMgr mLicenseMgr = null;
	private CommandMgr mCommandMgr = null;
	/**
	 * Command code handled by mOnCommandListener, sent with the registration result in param1.
	 */
	private static final int COMMAND_ENDREGIST = 1;		//登録終了

	//QRcodeﾘｰﾀﾞｰ呼び出し用
	private static final int REQUEST_CODE_QRCAMERA = 123;
	
	/**************************************************
	 * onCreate method
	 * onCreate 
	 * 
	 * @param		Bundle ﾊﾞﾝﾄﾞﾙ
	 * @return		無し
	 **************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_serial_number_input);
        
        // If the extras are missing, mDevId stays null and mAppId stays 0, and both are passed
        // unchanged to checkSerial.
        Intent i = getIntent();
        if(i != null) {
        	mDevId = i.getStringExtra("devId");
        	mAppId = i.getIntExtra("appId", 0);
        }

        Funcs.logout("mDevId=" + mDevId);
        Funcs.logout("mAppId=" + mAppId);
         
        //結果ｺｰﾄﾞの初期値
        setResultCode(1);
        // Created before the buttons get listeners, so sendCommand finds it non-null once
        // registration can start.
        mCommandMgr = new CommandMgr(mOnCommandListener);
        
		//QR読み込みﾎﾞﾀﾝの処理
        Button button = (Button)findViewById(R.id.button_QRcode);
        // The null checks let the screen run even if the layout lacks either button.
        if(button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            		showQRReader();
                }
            });
        }

        //登録ﾎﾞﾀﾝの処理
        Button button1 = (Button)findViewById(R.id.button_Registration);
        if(button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		regist();
                }
            });
        }
     }
    
	/**************************************************
	 * onActivityResult method
	 * Activityより復帰
	 * 
	 * @param		requestCode	ﾘｸｴｽﾄｺｰﾄﾞ
	 * @param		resultCode	ﾘｻﾞﾙﾄｺｰﾄﾞ
	 * @param		data Intent	Intent
	 * @return		無し
	 **************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only scan results are handled; a canceled scan leaves the serial field untouched and
            // shows nothing.
            case REQUEST_CODE_QRCAMERA:
                if (Activity.RESULT_OK == resultCode) {
                    // The toast appears only when the scanner returned OK but gave no usable text.
                    if (setQRcodeData(data) == false) {
	                    // 読み込み失敗
	                	Toast.makeText(this, R.string.msg_err_Not_QRCode, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    
    //結果ｺｰﾄﾞをｾｯﾄ
    private void setResultCode(int ret) {
    	// Only 0 maps to RESULT_OK; for example, the 1 set in onCreate gives RESULT_CANCELED, so
    	// leaving without registering reports canceled.
    	int result = ret == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    	setResult(result);
    }
    

    //QRCode情報のﾃｷｽﾄﾃﾞｰﾀを編集
    private boolean setQRcodeData(Intent data) {
    	if(data != null) {
	    	// intentから渡される情報を取得
	        String textdata = data.getStringExtra("IntentKey_text_data");
        	// Null or empty text counts as failure and leaves the field as it was.
        	if(textdata != null) {
        		if(!textdata.isEmpty()) {
        			//ﾌﾟﾛｸﾞﾗﾑで情報を埋める
        			EditText edittext = (EditText)findViewById(R.id.serial_editText);
        			edittext.setText(textdata);
        			return true;
        		}
        	}
    	}
    	return false;
    }
    
    //QRReaderを表示します。
    private void showQRReader() {
		// A failure to start the scanner is swallowed, so the button then simply does nothing.
		try {
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_QRCAMERA);
		} catch (Exception e) {
		}
    }
    	 
	/**************************************************
	 * regist method
	 * 登録処理
	 * 
	 * @param		無し
	 * @return		無し
	 **************************************************/
    private void regist() {
    	Funcs.logout("regist");
    	//ﾌﾟﾛｸﾞﾚｽ表示
    	showProgress();
    	//送信ﾃﾞｰﾀ作成
		EditText edittext = (EditText)findViewById(R.id.serial_editText);
		// The serial is uppercased, so "ab12" is sent as "AB12"; surrounding spaces are kept.
		String serialNum = edittext.getText().toString().toUpperCase();
        if(mLicenseMgr == null) mLicenseMgr = new LicenseMgr();
		// The listener ignores the license and data arguments and forwards only the result code.
		mLicenseMgr.checkSerial(mDevId, mAppId, serialNum, null,
            new LicenseMgr.RegistListener() {
                public void onNotify(int result, AppLicense license,
                		Object data) {
                	sendCommand(COMMAND_ENDREGIST, result, 0);
                }
            }
		);
    }
    
    // ﾌﾟﾛｸﾞﾚｽ表示 
    private void showProgress() {
    	// Any earlier dialog is dismissed first, so only one spinner is ever tracked.
    	cloaseProgress();
    	try {
	    	mProgress = new ProgressDialog(this);
	    	mProgress.setTitle(R.string.progress_title_regist);
	    	mProgress.setMessage(
	    			Funcs.getResString(R.string.progress_exp_processing,
	    					this));
	    	mProgress.setIndeterminate(false);
	    	// Not cancelable, so it stays up until the COMMAND_ENDREGIST handler closes it.
	    	mProgress.setCancelable(false);
	    	mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	mProgress.show();
    	} catch(Exception e) {}
    }
	
    // ﾌﾟﾛｸﾞﾚｽを消す
    private void cloaseProgress() {
    	if (mProgress != null) {
    		try {
                mProgress.dismiss();
    		} catch(Exception e) {}
            // Cleared even if dismiss throws, so later calls do not touch the old dialog.
            mProgress = null;
        }
    }
	
    // OKﾀﾞｲｱﾛｸﾞを開く 
    public void dispOKDialog(int pstrTitle, int pstrMsg, int piIcon ) {
        // The title, message and icon arguments are resource ids; OK only closes the dialog,
        // leaving the user free to edit the serial and retry.
        AlertDialog.Builder Dialog = new AlertDialog.Builder(this);
        Dialog.setTitle(pstrTitle);
        Dialog.setMessage(pstrMsg);
        Dialog.setCancelable(true);
        Dialog.setIcon(piIcon);
        Dialog.setNegativeButton(
            R.string.okay_action,
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        Dialog.show();
    }
    
	/**************************************************
	 * onExecute method
	 * 処理を実行
	 * 
	 * @param		commandType	命令ｺｰﾄﾞ
	 * @param		param1		引数1
	 * @param		param2		引数2
	 * @return		無し
	 **************************************************/
    public CommandMgr.OnCommandListener mOnCommandListener = 
        	new CommandMgr.OnCommandListener() {
        public void onExecute(
        		int commandType, int param1, int param2, Object object) {
            switch (commandType) {
	        case COMMAND_ENDREGIST:
	        	cloaseProgress();
	        	// param1 is the checkSerial result, where 0 means the serial was accepted.
	        	if(param1 == 0) {
		        	setResultCode(param1);
		        	finish();
	        	} else {
		            // On failure the result code stays RESULT_CANCELED as set in onCreate.
		            dispOKDialog(
		                    R.string.text_error,
		                    R.string.license_initial_error, 
		                    android.R.drawable.ic_dialog_alert);
	        	}
	        	break;
            }
        }
    };
    
    //********************************************
    // コマンド送信（別スレッドより実行用）
    //********************************************
    public void sendCommand(int commandType, int param1, int param2) {
        // Commands are dropped if the manager does not exist yet; regist always passes 0 for
        // param2, and the object sent is null.
        if(mCommandMgr != null) {
            mCommandMgr.sendCommand(commandType, param1, param2, null, 0);
        }
    }
}
