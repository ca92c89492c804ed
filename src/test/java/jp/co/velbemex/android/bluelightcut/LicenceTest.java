/*
 * Robolectric tests of MainActivity's licence check, with the licence server from TestSupport
 * running and the EULA already agreed. A device the server refuses stops the app, leaves it
 * showing nothing and opens the serial input screen for a result; a licence saved as recently
 * checked is used without the server. The serial test drives the input screen, reads its error
 * dialogs and passes its cancelled result back to MainActivity.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import jp.co.velbemex.android.applicenselib.SNInputActivity;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;

/** The licence check against the licence server stand-in, serial registration. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startLicenceServer();
        TestSupport.seedEulaAgreed();
    }

    private static int appState() {
        // 0 is returned while the app has not saved a state yet.
        return TestSupport.prefs("settingvalues").getInt("mAppState", 0);
    }

    /** Launches the app and waits until the refused check opens the serial input screen. */
    static ShadowActivity.IntentForResult launchUntilSerialInput(MainActivity[] launched) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity goes back through the array, since the method already returns the started
        // intent.
        launched[0] = activity;
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes what it returns, so the lambda keeps the first
        // non-null one in started.
        assertTrue(TestSupport.waitFor(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null));
        return started[0];
    }

    @Test
    public void refusedTerminalStopsTheAppAndOpensSerialInput() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        ShadowActivity.IntentForResult started = launchUntilSerialInput(activity);

        assertEquals(SNInputActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(DefApp.REQCODE_LICENSEMGR, started.requestCode);
        assertEquals(68, started.intent.getIntExtra("appId", 0));
        assertNotNull(started.intent.getStringExtra("devId"));
        assertEquals(100, appState());
        assertEquals(DefApp.VIEWTYPE_VOID, TestSupport.appData(activity[0]).getViewMgr().getCurrentViewType());
    }

    @Test
    public void recentValidLicenceStartsWithoutTheServerAndAnOldOneAsksAgain() throws Exception {
        TestSupport.seedLicence(1, 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With seedLicence(1, 2) the app reaches the settings view and state 110 even though the
        // running server refuses this device, so the server was not asked.
        assertTrue(TestSupport.waitFor(() -> TestSupport.appData(activity).getViewMgr().getCurrentViewType() == DefApp.VIEWTYPE_SETTING_MANUAL));
        assertEquals(110, appState());

        // Checked more than a day ago: the server is asked, refuses, and the app stops.
        TestSupport.seedLicence(1, 25);
        MainActivity[] again = new MainActivity[1];
        launchUntilSerialInput(again);
        assertEquals(100, appState());
        // 5 in the lmgr mState follows the refusal; ServiceTest waits for the same value after a
        // refused licence update.
        assertEquals(5, TestSupport.prefs("lmgr").getInt("mState", 0));
    }

    @Test
    public void serialRegistrationRefusedShowsErrorAndLeavingQuits() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ShadowActivity.IntentForResult started = launchUntilSerialInput(main);
        // The input screen is built from the very intent MainActivity started.
        SNInputActivity input = Robolectric.buildActivity(SNInputActivity.class, started.intent).setup().get();

        // An empty serial and an unknown one are both refused.
        for (String serial : new String[] {"", "abc-123"}) {
            ((EditText) input.findViewById(R.id.serial_editText)).setText(serial);
            input.findViewById(R.id.button_Registration).performClick();
            // The progress spinner (an AlertDialog too) gives way to the error dialog.
            assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(input.getString(R.string.license_initial_error),
                    shadowOf(dialog).getMessage().toString());
            // Dismissing and resetting clears the latest dialog, so the next pass waits for its
            // own error dialog rather than finding this one.
            dialog.dismiss();
            ShadowAlertDialog.reset();
        }

        // Leaving without a registration answers cancelled; the app checks again and quits.
        input.onBackPressed();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
        // Delivers the cancelled result to MainActivity as Android would; the app then finishes
        // and the state stays 100.
        shadowOf(main[0]).receiveResult(started.intent, shadowOf(input).getResultCode(),
                shadowOf(input).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> main[0].isFinishing()));
        assertEquals(100, appState());
    }
}
