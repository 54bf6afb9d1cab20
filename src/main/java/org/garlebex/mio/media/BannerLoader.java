/*
 * Shows one banner ad from the mediation SDK inside a FrameLayout laid over the activity's
 * content. init must run first: it builds the container and layout params, creates the MMAdBanner
 * for Constants.BANNER_POS_ID, then builds the config that points at that container. load(isTop)
 * checks two static timestamps, the last close time and the last successful load time, then clears
 * the container, starts an async load and sets the gravity. A loaded ad replaces the previous one
 * and is shown at once. hide and the SDK's dismiss callback both stamp the close time, which
 * allows loading again after a 30 second pause.
 */
package org.garlebex.mio.media;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import org.garlebex.data.DataUploader;
import org.garlebex.sharp.ILBridge;

public class BannerLoader {
    /**
     * Milliseconds after a close during which isFastAdShow reports true and load skips; 30000 ms
     * is 30 seconds.
     */
    private static final long CLICK_INTERVAL = 30000;
    /**
     * Width in dp; SetBannerLayout passes it through MioMediaManager.dip2px to get the container
     * width in pixels.
     */
    public static int bannerWidth = 360;
    public static int bannerHeight = 64;
    /**
     * Static, so every BannerLoader shares both timestamps, and load compares them to tell whether
     * a banner is already up. Both start at 0, so the first load is not skipped.
     */
    private static long mLastCloseTime = 0;
    private static long mLastLoadTime = 0;
    public static boolean IS_BANNER_SHOW = false;

    private MMAdBanner mBanner;
    private Activity mActivity;
    private FrameLayout mContainer;
    private MMAdConfig adConfig;
    private boolean lastIsTop = true;
    private FrameLayout.LayoutParams layoutParams;
    private int refreshInterval = 400;
    private MMBannerAd mBannerAd;

    /**
     * mContainer and layoutParams are made at once, so initAdConfig and load can read them even
     * off the UI thread. Only adding the container is posted there, and may run later.
     */
    private void SetBannerLayout() {
        mContainer = new FrameLayout(mActivity);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = MioMediaManager.dip2px(mActivity, bannerWidth);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.addContentView(mContainer, layoutParams);
            }
        });
    }

    private void destroyAd () {
        Log.d("MIO_MEDIA_MIMO", "BannerLoader calling closeAD()");
        if (mBannerAd != null)
            mBannerAd.destroy();
        IS_BANNER_SHOW = false;
    }

    private void initAdConfig() {
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 360;
        adConfig.imageHeight = 160;
        adConfig.viewWidth = 360;
        adConfig.viewHeight = 54;
        // The SDK renders into this container, so SetBannerLayout must have run before this, which
        // is the order init uses.
        adConfig.setBannerContainer(mContainer);
        adConfig.setBannerActivity(mActivity);
    }

    /**
     * Example: a close at 100000 and a call at 120000 give a delta of 20000, below 30000, so the
     * result is true; at 130000 the delta equals 30000 and the strict test gives false. With no
     * close yet the delta is the whole clock value and the result is false.
     */
    protected static boolean isFastAdShow() {
        long now = System.currentTimeMillis();
        long delta = now - mLastCloseTime;
        return (delta < CLICK_INTERVAL);
    }

    private void preLoadAd() {
        // The clear is posted to the UI thread while the load below starts at once, so the old
        // views may still be present when the request begins.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContainer != null) {
                        mContainer.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.e("MIO_MEDIA_MIMO", "BannerLoader -> onBannerAdLoadError: " + mmAdError.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                Log.d("MIO_MEDIA_MIMO", "BannerLoader -> onBannerAdLoaded");
                if (list != null && list.size() > 0) {
                    // This load stamp is now newer than the last close, so later load calls skip
                    // until hide or a dismiss stamps a newer close.
                    mLastLoadTime = System.currentTimeMillis();
                    // The banner being replaced is destroyed before only the first ad of the list
                    // is kept.
                    if (mBannerAd != null)
                        mBannerAd.destroy();
                    mBannerAd = list.get(0);
                    showAd();
                }
            }
        });
    }

    private void showAd() {
        if (mBannerAd != null) {
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdClicked() {
                    Log.i("MIO_MEDIA_MIMO", "BannerLoader onAdClicked");
                }

                @Override
                public void onAdDismissed() {
                    Log.i("MIO_MEDIA_MIMO", "BannerLoader onAdDismissed");
                    // Moves the close stamp past the load stamp, so loading is allowed again, but
                    // only once CLICK_INTERVAL has passed.
                    mLastCloseTime = System.currentTimeMillis();
                }

                @Override
                public void onAdRenderFail(int errorCode, String errorMsg) {
                    Log.i("MIO_MEDIA_MIMO", "BannerLoader onAdRenderFail:" + errorMsg);
                    ILBridge.dataUploadAd(DataUploader.AD_TYPE_BANNER, DataUploader.AD_EVT_LOAD_FAIL);
                }

                @Override
                public void onAdShow() {
                    Log.i("MIO_MEDIA_MIMO", "BannerLoader onAdShow");
                    ILBridge.dataUploadAd(DataUploader.AD_TYPE_BANNER, DataUploader.AD_EVT_SHOW);
                }
            });
        } else {
            Log.i("MIO_MEDIA_MIMO", "BannerLoader mBannerAd is null");
        }
    }

    public void hide() {
        Log.d("MIO_MEDIA_MIMO", "BannerLoader -> hide()");
        // Before init mBanner is null, so hide does nothing and the close time is left untouched.
        if (mBanner != null) {
            mLastCloseTime = System.currentTimeMillis();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mContainer != null) {
                            mContainer.removeAllViews();
                        }
                        // The closed event is reported on the UI thread after the views are
                        // removed, and only if the removal threw nothing.
                        ILBridge.dataUploadAd(DataUploader.AD_TYPE_BANNER, DataUploader.AD_EVT_CLOSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void init(Activity ctx) {
        Log.d("MIO_MEDIA_MIMO", "BannerLoader calling init(Activity, FrameLayout), BANNER_POSITION_ID=" + Constants.BANNER_POS_ID);
        this.mActivity = ctx;
        // The order matters: initAdConfig reads the mContainer that SetBannerLayout creates, and
        // preLoadAd later uses the mBanner that initBanner creates.
        SetBannerLayout();
        initBanner();
        initAdConfig();
    }

    public void initBanner() {
        mBanner = new MMAdBanner(mActivity, Constants.BANNER_POS_ID);
        mBanner.onCreate();
    }

    public void load() {
        // Defaults to the top edge.
        load(true);
    }

    public void load(boolean isTop) {
        Log.d("MIO_MEDIA_MIMO", "BannerLoader -> calling load(x): isTop=" + isTop);
        lastIsTop = isTop;

        if (isFastAdShow()) {
            Log.d("MIO_MEDIA_MIMO", "BannerLoader -> calling load(x): show too fast, skip...");
            return;
        }

        // no need to load again if banner is already shown
        if (mLastLoadTime > mLastCloseTime) {
            Log.d("MIO_MEDIA_MIMO", "BannerLoader -> calling load(x): banner already shown, skip...");
            return;
        }

        // Starts the async request before the gravity is set. It needs init to have run, or
        // mBanner and adConfig are null.
        preLoadAd();
        if (!isTop) {
            Log.i("MIO_MEDIA_MIMO", "BannerLoader -> edge load at BOTTOM");
            // Changes the same LayoutParams object the container was added with.
            layoutParams.gravity = Gravity.CENTER|Gravity.BOTTOM;
        } else {
            layoutParams.gravity = Gravity.CENTER|Gravity.TOP;
            Log.i("MIO_MEDIA_MIMO", "BannerLoader -> edge load at TOP");
        }
    }
}
