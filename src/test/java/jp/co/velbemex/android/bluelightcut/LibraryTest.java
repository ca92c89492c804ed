/*
 * Robolectric tests that call the licence library directly: a demo licence request to the licence
 * server TestSupport starts, the device id and the Wi-Fi helper, parsing of licence answers and
 * error bodies, and the rules that accept or refuse an app or demo licence.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.VelbemexLicense.AppLicense;
import jp.co.velbemex.android.VelbemexLicense.DemoLicense;
import jp.co.velbemex.android.VelbemexLicense.VelbemexAppInfo;
import jp.co.velbemex.android.VelbemexLicense.VelbemexLicense;
import jp.co.velbemex.android.applicenselib.Applicenselib;
import jp.co.velbemex.android.applicenselib.LicenseMgr;
import jp.co.velbemex.android.bluelightcut.tools.WifiSetting;

/** The licence library's calls and rules. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Date daysAgo(int days) {
        // days is an int but DAY is a long, so the product is a long: 40 days is 3456000000 ms,
        // which would overflow an int.
        return new Date(System.currentTimeMillis() - days * DAY);
    }

    @Test
    public void demoLicenceIsRefusedByTheServerWithItsReason() throws Exception {
        TestSupport.startLicenceServer();
        // The latch lets the test wait up to 10 seconds for the callback; the one-element arrays
        // carry its values out, since a lambda can only capture effectively final locals.
        CountDownLatch done = new CountDownLatch(1);
        DemoLicense[] answer = new DemoLicense[1];
        int[] result = new int[1];
        new Applicenselib().chkDemoLicense("TEST-DEVICE", 44, (r, demo) -> {
            result[0] = r;
            answer[0] = demo;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Applicenselib.RESULT_ERROR, result[0]);
        // A refusal keeps the HTTP status and the whole response body as the error.
        assertEquals(400, answer[0].status);
        assertEquals("{\"error\": \"no demo licence for app 44\"}", answer[0].error);
    }

    @Test
    public void deviceIdFallsBackToTheWifiAddress() {
        assertTrue(Applicenselib.getDeviceId(TestSupport.context()) != null);

        // A Wi-Fi call that throws leaves the Wi-Fi operations free for the next caller.
        WifiManager manager = (WifiManager) TestSupport.context().getSystemService(Context.WIFI_SERVICE);
        WifiSetting wifi = new WifiSetting(TestSupport.context());
        shadowOf(manager).setAccessWifiStatePermission(false);
        // Without the permission the shadow WifiManager throws, and updateSSIDList lets the
        // SecurityException through to the caller.
        assertThrows(SecurityException.class, () -> wifi.updateSSIDList(null));
        shadowOf(manager).setAccessWifiStatePermission(true);
        assertTrue(wifi.getCurrentSSID() != null);
    }

    @Test
    public void parsesLicenceAnswersAndErrorBodies() {
        DemoLicense demo = new DemoLicense();
        assertTrue(VelbemexLicense.demoParse("{\"id\": 7, \"name\": \"demo\", \"created\": \"2026-01-02 03:04:05\","
                + " \"modified\": \"2026-01-03 00:00:00\", \"expire_date\": 30}", demo));
        assertEquals(7, demo.id);
        assertEquals(30, demo.expire_date);
        // The deprecated Date constructor counts years from 1900 and months from zero, so these
        // arguments match the created string field by field in local time.
        assertEquals(new Date(126, 0, 2, 3, 4, 5), demo.created);

        DemoLicense refused = new DemoLicense();
        assertFalse(VelbemexLicense.demoParse("{\"error\": \"unknown terminal\"}", refused));
        // An error body makes the parse return false, with status -1 and the error text copied
        // out.
        assertEquals(-1, refused.status);
        assertEquals("unknown terminal", refused.error);

        DemoLicense badDate = new DemoLicense();
        assertFalse(VelbemexLicense.demoParse("{\"id\": 7, \"name\": \"demo\", \"created\": \"yesterday\","
                + " \"modified\": \"\", \"expire_date\": 30}", badDate));
        // An unreadable date fails the whole parse in the same way.
        assertEquals(-1, badDate.status);

        AppLicense app = new AppLicense();
        assertTrue(VelbemexLicense.appParse("{\"id\": 1, \"name\": \"serial\", \"created\": \"2026-01-02 03:04:05\","
                + " \"modified\": \"2026-01-02 03:04:05\", \"expire_date\": 0, \"applications\": [{\"id\": 68,"
                + " \"name\": \"filter\", \"description\": \"\", \"icon_filename\": \"\", \"apk_filename\": \"\","
                + " \"version_code\": \"1\", \"version_name\": \"1.0\", \"package_name\": \"p\"}]}", app));
        // The nested applications array becomes appList.
        assertEquals(68, app.appList.get(0).id);

        AppLicense appRefused = new AppLicense();
        assertFalse(VelbemexLicense.appParse("{\"error\": \"unknown serial\"}", appRefused));
        assertEquals("unknown serial", appRefused.error);
    }

    @Test
    public void appLicenceNeedsAGoodStatusAndThisAppInItsList() {
        assertFalse(LicenseMgr.chkAppLicense(null, 68));

        AppLicense license = new AppLicense();
        assertTrue("no list: any app", LicenseMgr.chkAppLicense(license, 68));

        license.appList = new ArrayList<>();
        VelbemexAppInfo other = new VelbemexAppInfo();
        other.id = 12;
        license.appList.add(other);
        assertFalse(LicenseMgr.chkAppLicense(license, 68));
        VelbemexAppInfo mine = new VelbemexAppInfo();
        mine.id = 68;
        license.appList.add(mine);
        assertTrue(LicenseMgr.chkAppLicense(license, 68));

        license.status = 201;
        // A fresh AppLicense's default status passes, while 201 and -1 are both refused.
        assertFalse(LicenseMgr.chkAppLicense(license, 68));
        license.status = -1;
        assertFalse(LicenseMgr.chkAppLicense(license, 68));
    }

    @Test
    public void demoLicenceHoldsUntilItsDaysRunOut() {
        assertEquals(0f, LicenseMgr.checkLimitDay(null, 30), 0f);
        // checkLimitDay gives the days left: created 10 days ago with 30 allowed leaves 20, the
        // small tolerance covering time passed during the call; 40 days ago gives 0 rather than
        // -10, and a null date gives 0.
        assertEquals(20f, LicenseMgr.checkLimitDay(daysAgo(10), 30), 0.01f);
        assertEquals(0f, LicenseMgr.checkLimitDay(daysAgo(40), 30), 0f);

        assertFalse(LicenseMgr.checkDemoLicense(null));
        DemoLicense demo = new DemoLicense();
        demo.created = daysAgo(10);
        demo.expire_date = 30;
        // A 30-day demo created 10 days ago holds; an error text, or a 5-day limit already passed,
        // refuses it.
        assertTrue(LicenseMgr.checkDemoLicense(demo));
        demo.error = "refused";
        assertFalse(LicenseMgr.checkDemoLicense(demo));
        demo.error = "";
        demo.expire_date = 5;
        assertFalse(LicenseMgr.checkDemoLicense(demo));
    }
}
