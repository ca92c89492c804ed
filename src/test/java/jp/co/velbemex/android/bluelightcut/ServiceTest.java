/*
 * Robolectric tests of MainService: the commands that reach it through its binder, the overlay
 * view it adds to the WindowManager, the notification it posts, stepping aside while the package
 * installer is on top, and start at boot. startService runs the service's lifecycle by hand and
 * registers its binder, so MainActivity's bindService connects to that same instance; launch then
 * waits until the activity has bound. The overlay and the notification are read back from the
 * shadow WindowManager and NotificationManager.
 */
package jp.co.velbemex.android.bluelightcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;
import jp.co.velbemex.android.bluelightcut.common.Def;
import jp.co.velbemex.android.bluelightcut.service.ISvc;
import jp.co.velbemex.android.bluelightcut.service.LaunchBroadcastReceiver;
import jp.co.velbemex.android.bluelightcut.service.MainService;
import jp.co.velbemex.android.bluelightcut.service.OverlayView;

/** The overlay service, its notification, start at boot. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Application mApp;
    private ServiceController<MainService> mService;
    private IBinder mBinder;

    @Before
    public void setUp() {
        mApp = (Application) TestSupport.context();
        TestSupport.seedEulaAgreed();
        // An agreed EULA and a recent licence let MainActivity go past both checks in every test.
        TestSupport.seedLicence(1, 2);
    }

    /** Stops the service's timer, so that it does not reach into the next test. */
    @After
    public void stopService() {
        if (mService != null) {
            mService.destroy();
        }
    }

    /** The service as Android runs it: created, started, its binder handed to those who bind. */
    private void startService() throws Exception {
        // create, then onStartCommand with flags 0 and start id 1, as the system would call them.
        mService = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        mBinder = mService.get().onBind(new Intent(mApp, MainService.class));
        // From here on, any bindService for MainService receives this binder.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MainService.class), mBinder);
        TestSupport.waitFor(() -> overlay() != null); // the timer's first tick shows the saved filter
    }

    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> TestSupport.appData(activity).isBinded()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the delayed settings push
        return activity;
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) mService.get().getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the views added to this window manager and not yet removed; the overlay
        // is found among them by its type.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private OverlayView overlay() {
        for (View view : windows()) {
            if (view instanceof OverlayView) {
                return (OverlayView) view;
            }
        }
        return null;
    }

    private int overlayColor() {
        // The overlay's colour is its background, which these tests expect to be a ColorDrawable.
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    private Notification notification() {
        // 1234 is the id the service's notification is looked up under; null when none is posted.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
    }

    private String notificationText() {
        // contentView is RemoteViews; apply inflates it into real views so its text can be read.
        View shown = notification().contentView.apply(mApp, null);
        return ((TextView) shown.findViewById(R.id.textview_info)).getText().toString();
    }

    @Test
    public void commandsThroughTheBinderShowColourAndCloseTheOverlay() throws Exception {
        // Not connected yet: the error values.
        MainActivity unbound = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Before any service runs, the activity reports -1 and no binding.
        assertEquals(-1, TestSupport.appData(unbound).getColorValue());
        assertFalse(TestSupport.appData(unbound).isBinded());
        unbound.finish();

        startService();
        AppData app = TestSupport.appData(launch());
        assertEquals(60, app.getColorValue());
        assertTrue("the saved settings show the filter", overlay() != null);
        // Alpha follows the rate in every check here at 2.3 times it: 60 gives 138, 50 gives 115,
        // 100 gives 230 and 40 gives 92, while red, green and blue stay 130, 100, 0.
        assertEquals(Color.argb(138, 130, 100, 0), overlayColor());

        app.setColorValue(50);
        assertEquals(Color.argb(115, 130, 100, 0), overlayColor());

        // enableColorLayer answers true when it changed something, so closing an overlay that is
        // already closed gives false.
        assertTrue(app.enableColorLayer(false));
        assertNull(overlay());
        assertFalse("nothing to close", app.enableColorLayer(false));
        assertTrue(app.enableColorLayer(true));
        assertTrue(overlay() != null);

        // Settings update: the cut rate saved by the activity reaches the overlay.
        TestSupport.prefs("settingvalues").edit().putInt("mCutRateManual", 100).commit();
        // The rate was written straight into the preferences; this command then makes the service
        // read them again.
        app.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.argb(230, 130, 100, 0), overlayColor());
        // An execute type the service does not handle answers -1.
        assertEquals(-1, ISvc.Stub.asInterface(mBinder).execute(99, 0, 0, null));
    }

    @Test
    public void licenceUpdateCommandMakesTheServiceAskTheServer() throws Exception {
        TestSupport.startLicenceServer();
        // The service holds the licence of a check a day ago; the activity's own check is recent.
        TestSupport.seedLicence(1, 25);
        startService();
        TestSupport.seedLicence(1, 2);
        AppData app = TestSupport.appData(launch());
        // 1 is the lmgr state of the valid licence, before the service asks the server.
        assertEquals(1, TestSupport.prefs("lmgr").getInt("mState", 0));

        // The stand-in refuses: the saved valid licence drops to free.
        app.sendCommand(DefApp.COMMAND_SVC_UPDATELICENSE);
        assertTrue(TestSupport.waitFor(() -> TestSupport.prefs("lmgr").getInt("mState", 0) == 5));
    }

    @Test
    public void notificationSwitchesTheFilterAndTheActivityFollows() throws Exception {
        startService();
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.msg_disable_filter), notificationText());

        // A tap on the notification switches the filter off; the activity is called back.
        notification().contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(overlay());
        assertFalse(TestSupport.prefs("settingvalues").getBoolean("mEnable", true));
        assertEquals(activity.getString(R.string.msg_enable_filter), notificationText());
        // The activity's toggles follow the service: toggleButton2 goes off while toggleButton1
        // stays on.
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton2)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());

        notification().contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(overlay() != null);
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton2)).isChecked());

        // The settings icon opens the app's activity.
        View shown = notification().contentView.apply(mApp, null);
        // A click on the applied view fires the PendingIntent set on that icon.
        shown.findViewById(R.id.layout_settingicon).performClick();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Turning the status-bar setting off removes the notification.
        activity.findViewById(R.id.checkbox_showstatusbaricon).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(notification());
    }

    @Test
    public void overlayStepsAsideWhileThePackageInstallerIsOnTop() throws Exception {
        startService();
        assertTrue(overlay() != null);
        ActivityManager.RunningTaskInfo installer = new ActivityManager.RunningTaskInfo();
        installer.topActivity = new ComponentName("com.android.packageinstaller", "InstallActivity");
        ActivityManager manager = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager reports the installer as the top activity of the only running
        // task; the service notices on its timer, so the test polls.
        shadowOf(manager).setTasks(Collections.singletonList(installer));
        assertTrue(TestSupport.waitFor(() -> overlay() == null));
        // A settings update, as the activity sends them, keeps it aside.
        ISvc.Stub.asInterface(mBinder).execute(Def.SVCEXECTYPE_UPDATESETTING, 0, 0, null);
        ShadowLooper.idleMainLooper();
        assertNull(overlay());

        // With no such task on top, the overlay comes back at a later tick.
        shadowOf(manager).setTasks(Collections.emptyList());
        assertTrue(TestSupport.waitFor(() -> overlay() != null));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheSettingSaysSo() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(boot, 0);
        // The manifest must register LaunchBroadcastReceiver first for the boot broadcast.
        assertEquals(LaunchBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);

        TestSupport.prefs("settingvalues").edit().putBoolean("mExecuteAtBoot", false).commit();
        new LaunchBroadcastReceiver().onReceive(mApp, boot);
        // With mExecuteAtBoot false the receiver starts nothing.
        assertNull(shadowOf(mApp).getNextStartedService());

        TestSupport.prefs("settingvalues").edit().putBoolean("mExecuteAtBoot", true)
                .putInt("mCutRateManual", 40).commit();
        new LaunchBroadcastReceiver().onReceive(mApp, boot);
        // With it true the receiver starts MainService; the test then starts the service itself,
        // since Robolectric records started services but does not run them.
        assertEquals(MainService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        // The started service applies the saved settings: filter on at the saved rate.
        startService();
        assertEquals(Color.argb(92, 130, 100, 0), overlayColor());
        assertTrue(notification() != null);
    }
}
