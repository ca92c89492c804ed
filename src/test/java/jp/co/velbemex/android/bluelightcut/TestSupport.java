/*
 * Prepares and inspects app state for the tests by writing the "settingvalues" and "lmgr"
 * preference files that MainActivity reads at start, reading its private AppData by reflection,
 * and pumping the main looper while waiting. The seed methods must run before the activity is
 * built, and commit() writes them synchronously.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;
import jp.co.velbemex.android.bluelightcut.common.TimeData;
import licenceserver.LicenceServer;

/** Shared steps of the tests: the licence server stand-in, seeded saved state, waiting. */
public final class TestSupport {
    private static boolean sServerStarted = false;

    private TestSupport() {
    }

    /** Starts the licence server stand-in on port 80, where the hosts file points the app. */
    public static synchronized void startLicenceServer() throws Exception {
        // With synchronized, this flag makes every later call a no-op.
        if (!sServerStarted) {
            try {
                LicenceServer.start(80);
            } catch (BindException alreadyRunning) {
                // The stand-in was started on its own.
            }
            // Set after a BindException too, so an occupied port counts as a running server and is
            // never retried.
            sServerStarted = true;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The activity's own AppData, which holds its screens and settings. */
    public static AppData appData(MainActivity activity) {
        // Reads the private field by its name, so renaming mAppData breaks this at run time, not
        // at compile time.
        return ReflectionHelpers.getField(activity, "mAppData");
    }

    /** The EULA has been agreed on an earlier start. */
    public static void seedEulaAgreed() {
        prefs("settingvalues").edit().putBoolean("mFirstLaunch", false).commit();
    }

    /** A licence state saved by an earlier check: state, checked that many hours ago. */
    public static void seedLicence(int state, int hoursAgo) {
        // The offset is computed as a long, so large hour counts cannot overflow int: 2 hours
        // subtracts 7,200,000 ms.
        String time = TimeData.getDbTime(TimeData.VALUETYPE_yyyymmddhhmm,
                System.currentTimeMillis() - hoursAgo * 3600_000L);
        prefs("lmgr").edit().putInt("mState", state).putString("mUpdateTime", time)
                .putInt("mLicenseTime", 0).putString("mDevId", "TEST-DEVICE").commit();
    }

    /**
     * Runs the main looper, its clock 50 ms further each round, until the condition holds;
     * background threads (the licence calls) get their time too.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with false after 200 rounds, which is about 10 s of looper time and 5 s of real
        // sleep, and checks the condition only after each idle.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
