/*
 * Opens the camera on a preview surface, searches each preview frame for a QR code and finishes
 * with the code's text as the result. The surface callbacks and the pause and resume callbacks
 * share mCamera and mHolder: surfaceCreated opens the camera, surfaceDestroyed and onPause close
 * it, and onResume opens it again when the surface outlived a pause. The preview size is read as
 * the camera opens and is used to wrap every frame.
 */
package jp.co.velbemex.android.barcodescan.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import jp.co.velbemex.android.applicenselib.Funcs;
import jp.co.velbemex.android.applicenselib.R;

/**************************************************
 * CaptureActivity class
 * QRコードをカメラで読み取り、そのテキストを "IntentKey_text_data" で返す画面
 **************************************************/
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity
		implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera = null;
	/**
	 * Set while the surface exists and cleared in surfaceDestroyed; onResume uses it to tell
	 * whether the camera can be opened again.
	 */
	private SurfaceHolder mHolder = null;
	// Read once when the preview starts; every frame has this size.
	private Camera.Size mPreviewSize = null;
	/**
	 * One reader serves every frame; it is reset after each attempt.
	 */
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);

		// The preview starts once the surface exists.
		((SurfaceView)findViewById(R.id.surface_view01)).getHolder().addCallback(this);

		// Cancel ends the screen without a result.
		findViewById(R.id.tvCapCancelbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause closed the camera; a preview surface that stayed gets it again.
		if (mHolder != null && mCamera == null) {
			surfaceCreated(mHolder);
		}
	}

	@Override
	protected void onPause() {
		// Every pause closes the camera, but mHolder stays set, which is what lets onResume open
		// it again.
		closeCamera();
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			// The size is read before the callback is registered, so onPreviewFrame never finds it
			// null.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			Funcs.logout("Exception! open camera : " + e);
			// On failure the camera is released and left null, so no frames arrive and the next
			// onResume tries again while the surface exists.
			closeCamera();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first so a later onResume does not open the camera onto a surface that is gone.
		mHolder = null;
		closeCamera();
	}

	/**
	 * Each preview frame (NV21: the luminance plane comes first) is searched for a QR code; the
	 * first one found ends the screen with its text.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A null camera means closeCamera has run or opening failed; such frames are dropped.
		if (mCamera == null || data == null) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
				mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing before finish stops further frames, so only the first decoded code is
			// returned.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("IntentKey_text_data", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// No QR code in this frame; wait for the next one.
		} finally {
			// Runs whether or not a code was found, so no state from this frame carries into the
			// next.
			mReader.reset();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			try {
				// The callback is removed before stopping so no frame reaches onPreviewFrame
				// during release; errors are ignored and the field is cleared either way, so a
				// second call does nothing.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {}
			mCamera = null;
		}
	}
}
