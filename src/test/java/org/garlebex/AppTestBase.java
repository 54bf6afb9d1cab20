/*
 * Each test gets a local HTTP server on a free port, and DATA_URL is pointed at it before anything
 * uploads. Bodies the server receives are decoded and queued for awaitRecord to match.
 * startProcess also puts four new loaders in MioMediaManager and zeroes the banner's static
 * timestamps through reflection. The helpers wrap Robolectric's main looper and search the view
 * tree by text.
 */
package org.garlebex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.garlebex.mio.media.BannerLoader;
import org.garlebex.mio.media.Constants;
import org.garlebex.mio.media.FullScreenInterLoader;
import org.garlebex.mio.media.MioMediaManager;
import org.garlebex.mio.media.NativeLoader;
import org.garlebex.mio.media.RewardVideoLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the uploads at a data server of the test's own, and gives each test the freshly started
 * process that statics would have on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private HttpServer server;
    /**
     * Server threads add to the queue while the test thread polls it, so a blocking queue connects
     * the two.
     */
    private final BlockingQueue<String> records = new LinkedBlockingQueue<>();

    @Before
    public void startProcess() throws Exception {
        // Port 0 lets the system choose a free port. The actual port is read back when DATA_URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole body is decoded at once, so "+" and %xx escapes are back to plain text
            // before fields are compared.
            records.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Constants.DATA_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        MioMediaManager.bannerLoader = new BannerLoader();
        MioMediaManager.interstitialLoader = new FullScreenInterLoader();
        MioMediaManager.rewardVideoLoader = new RewardVideoLoader();
        MioMediaManager.nativeLoader = new NativeLoader();
        // setLong with a null target works only because both fields are static. Zeroing them
        // starts the banner's cooldown from zero in each test, as a new process would.
        for (String name : new String[] {"mLastCloseTime", "mLastLoadTime"}) {
            Field field = BannerLoader.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits for the next record at the data server that holds all the given fields. */
    protected String awaitRecord(String... fields) throws InterruptedException {
        // A single 10 s deadline covers all polls, however many non-matching records come first.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        String record;
        // poll returns null once the deadline passes, which ends the loop and fails the test.
        // Records that don't match are taken off the queue and lost, so awaits must follow the
        // order in which the uploads happen.
        while ((record = records.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
            boolean all = true;
            for (String field : fields) {
                // Wrapping both sides in "&" makes each field match whole: "type=2" does not match
                // "type=25" or "subtype=2".
                all &= ("&" + record + "&").contains("&" + field + "&");
            }
            if (all) {
                return record;
            }
        }
        throw new AssertionError("no record with " + String.join(", ", fields));
    }

    protected static void advance(int seconds) {
        // Moves the looper's clock forward and runs every task that falls due on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void idle() {
        // Runs the tasks that are due now, without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    /** The TextView under root that shows the text, or null. */
    protected static TextView find(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text also matches.
        // The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(View root, String text) {
        TextView view = find(root, text);
        // The text is used as the failure message, so a failed click names the label that was not
        // found.
        assertNotNull(text, view);
        view.performClick();
    }
}
