/*
 * Static entry point that starts the Xiaomi mediation ad SDK and drives one shared loader per ad
 * type: banner, interstitial, rewarded video and native. onApplicationCreate must run first,
 * because it stores the application context that every resource helper reads and it starts the
 * SDK. onActivityCreate then stores the activity and initializes only the loaders whose position
 * id is configured. The load and hide methods forward to those loaders, which expect their init to
 * have run. The getResource* helpers look up resource ids by name in the app's own package.
 */
package org.garlebex.mio.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.garlebex.util.IOUtils;
import org.garlebex.util.ResourceUtils;

public class MioMediaManager {
    /**
     * Set only by onApplicationCreate and null until then, so every resource helper below needs
     * that call first.
     */
    private static Context context;
    public static Activity mActivity;
    public static FrameLayout mContainer;
    private static FrameLayout bannerContainer;
    public static final String TAG = "MIO_MEDIA_MIMO";

    /**
     * Each loader is created when the class loads, but it needs init(activity) from
     * onActivityCreate before its load or show methods are used.
     */
    public static BannerLoader bannerLoader = new BannerLoader();
    public static FullScreenInterLoader interstitialLoader = new FullScreenInterLoader();
    public static RewardVideoLoader rewardVideoLoader = new RewardVideoLoader();
    public static NativeLoader nativeLoader = new NativeLoader();

    public static int bannerWidth = 360;
    public static int bannerHeight = 54;

    /**
     * Converts dp to pixels, adding 0.5 before the int cast so the result rounds to the nearest
     * pixel. For example, density 2.75 and f = 10 give 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float f) {
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * Resolves the named resource of the given type to an id, then reads its pixel size.
     * getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
     * Resources.NotFoundException.
     */
    public static int getDimensionPixelSize(String type, String name) {
        return context.getResources().getDimensionPixelSize(
            context.getResources().getIdentifier(name, type, context.getPackageName())
        );
    }

    /**
     * Each getResource* helper returns the id of the named resource in the app package, or 0 if
     * there is none. The helpers differ only in the resource type string they pass.
     */
    public static int getResourceAnim(String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getResourceAnimator(String name) {
        return context.getResources().getIdentifier(name, "animator", context.getPackageName());
    }

    public static int getResourceArray(String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getResourceAttr(String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getResourceBool(String name) {
        return context.getResources().getIdentifier(name, "bool", context.getPackageName());
    }

    public static int getResourceColor(String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getResourceDimen(String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getResourceDrawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getResourceId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Takes the type as an argument, so getResourceId("layout", name) gives the same id as
     * getResourceLayout(name).
     */
    public static int getResourceId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceInteger(String name) {
        return context.getResources().getIdentifier(name, "integer", context.getPackageName());
    }

    public static int getResourceLayout(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResourceMenu(String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    public static int getResourceString(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getResourceStyle(String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getResourceXML(String name) {
        return context.getResources().getIdentifier(name, "xml", context.getPackageName());
    }

    public static void hideBanner() {
        bannerLoader.hide();
    }

    public static void loadBanner(boolean refresh) {
        bannerLoader.load(refresh);
    }

    public static void loadBanner() {
        bannerLoader.load(true);
    }

    public static void loadInter() {
        interstitialLoader.load();
    }

    public static void loadNative() {
        nativeLoader.load();
    }

    public static void loadVideo() {
        rewardVideoLoader.loadVideo();
    }

    /**
     * Stores the activity and initializes a loader only when its position id in Constants is
     * non-empty and not "0", so the value "0" turns that ad type off. A loader that was skipped
     * here has no activity or SDK objects, so its load methods must not be called.
     */
    public static void onActivityCreate(Activity activity) {
        Log.d(TAG, "MioMediaManager -> calling onActivityCreate()");
        mActivity = activity;

        //初始化Banner
        if(!IOUtils.isEmpty(Constants.BANNER_POS_ID) && !Constants.BANNER_POS_ID.equals("0")) {
            bannerLoader.init(activity);
        }
        //初始化插屏
        if (!IOUtils.isEmpty(Constants.INTER_POS_ID) && !Constants.INTER_POS_ID.equals("0")) {
            interstitialLoader.init(activity);
        }
        //初始化激励广告
        if(!IOUtils.isEmpty(Constants.VIDEO_POS_ID) && !Constants.VIDEO_POS_ID.equals("0")) {
            rewardVideoLoader.init(activity);
        }
        //初始化原生广告
        if(!IOUtils.isEmpty(Constants.NATIVE_POS_ID) && !Constants.NATIVE_POS_ID.equals("0")) {
            nativeLoader.init(activity);
        }
    }

    public static void onApplicationCreate(Application application) {
        Log.d(TAG, "MioMediaManager -> calling onApplicationCreate()");
        context = application;
        ResourceUtils.init(application);
        // 初始化
        MIMOAdSdkConfig sdkConfig = new MIMOAdSdkConfig.Builder()
            .setDebug(false)
            .setStaging(false)
            .build();
        // The init result is only logged and no field records it, so loader init and loading do
        // not wait for or check it.
        MiMoNewSdk.init(context, Constants.APP_ID, Constants.APP_NAME, sdkConfig, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int errCode) {
                Log.e(TAG, "MioMediaManager -> MiMoNewSdk init  onFailed, code=" + errCode);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "MioMediaManager -> MiMoNewSdk init onSuccess");
            }
        });

    }

    /**
     * Only sets the activity window's soft input mode to hidden and never touches
     * interstitialLoader. It needs mActivity from onActivityCreate.
     */
    public static void showInter() {
        mActivity.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
