/*
 * Tests the launch path. SplashActivity sends the start record, shows the splash ad, then starts
 * PlayerMainActivity and finishes, whether the ad times out, is skipped or fails to load, or no
 * position is set. Further tests check which containers the player creates and how DeviceIDHelper
 * fills OAID.
 */
package org.garlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;


import org.garlebex.mio.media.Constants;
import org.garlebex.mio.media.MioMediaManager;
import org.garlebex.mio.media.SplashActivity;
import org.garlebex.player.PlayerMainActivity;
import org.garlebex.util.DeviceIDHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    private static int id(Activity activity, String name) {
        // Looks up view ids by name at run time in the activity's package.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void assertOpensPlayer(Activity splash) {
        // getNextStartedActivity takes the intent out of Robolectric's record, so each started
        // activity can be checked only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlayerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsItsAdThenOpensThePlayer() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitRecord("record=start");
        assertEquals(Constants.APP_NAME, ((TextView) splash.findViewById(id(splash, "mio_app_name"))).getText().toString());
        idle();
        ViewGroup container = splash.findViewById(id(splash, "mio_splash_container"));
        assertTrue(find(container, "Splash ad") != null);
        // While the ad shows, Back neither finishes the splash nor starts anything.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After 3 s the ad closes by itself. The splash then opens the player and reports show and
        // close events for type 1.
        advance(3);
        assertOpensPlayer(splash);
        awaitRecord("type=1", "event=1");
        awaitRecord("type=1", "event=3");
    }

    @Test
    public void splashSkipAndFailureOpenThePlayer() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        click(splash.getWindow().getDecorView(), "Skip");
        assertOpensPlayer(splash);

        // An empty APP_ID makes the repeated application setup fail the ad SDK. The next splash
        // then goes straight to the player and reports load fail event 4. The finally block puts
        // back the value the other tests expect.
        Constants.APP_ID = "";
        try {
            MioMediaManager.onApplicationCreate(RuntimeEnvironment.getApplication());
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle();
            assertOpensPlayer(splash);
            awaitRecord("type=1", "event=4");
        } finally {
            Constants.APP_ID = "YOUR_APP_ID";
        }
    }

    @Test
    public void splashDismissedWhilePausedWaitsForResume() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // While paused, the ad's close after 3 s starts nothing. The player opens only on resume.
        splash.pause();
        advance(3);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        assertOpensPlayer(splash.get());
    }

    @Test
    public void withoutSplashPositionTheSplashOpensThePlayerAtOnce() {
        String position = Constants.SPLASH_POS_ID;
        try {
            // Both "0" and "" count as no position. Only create runs, and the splash container is
            // never found in the activity.
            for (String none : new String[] {"0", ""}) {
                Constants.SPLASH_POS_ID = none;
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
                assertOpensPlayer(splash);
                assertNull(splash.findViewById(id(splash, "mio_splash_container")));
            }
        } finally {
            Constants.SPLASH_POS_ID = position;
        }
    }

    @Test
    public void playerSetsUpTheLoadersWhosePositionIsSet() {
        ViewGroup content = Robolectric.buildActivity(PlayerMainActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount()); // the banner's container; no native ad: its id is "0"

        Constants.NATIVE_POS_ID = "native-pos";
        try {
            content = Robolectric.buildActivity(PlayerMainActivity.class).setup().get().findViewById(android.R.id.content);
            // The banner's container and the native container.
            assertEquals(2, content.getChildCount());
        } finally {
            Constants.NATIVE_POS_ID = "0";
        }
    }

    @Test
    public void oaidIsTheDevicesIdWhereSupported() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceIDHelper.OAID = "0";
        DeviceIDHelper.initApplication(app);
        // With no ANDROID_ID, the stub SDK reports no support, and OAID keeps the "0" set above.
        assertEquals("0", DeviceIDHelper.OAID);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e11d2b7a4");
        DeviceIDHelper.initApplication(app);
        // Once ANDROID_ID is set, the stub returns it as the OAID and DeviceIDHelper stores it.
        assertEquals("5f3a9c0e11d2b7a4", DeviceIDHelper.OAID);
    }
}
