/*
 * Robolectric tests that drive the ad loaders through MioMediaManager inside a started
 * PlayerMainActivity. They check what each ad shows, found by its text, and where its container
 * sits. They check how repeated loads are held back over time, what reaches Unity through the log,
 * and which records reach the data server that AppTestBase starts. The main looper's clock moves
 * only through idle and advance, so all ad timing is simulated. Uploads still run on a real
 * thread, which is why the tests use awaitRecord to wait for them.
 */
package org.garlebex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.garlebex.mio.media.BannerLoader;
import org.garlebex.mio.media.Constants;
import org.garlebex.mio.media.InterstitialLoader;
import org.garlebex.mio.media.MioMediaManager;
import org.garlebex.mio.media.NativeLoader;
import org.garlebex.mio.media.RewardVideoLoader;
import org.garlebex.player.PlayerMainActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    /**
     * Set by startPlayer. insertLoader and the reward failure test need it, so startPlayer must
     * run first.
     */
    private PlayerMainActivity player;

    /**
     * Tests change these statics to turn loaders or Unity targets on. Resetting them after each
     * test gives the next one "0" positions and no reward targets.
     */
    @After
    public void resetTargets() {
        Constants.NATIVE_POS_ID = "0";
        Constants.VIDEO_POS_ID = "0";
        RewardVideoLoader.setCallback(null, null, null);
        RewardVideoLoader.rewardCloseObject = RewardVideoLoader.rewardCloseFunction = RewardVideoLoader.rewardCloseId = null;
        RewardVideoLoader.rewardFailObject = RewardVideoLoader.rewardFailFunction = RewardVideoLoader.rewardFailId = null;
    }

    private ViewGroup startPlayer() {
        // setup() takes the activity through create, start and resume. The player's create adds
        // the ad containers under android.R.id.content: the banner's first, and the native one
        // second when its position is set.
        player = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        return player.findViewById(android.R.id.content);
    }

    /** Robolectric's clock starts near 0, inside the banner's cooldown; a device's is far past it. */
    private FrameLayout startPlayerForBanner() {
        ViewGroup content = startPlayer();
        advance(31);
        // Child 0 is the banner's container.
        return (FrameLayout) content.getChildAt(0);
    }

    /** The insert interstitial, which the game sets up on its player screen itself. */
    private InterstitialLoader insertLoader() {
        // A fresh loader that is not registered in MioMediaManager, so each call gets an
        // independent insert interstitial.
        InterstitialLoader loader = new InterstitialLoader();
        loader.init(player);
        return loader;
    }

    private static int gravity(FrameLayout container) {
        return ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity;
    }

    /**
     * Counts the messages under the loaders' log tag that equal message exactly. assertThrottled
     * uses this count to tell how many times an ad was shown.
     */
    private static int logged(String message) {
        return (int) ShadowLog.getLogsForTag("MIO_MEDIA_MIMO").stream().filter(log -> log.msg.equals(message)).count();
    }

    private static List<String> unityMessages() {
        // Unity calls appear in the log under the "UnityPlayer" tag. Stripping the prefix leaves
        // entries such as "GameManager.OnClose(7)".
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg.replace("UnitySendMessage ", "")).collect(Collectors.toList());
    }

    private static void closeDialog() {
        // The latest dialog is the one that the last interstitial or video opened. idle() then
        // runs the dismiss callbacks, so the close is reported before the caller asserts.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void bannerShowsInItsContainerAtTheTop() throws Exception {
        FrameLayout container = startPlayerForBanner();
        MioMediaManager.loadBanner();
        idle();
        assertNotNull(find(container, "Banner ad"));
        // The no-argument load places the banner at the top. loadBanner(false) in the next test
        // puts it at the bottom.
        assertEquals(Gravity.CENTER | Gravity.TOP, gravity(container));
        // Banner type 2 with show event 1 reaches the data server.
        awaitRecord("type=2", "event=1");
    }

    @Test
    public void bannerSkipsWhileShownAndCoolsDownAfterHideOrDismiss() throws Exception {
        FrameLayout container = startPlayerForBanner();
        MioMediaManager.loadBanner(true);
        idle();
        // A load while a banner is already shown is skipped: one child stays, and the gravity
        // stays TOP from the first load.
        MioMediaManager.loadBanner(false);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(Gravity.CENTER | Gravity.TOP, gravity(container));

        // hideBanner removes the banner at once, without idling, and reports close event 3.
        MioMediaManager.hideBanner();
        assertEquals(0, container.getChildCount());
        awaitRecord("type=2", "event=3");
        // 29 s after the hide, a load is still inside the cooldown and adds nothing. After 2 more
        // seconds, 31 s in all, the next load shows.
        advance(29);
        MioMediaManager.loadBanner(false);
        idle();
        assertEquals(0, container.getChildCount());
        advance(2);
        MioMediaManager.loadBanner(false);
        idle();
        assertNotNull(find(container, "Banner ad"));
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, gravity(container));

        // Dismissing through the × also starts the cooldown. A load right after shows nothing, and
        // one 31 s later shows the banner again.
        click(container, "×");
        MioMediaManager.loadBanner();
        idle();
        assertNull(find(container, "Banner ad"));
        advance(31);
        MioMediaManager.loadBanner();
        idle();
        assertNotNull(find(container, "Banner ad"));
    }

    /** The engine calls the facade from a thread of its own, where the layout block is only posted. */
    @Test
    public void bannerSetUpAndLoadedOffTheUiThreadShowsAtTheBottom() throws Exception {
        ViewGroup content = startPlayer();
        advance(31);
        // Replaces the player's banner loader with an uninitialised one, so that init runs on the
        // other thread below.
        MioMediaManager.bannerLoader = new BannerLoader();
        CompletableFuture.runAsync(() -> {
            MioMediaManager.bannerLoader.init(player);
            MioMediaManager.loadBanner(false);
        }).get();
        idle();
        // The new loader's init adds its own container after the ones the player's create added,
        // so that container is the last child.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(find(container, "Banner ad"));
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, gravity(container));
    }

    @Test
    public void fullScreenInterstitialShowsAtOnce() throws Exception {
        startPlayer();
        MioMediaManager.loadInter();
        idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Full-screen ad"));
        // The full-screen interstitial reports as type 4. After the dialog is closed it sends
        // close event 3.
        awaitRecord("type=4", "event=1");
        closeDialog();
        awaitRecord("type=4", "event=3");
    }

    @Test
    public void insertInterstitialShowsTheFirstAd() throws Exception {
        startPlayer();
        InterstitialLoader loader = insertLoader();
        loader.load();
        idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Insert ad"));
        // The insert interstitial reports as type 3.
        awaitRecord("type=3", "event=1");
    }

    @Test
    public void insertAndNativeAdsWithNoAdGiveError100() throws Exception {
        Constants.NATIVE_POS_ID = "native-pos";
        startPlayer();
        InterstitialLoader loader = insertLoader();
        // Reaches the private SDK listener by reflection and feeds it an empty ad list directly,
        // without any SDK load.
        Field listener = InterstitialLoader.class.getDeclaredField("mInsertAdListener");
        listener.setAccessible(true);
        ((MMAdInterstitial.InsertAdListener) listener.get(loader)).onInsertAdLoaded(Collections.emptyList());
        // -100 is the error code for a load that answered with no ad.
        assertEquals(-100, loader.getAdError().getValue().errorCode);

        Field template = NativeLoader.class.getDeclaredField("mAdTemplate");
        template.setAccessible(true);
        // An anonymous template whose load answers with an empty list at once. loadNative
        // therefore reaches the no-ad case synchronously, with no idling.
        template.set(MioMediaManager.nativeLoader, new MMAdTemplate(player, "native-pos") {
            @Override
            public void load(MMAdConfig config, TemplateAdListener adListener) {
                adListener.onTemplateAdLoaded(Collections.emptyList());
            }
        });
        MioMediaManager.loadNative();
        assertEquals(-100, MioMediaManager.nativeLoader.getAdError().getValue().errorCode);
    }

    @Test
    public void nativeTemplateAdShowsInTheCentredContainer() {
        Constants.NATIVE_POS_ID = "native-pos";
        // Child 1 is the native container, which exists only because NATIVE_POS_ID was set before
        // the player started.
        FrameLayout container = (FrameLayout) startPlayer().getChildAt(1);
        MioMediaManager.loadNative();
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(List.of(1050, 700, Gravity.CENTER), List.of(params.width, params.height, params.gravity));
        assertEquals(List.of(50, 50, 50, 50), List.of(container.getPaddingLeft(), container.getPaddingTop(),
            container.getPaddingRight(), container.getPaddingBottom()));
        assertNotNull(find(container, "Template ad"));
    }

    /** Shows on load, then again only more than 30 s after the last request or close. */
    private static void assertThrottled(Runnable load, String shownLog, Runnable close) {
        load.run();
        // The request time is taken right after the load call, so the 30 s window below is
        // measured from the request itself.
        long requested = SystemClock.uptimeMillis();
        idle();
        assertEquals(1, logged(shownLog));
        // Idles to exactly 30 000 ms after the request, whatever time has passed since. A load at
        // exactly 30 s is still held back; one more second, at 31 s, lets the second show through.
        // Closing 20 s later restarts the window: 11 s after the close (31 s after the request) a
        // load is refused, and 31 s after the close the third show happens.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(requested + 30_000 - SystemClock.uptimeMillis()));
        load.run();
        idle();
        assertEquals(1, logged(shownLog));
        advance(1);
        load.run();
        idle();
        assertEquals(2, logged(shownLog));
        advance(20);
        close.run();
        idle();
        advance(11);
        load.run();
        idle();
        assertEquals(2, logged(shownLog));
        advance(20);
        load.run();
        idle();
        assertEquals(3, logged(shownLog));
    }

    @Test
    public void interstitialsAndNativeAdsWaitMoreThan30sAfterARequestOrClose() {
        Constants.NATIVE_POS_ID = "native-pos";
        ViewGroup content = startPlayer();
        // Each ad kind is identified by its own shown log message. The native ad is closed by the
        // × in content's second child.
        assertThrottled(MioMediaManager::loadInter, "FullScreenInterLoader  show onAdShown", AdsTest::closeDialog);
        assertThrottled(insertLoader()::load, "InterLoader  show onAdShow", AdsTest::closeDialog);
        assertThrottled(MioMediaManager::loadNative, "NativeLoader showAd onAdShow", () -> click(content.getChildAt(1), "×"));
    }

    @Test
    public void rewardVideoSendsTheRewardThenTheClose() throws Exception {
        Constants.VIDEO_POS_ID = "video-pos";
        startPlayer();
        // Sets the reward target. The close target is set through the three static fields below.
        RewardVideoLoader.setCallback("GameManager", "OnReward", "7");
        RewardVideoLoader.rewardCloseObject = "GameManager";
        RewardVideoLoader.rewardCloseFunction = "OnClose";
        RewardVideoLoader.rewardCloseId = "7";
        MioMediaManager.loadVideo();
        idle();
        assertEquals(List.of("GameManager.OnReward(0|7)"), unityMessages());
        awaitRecord("type=5", "event=1");
        // Show event 1 and played event 5 arrive before the dialog is closed. Close event 3
        // arrives after it.
        awaitRecord("type=5", "event=5");
        closeDialog();
        assertEquals(List.of("GameManager.OnReward(0|7)", "GameManager.OnClose(7)"), unityMessages());
        awaitRecord("type=5", "event=3");
    }

    @Test
    public void rewardVideoSendsNothingToUnsetTargetsAndTheFailTargetOnError() throws Exception {
        Constants.VIDEO_POS_ID = "video-pos";
        startPlayer();
        MioMediaManager.loadVideo();
        idle();
        closeDialog();
        // With no reward, close or fail target set, a full show and close sends nothing to Unity.
        assertEquals(List.of(), unityMessages());

        RewardVideoLoader.rewardFailObject = "GameManager";
        RewardVideoLoader.rewardFailFunction = "OnFail";
        RewardVideoLoader.rewardFailId = "7";
        MioMediaManager.loadVideo();
        // Finishing the player before the looper runs makes this load fail. That sends the fail
        // target OnFail(7) and load fail event 4.
        player.finish();
        idle();
        assertEquals(List.of("GameManager.OnFail(7)"), unityMessages());
        awaitRecord("type=5", "event=4");
    }
}
