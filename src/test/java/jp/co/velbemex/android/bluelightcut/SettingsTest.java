/*
 * Drives MainActivity under Robolectric through its settings, licence, help, version, test and
 * white screens, checking both what each screen shows and what it writes to SharedPreferences.
 * Each test seeds saved state in setUp, then launch() builds the activity and pumps the looper
 * until the view manager reports a screen. The helpers click, slide, menu and key each act on a
 * view or on the activity, then idle the main looper so that work the app posted runs before the
 * next assertion. Screen changes are read back through the activity's AppData view manager.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;
import jp.co.velbemex.android.bluelightcut.appui.ViewCutRateGraph;

/** The screens behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by launch(), and every helper below reads views from it, so launch() must run first in
     * each test.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Both seeds are written with commit() before the activity exists, so its first start
        // already sees the EULA agreed and licence state 1 checked two hours ago.
        TestSupport.seedEulaAgreed();
        TestSupport.seedLicence(1, 2);
    }

    private void launch() throws Exception {
        // setup() takes the activity through create, start and resume, but the screen is chosen
        // later, so waitFor pumps the looper until the view type is no longer 0 and fails the test
        // after its 200 rounds.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> view() != 0));
    }

    private int view() {
        return TestSupport.appData(mActivity).getViewMgr().getCurrentViewType();
    }

    /**
     * A missing key reads as true, so assertFalse on this only passes when the app really wrote
     * false.
     */
    private static boolean saved(String key) {
        return TestSupport.prefs("settingvalues").getBoolean(key, true);
    }

    /**
     * A missing key reads as -1, so any asserted value proves the app stored it.
     */
    private static int savedInt(String key) {
        return TestSupport.prefs("settingvalues").getInt(key, -1);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Runs whatever the click handler posted to the main looper, such as a screen change,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Moves a seekbar as a finger does: progress changes, then the touch ends. */
    private void slide(int id, int progress) {
        SeekBar bar = mActivity.findViewById(id);
        bar.setProgress(progress);
        // setProgress never sends onStopTrackingTouch, so it is called on the listener the shadow
        // recorded, giving the app the same end-of-drag call that a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    private void menu(int item) {
        // The menu is the latest PopupWindow the application shadow has seen; the assert fails if
        // it is not showing, for example when no menu button or key came first.
        PopupWindow popup = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        // Position and id are both the item index: the tests use 0 for licence info, 1 for help
        // and 2 for the version screen.
        list.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    private boolean key(int keyCode) {
        // Calls onKeyDown directly rather than dispatching, so only the activity's own handling
        // runs, and the result says whether it claimed the key.
        boolean handled = mActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    @Test
    public void manualScreenSwitchesSlidesSavesAndGoesToAuto() throws Exception {
        launch();
        // A fresh launch with no mAutoSetting saved opens the manual screen with a cut rate of 60.
        assertEquals(DefApp.VIEWTYPE_SETTING_MANUAL, view());
        assertEquals(110, savedInt("mAppState"));
        assertEquals("60", text(R.id.text_cutrate));

        // toggleButton1 and toggleButton2 both act on mEnable: turning it off with the first also
        // unchecks the second, and the second turns it back on.
        click(R.id.toggleButton1);
        assertFalse(saved("mEnable"));
        assertFalse(((ToggleButton) mActivity.findViewById(R.id.toggleButton2)).isChecked());
        click(R.id.toggleButton2);
        assertTrue(saved("mEnable"));
        assertTrue(((ToggleButton) mActivity.findViewById(R.id.toggleButton2)).isChecked());

        slide(R.id.seekbar_cutrate, 35);
        assertEquals("35", text(R.id.text_cutrate));
        assertEquals(35, savedInt("mCutRateManual"));

        // One click stores false for each checkbox, so both start checked.
        click(R.id.checkbox_showstatusbaricon);
        assertFalse(saved("mShowStatusbar"));
        click(R.id.checkbox_autoonatboot);
        assertFalse(saved("mExecuteAtBoot"));

        // Changing mode both switches the screen and stores mAutoSetting, which is what makes the
        // auto test's seeded value open the auto screen.
        click(R.id.button_setting_automode);
        assertEquals(DefApp.VIEWTYPE_SETTING_AUTO, view());
        assertTrue(saved("mAutoSetting"));
        click(R.id.button_setting_manualmode);
        assertEquals(DefApp.VIEWTYPE_SETTING_MANUAL, view());
        assertFalse(saved("mAutoSetting"));
    }

    /**
     * NATIVE graphics mode makes Canvas drawing write real pixels into the Bitmap that the marker
     * search below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoScreenKeepsDayBelowNightAndDrawsTheGraph() throws Exception {
        // Seeded before launch, so the activity opens straight into the auto screen, where day
        // starts at 30 and night at 70.
        TestSupport.prefs("settingvalues").edit().putBoolean("mAutoSetting", true).commit();
        launch();
        assertEquals(DefApp.VIEWTYPE_SETTING_AUTO, view());
        assertEquals("30", text(R.id.text_cutrate_day));
        assertEquals("70", text(R.id.text_cutrate_night));

        // Day is kept at or below night: with night at 90, asking day for 95 leaves it at 90 and
        // stores 90.
        slide(R.id.seekbar_cutrate_night, 90);
        slide(R.id.seekbar_cutrate_day, 95);
        assertEquals("90", text(R.id.text_cutrate_day));
        assertEquals(90, savedInt("mCutRateAutoDay"));
        // Night cannot go under day: with day at 20, asking night for 10 shows 20, and moving it
        // to 80 then stores 80 while day keeps 20.
        slide(R.id.seekbar_cutrate_day, 20);
        slide(R.id.seekbar_cutrate_night, 10);
        assertEquals("20", text(R.id.text_cutrate_night));
        slide(R.id.seekbar_cutrate_night, 80);
        assertEquals(20, savedInt("mCutRateAutoDay"));
        assertEquals(80, savedInt("mCutRateAutoNight"));

        // The marker stands on the curve at the current time (06:00 at the left edge).
        ViewCutRateGraph graph = mActivity.findViewById(R.id.cutrategraph);
        // The view is drawn into an off-screen bitmap of its own laid-out size so that its pixels
        // can be searched.
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        Calendar now = Calendar.getInstance();
        // Minutes since 06:00, wrapped into 0..1439: at 08:30 this is (510 - 360 + 1440) % 1440 =
        // 150, and at 03:00 it is 1260.
        int minute = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 360 + 1440) % 1440;
        // The day maps linearly onto the width: 150 minutes on a 1000-pixel graph gives 1000 * 150
        // / 1440 = 104 by integer division.
        int markerX = graph.getWidth() * minute / 1440;
        int found = -1;
        // Scans columns from the left and stops at the first one holding a pixel of exactly the
        // marker colour, so found is the leftmost such column, or -1 when none exists.
        for (int x = 0; x < bitmap.getWidth() && found < 0; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.rgb(0xE6, 0x7E, 0x22)) {
                    found = x;
                    break;
                }
            }
        }
        assertTrue("marker near x=" + markerX + ", found at " + found, Math.abs(found - markerX) <= 12);

        // Its timer refreshes the graph.
        shadowOf(graph).clearWasInvalidated();
        // Waits more than a second of real time for the graph's timer, then idles the main looper
        // so anything it posted runs before the check.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(graph).wasInvalidated());
    }

    @Test
    public void menuOpensLicenceInfoHelpAndVersionAndBackReturns() throws Exception {
        launch();
        // The on-screen menu button here and the hardware menu key below open the same three-item
        // popup.
        click(R.id.button_menukey);
        menu(0);
        assertEquals(DefApp.VIEWTYPE_LICENSEINFO, view());
        assertEquals("Licence state: Licensed", text(R.id.licensinfomation));
        assertEquals("Valid until: No limit", text(R.id.licenslimit));
        // On the licence screen the back key returns to the manual settings screen, even though
        // onKeyDown reports it as not handled.
        assertTrue(key(KeyEvent.KEYCODE_BACK) == false);
        assertEquals(DefApp.VIEWTYPE_SETTING_MANUAL, view());

        key(KeyEvent.KEYCODE_MENU);
        menu(2);
        assertEquals(DefApp.VIEWTYPE_APPINFO, view());
        assertEquals("Version 1.0.0", text(R.id.appversiontext));
        click(R.id.logoimage);
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the second logo click started.
        Intent company = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, company.getAction());
        assertEquals(mActivity.getString(R.string.url_company), company.getDataString());
        shadowOf(mActivity.getApplication()).checkActivities(true); // no app opens web addresses
        // With checking on, an intent that nothing resolves raises ActivityNotFoundException, and
        // this click must neither crash the test nor record a started activity.
        click(R.id.logoimage);
        assertEquals(null, shadowOf(mActivity.getApplication()).getNextStartedActivity());
        // Checking is turned off again so that the help intent below is recorded.
        shadowOf(mActivity.getApplication()).checkActivities(false);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(DefApp.VIEWTYPE_SETTING_MANUAL, view());

        click(R.id.button_menukey);
        menu(1);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the help dialog starts nothing, while accepting it below starts a view intent
        // for the help address.
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(mActivity.getApplication()).getNextStartedActivity());
        click(R.id.button_menukey);
        menu(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mActivity.getString(R.string.url_help),
                shadowOf(mActivity.getApplication()).getNextStartedActivity().getDataString());
        // As with the logo, accepting help when nothing can open the address must start nothing
        // and not throw.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        click(R.id.button_menukey);
        menu(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(mActivity.getApplication()).getNextStartedActivity());

        // From the settings screen the back key leaves the app.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void testScreenClampsAppliesAndResetsAndWhiteScreenShows() throws Exception {
        launch();
        AppData appData = TestSupport.appData(mActivity);
        // The test screen is opened by sending the show-view command straight to AppData and then
        // idling so the view manager switches.
        appData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_TEST, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(DefApp.VIEWTYPE_TEST, view());
        int[] edits = {R.id.edit_a, R.id.edit_r, R.id.edit_g, R.id.edit_b};
        // The fields cover a value above range, a negative one, text that is not a number and a
        // plain value.
        String[] typed = {"300", "-5", "abc", "17"};
        for (int i = 0; i < 4; i++) {
            ((EditText) mActivity.findViewById(edits[i])).setText(typed[i]);
        }
        click(R.id.button_ok);
        // OK stores the values in the separate "PrefValue" file: 300 is clamped to 255, -5 to 0,
        // the non-numeric text gives 0x82, and 17 is kept.
        android.content.SharedPreferences values = TestSupport.prefs("PrefValue");
        assertEquals(255, values.getInt("value_a", -1));
        assertEquals(0, values.getInt("value_r", -1));
        assertEquals(0x82, values.getInt("value_g", -1));
        assertEquals(17, values.getInt("value_b", -1));

        // Reset both refills the fields and stores at once: A shows and saves 210 and B saves 0,
        // with no further OK click.
        click(R.id.button_reset);
        assertEquals("210", text(R.id.edit_a));
        assertEquals(0, values.getInt("value_b", -1));
        assertEquals(210, values.getInt("value_a", -1));

        appData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_WHITE, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(DefApp.VIEWTYPE_WHITE, view());
        // The white screen's root view has a plain white ColorDrawable as its background.
        assertEquals(Color.WHITE, ((ColorDrawable) TestSupport.appData(mActivity).getViewMgr()
                .getCurrentView().getBackground()).getColor());
    }
}
