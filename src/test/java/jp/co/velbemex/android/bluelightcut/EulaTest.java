/*
 * Robolectric tests of the licence agreement MainActivity shows on a fresh start: the text shown
 * equals the raw resource for the default locale, agreeing clears the first-launch flag and moves
 * on to the licence check, and cancelling finishes without saving anything.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.bluelightcut.appui.MainActivity;

/** The EULA on first start. */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static String rawText(String name) throws Exception {
        // readAllLines drops the line ends; joining with \n and adding one at the end rebuilds the
        // text of a file with \n line ends and a final newline.
        return String.join("\n", Files.readAllLines(Paths.get("src/main/res/raw/" + name + ".txt"),
                StandardCharsets.UTF_8)) + "\n";
    }

    private static String shownText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.licensetext)).getText().toString();
    }

    @Test
    public void firstStartShowsEulaInTheLocaleLanguage() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        // Each buildActivity makes a new activity, which picks the text for the locale set just
        // before it.
        assertEquals(rawText("licensing"),
                shownText(Robolectric.buildActivity(MainActivity.class).setup().get()));

        Locale.setDefault(Locale.US);
        assertEquals(rawText("licensing_e"),
                shownText(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void agreeSavesAndGoesOnToTheLicenceCheck() throws Exception {
        TestSupport.startLicenceServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // true is the default here, so a missing key also counts as a first launch.
        assertTrue(TestSupport.prefs("settingvalues").getBoolean("mFirstLaunch", true));

        activity.findViewById(R.id.button_agree).performClick();
        // The dialog appears only after the work the click starts has run, so the test polls for
        // it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertFalse(TestSupport.prefs("settingvalues").getBoolean("mFirstLaunch", true));
        // The licence check runs behind the progress spinner.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelQuits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_cancel).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.prefs("settingvalues").getBoolean("mFirstLaunch", true));
    }
}
