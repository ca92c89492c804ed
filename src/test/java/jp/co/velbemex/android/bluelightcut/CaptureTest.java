/*
 * Robolectric tests of the QR reader as reached from the serial input screen. The setup builds the
 * input activity, clicks its QR button, builds CaptureActivity from the intent that click started,
 * and calls surfaceCreated by hand so the camera opens. Tests then feed built NV21 frames to the
 * shadow camera and hand the reader's result back to the input screen through answerInput,
 * checking the serial field and the toasts.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velbemex.android.applicenselib.SNInputActivity;
import jp.co.velbemex.android.barcodescan.ui.CaptureActivity;

/** The QR reader started from the serial input screen. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private SNInputActivity mInput;
    private ShadowActivity.IntentForResult mStarted;
    private ActivityController<CaptureActivity> mCaptureController;
    private CaptureActivity mCapture;
    private Camera mCamera;

    @Before
    public void openReader() {
        // The same two extras the main activity puts on this intent when it opens serial input.
        Intent intent = new Intent().putExtra("devId", "TEST-DEVICE").putExtra("appId", 68);
        mInput = Robolectric.buildActivity(SNInputActivity.class, intent).setup().get();
        mInput.findViewById(R.id.button_QRcode).performClick();
        mStarted = shadowOf(mInput).getNextStartedActivityForResult();
        // The QR button must have started CaptureActivity for a result; its intent is reused to
        // build the reader.
        assertEquals(CaptureActivity.class.getName(), mStarted.intent.getComponent().getClassName());

        mCaptureController = Robolectric.buildActivity(CaptureActivity.class, mStarted.intent).setup();
        mCapture = mCaptureController.get();
        // The system creates the preview surface; the reader then opens the camera.
        SurfaceView surface = mCapture.findViewById(R.id.surface_view01);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is only reachable through the private field; previewing shows surfaceCreated
        // opened it without error.
        mCamera = ReflectionHelpers.getField(mCapture, "mCamera");
        assertTrue(shadowOf(mCamera).isPreviewing());
    }

    /** A camera preview frame (NV21) of the camera's preview size, with the QR code drawn in. */
    private byte[] frame(String text) throws Exception {
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes: a 640 by
        // 480 preview gives 307200 plus 153600, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xff luminance is white; the chroma bytes are filled too, but the reader only reads the
        // luminance plane.
        java.util.Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            // The code's square is the shorter side less 20, drawn 10 pixels in from the left and
            // top, which leaves a white border around it.
            int side = Math.min(size.width, size.height) - 20;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index into the luminance plane: row y+10 times the width, plus
                        // column x+10.
                        frame[(y + 10) * size.width + x + 10] = 0;
                    }
                }
            }
        }
        return frame;
    }

    private void answerInput() {
        // Hands the capture's result code and intent to the input screen as Android would deliver
        // them, then runs what the main looper has queued.
        shadowOf(mInput).receiveResult(mStarted.intent, shadowOf(mCapture).getResultCode(),
                shadowOf(mCapture).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private String serialField() {
        return ((EditText) mInput.findViewById(R.id.serial_editText)).getText().toString();
    }

    @Test
    public void qrCodeInAPreviewFrameFillsTheSerial() throws Exception {
        shadowOf(mCamera).invokePreviewCallback(frame(null));
        assertFalse("a frame without a QR code gives no result", mCapture.isFinishing());

        shadowOf(mCamera).invokePreviewCallback(frame("ABCD-1234-EFGH"));
        assertTrue(mCapture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mCapture).getResultCode());
        // Released because onPreviewFrame closes the camera before finishing.
        assertTrue(shadowOf(mCamera).isReleased());

        answerInput();
        assertEquals("ABCD-1234-EFGH", serialField());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void readerScansAgainAfterAPauseWithTheSurfaceKept() throws Exception {
        // Pausing closes the camera; resuming with the surface still set opens a new one, so the
        // field is read again.
        mCaptureController.pause().resume();
        assertTrue(shadowOf(mCamera).isReleased());
        mCamera = ReflectionHelpers.getField(mCapture, "mCamera");
        assertNotNull("the camera is open again", mCamera);

        shadowOf(mCamera).invokePreviewCallback(frame("ABCD-1234-EFGH"));
        answerInput();
        assertEquals("ABCD-1234-EFGH", serialField());
    }

    @Test
    public void scanWithEmptyTextShowsNotQrCode() {
        // Skips the reader and answers the input screen directly with an empty text.
        shadowOf(mInput).receiveResult(mStarted.intent, Activity.RESULT_OK,
                new Intent().putExtra("IntentKey_text_data", ""));
        ShadowLooper.idleMainLooper();
        assertEquals(mInput.getString(R.string.msg_err_Not_QRCode), ShadowToast.getTextOfLatestToast());
        assertEquals("", serialField());
    }

    @Test
    public void cancelReturnsNothing() {
        mCapture.findViewById(R.id.tvCapCancelbutton).performClick();
        assertTrue(mCapture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mCapture).getResultCode());
        // The cancel click only finishes, so the code stays RESULT_CANCELED and no result intent
        // exists.
        assertNull(shadowOf(mCapture).getResultIntent());

        answerInput();
        assertEquals("", serialField());
        assertNull(ShadowToast.getLatestToast());
    }
}
