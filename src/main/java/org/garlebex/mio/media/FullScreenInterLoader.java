/*
 * Requests full-screen interstitial ads from the mediation SDK and shows each one as soon as it
 * arrives. init builds the config and the SDK object. load throttles requestAd through startTime,
 * letting the first call through and then one call per 30 seconds. The load listener puts the ad
 * or the error into LiveData holders, and showAd reads the ad back from getAd. Display events are
 * reported through ILBridge.dataUploadAd, and a close restarts the 30 second wait from that
 * moment.
 */
package org.garlebex.mio.media;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import org.garlebex.data.DataUploader;
import org.garlebex.sharp.ILBridge;

public class FullScreenInterLoader {
    private Activity mActivity;
    private MMAdFullScreenInterstitial mFullScreenInterstitialAd;
    private MMAdConfig adConfig;

    /**
     * LiveData.setValue throws when called off the main thread, so the SDK callbacks that write
     * these holders must arrive there.
     */
    private MutableLiveData<MMFullScreenInterstitialAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private long timeInterval = 30*1000;
    /**
     * Zero means no request yet; otherwise it holds the time of the last request or the last
     * close, whichever was stamped last.
     */
    private long startTime;
    private long currentTime;

    private void initConfig() {
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(mActivity);
    }

    private void showAd() {
        // Reads the ad from mAd, so it relies on the loaded callback having stored a non-null ad
        // just before calling it.
        getAd().getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdClicked");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SCREEN_VIDEO, DataUploader.AD_EVT_CLICK);
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdClosed");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SCREEN_VIDEO, DataUploader.AD_EVT_CLOSED);
                // Restarts the throttle from the close, so the next request waits 30 seconds after
                // the ad is gone rather than after it was requested.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdRenderFail");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SCREEN_VIDEO, DataUploader.AD_EVT_LOAD_FAIL);
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                // Clears the holder once the ad is shown, so getAd observers see null and a shown
                // ad is not reused.
                getAd().setValue(null);
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdShown");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SCREEN_VIDEO, DataUploader.AD_EVT_SHOW);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdVideoComplete");
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader  show onAdVideoSkipped");
            }
        });
        getAd().getValue().showAd(mActivity);
    }

    /**
     * The interval is in milliseconds, and only the log divides by 1000. The test is strict, so
     * exactly 30000 ms still blocks.
     */
    private boolean timeInterval() {
        // Example: a startTime of 10000 and a current time of 40001 give 30001, above 30000, so
        // the result is true and the log shows 30.
        currentTime = System.currentTimeMillis();
        long interval = currentTime - startTime;
        Log.d("MIO_MEDIA_MIMO","time interval is "+ String.valueOf(interval / 1000));
        if (interval > timeInterval) {
            return true;
        }
        return false;
    }

    public MutableLiveData<MMFullScreenInterstitialAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    public void init(Activity ctx) {
        Log.d("MIO_MEDIA_MIMO", "FullScreenInterLoader calling init, INTERSTITIAL_POS_ID=" + Constants.INTER_POS_ID);
        mActivity = ctx;
        initConfig();
        mFullScreenInterstitialAd = new MMAdFullScreenInterstitial(mActivity, Constants.INTER_POS_ID);
        mFullScreenInterstitialAd.onCreate();
    }

    public void load() {
        Log.d("MIO_MEDIA_MIMO", "FullScreenInterLoader calling load");
        // The first call always requests. startTime is stamped right after requestAd whether or
        // not the request later succeeds, so a failed request also blocks the next 30 seconds.
        if (0 == startTime) {
            Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader start requestAd");
            requestAd();
            startTime = System.currentTimeMillis();
        } else {
            if (timeInterval()) {
                Log.i("MIO_MEDIA_MIMO", "FullScreenInterLoader start requestAd2");
                requestAd();
                startTime = System.currentTimeMillis();
            }
        }
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
            mAdError.setValue(mmAdError);
            Log.e("MIO_MEDIA_MIMO", "FullScreenInterLoader onFullScreenInterstitialAdLoaded load error:" + mmAdError.errorCode);
        }

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            if (mmFullScreenInterstitialAd == null) {
                Log.d("MIO_MEDIA_MIMO", "FullScreenInterLoader onFullScreenInterstitialAdLoaded load finish ad is null");
                // A null ad becomes an error with code -100 in mAdError, so observers of one
                // holder or the other always see an outcome.
                mAdError.setValue(new MMAdError(-100));
                return;
            }
            // Stores the ad before showAd runs, because showAd reads it back from mAd.
            mAd.setValue(mmFullScreenInterstitialAd);
            showAd();
            Log.d("MIO_MEDIA_MIMO", "FullScreenInterLoader onFullScreenInterstitialAdLoaded load finish");
        }
    };

    /**
     * Public and unthrottled: a direct call ignores startTime and does not update it.
     */
    public void requestAd() {
        Log.i("MIO_MEDIA", "FullScreenInterViewMode--requsetAd");
        // Reuses the config built in initConfig, so init must come first.
        mFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
    }
}
