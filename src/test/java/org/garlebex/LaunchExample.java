package org.garlebex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import org.garlebex.mio.media.SplashActivity;
import org.garlebex.player.PlayerMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does, under Robolectric; not a test. Run it with
 * mvn -B test -Dtest=LaunchExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws InterruptedException {
        // Robolectric has built the manifest's Application already.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        System.out.println("Opening " + next);
        Robolectric.buildActivity(PlayerMainActivity.class, next).setup();
        // The uploads go off the main thread: give them a moment to reach the collector.
        Thread.sleep(1000);
    }
}
