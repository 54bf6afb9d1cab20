/*
 * Requests interstitial ads from the mediation SDK and shows each one on arrival. It uses the same
 * throttle as the full-screen loader: load lets the first call through, then one more call each
 * time over 30 seconds have passed since the last request or dismissal. The load listener keeps
 * the first ad of the list in a LiveData holder, and showAd reads it from there. Clicks, shows and
 * render failures are reported through ILBridge.dataUploadAd. init only creates the SDK object,
 * and each requestAd builds a fresh config.
 */
package org.garlebex.mio.media;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import java.util.List;

import org.garlebex.data.DataUploader;
import org.garlebex.sharp.ILBridge;

public class InterstitialLoader {
    private Activity mActivity;
    private MMAdInterstitial mInterstitialAd;

    private MutableLiveData<MMInterstitialAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private long timeInterval = 30*1000;
    private long startTime;
    private long currentTime;

    /**
     * Converts pixels to dp by dividing by the display density, treating a density of zero or less
     * as 1, and adds 0.5 so the cast rounds. Example: 301 px at density 2.0 gives 150.5 + 0.5 =
     * 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / (scale<=0?1:scale) + 0.5f);
    }

    private void showAd() {
        Log.i("MIO_MEDIA_MIMO", "InterLoader  show ");
        // Needs a non-null ad in mAd, which the loaded callback stores just before calling this.
        // The ad stays in mAd after it is shown.
        getAd().getValue().show(new MMInterstitialAd.AdInsertActionListener() {
            @Override
            public void onAdClicked() {
                Log.i("MIO_MEDIA_MIMO", "InterLoader  show onAdClicked");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_INTERSTITIAL, DataUploader.AD_EVT_CLICK);
            }

            @Override
            public void onAdDismissed() {
                Log.i("MIO_MEDIA_MIMO", "InterLoader  show onAdDismissed");
                // Restarts the 30 second wait from the dismissal instead of from the request.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAdRenderFail(int errCode, String errMsg) {
                Log.i("MIO_MEDIA_MIMO", "InterLoader  show onAdRenderFail");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_INTERSTITIAL, DataUploader.AD_EVT_LOAD_FAIL);
            }

            @Override
            public void onAdShow() {
                Log.i("MIO_MEDIA_MIMO", "InterLoader  show onAdShow");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_INTERSTITIAL, DataUploader.AD_EVT_SHOW);
            }
        });
    }

    private boolean timeInterval() {
        currentTime = System.currentTimeMillis();
        // Milliseconds. The comparison is strict.
        long interval = currentTime - startTime;
        Log.d("MIO_MEDIA_MIMO", "time interval is "+ String.valueOf(interval / 1000));
        if (interval > timeInterval) {
            return true;
        }
        return false;
    }

    public MutableLiveData<MMInterstitialAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    public void init(Activity ctx) {
        Log.d("MIO_MEDIA_MIMO", "InterstitialLoader calling init, INTERSTITIAL_POS_ID=" + Constants.INTER_POS_ID);

        this.mActivity = ctx;
        mInterstitialAd = new MMAdInterstitial(mActivity, Constants.INTER_POS_ID);
        mInterstitialAd.onCreate();
    }

    public void load() {
        Log.d("MIO_MEDIA_MIMO", "InterstitialLoader calling load");
        // A startTime of 0 means nothing has been requested yet. After that the stamp follows each
        // request whether or not it succeeds, so a failed load also waits 30 seconds.
        if (0 == startTime) {
            Log.i("MIO_MEDIA_MIMO", "InterstitialLoader start requestAd");
            requestAd();
            startTime = System.currentTimeMillis();
        } else {
            if (timeInterval()) {
                Log.i("MIO_MEDIA_MIMO", "InterstitialLoader start requestAd2");
                requestAd();
                startTime = System.currentTimeMillis();
            }
        }
    }

    private MMAdInterstitial.InsertAdListener mInsertAdListener = new MMAdInterstitial.InsertAdListener() {
        @Override
        public void onInsertAdLoadError(MMAdError mmAdError) {
            mAdError.setValue(mmAdError);
            Log.e("MIO_MEDIA_MIMO", "InterstitialLoader onInsertAdLoadError error:" + mmAdError.errorCode + "  Message:" + mmAdError.errorMessage);
        }

        @Override
        public void onInsertAdLoaded(List<MMInterstitialAd> list) {
            // Only the first ad is kept; a null or empty list becomes an error with code -100 in
            // mAdError.
            if (list != null && list.size() > 0) {
                mAd.setValue(list.get(0));
                showAd();
                Log.d("MIO_MEDIA_MIMO", "InterstitialLoader onInsertAdLoaded finish");
            } else {
                mAdError.setValue(new MMAdError(-100));
                Log.d("MIO_MEDIA_MIMO", "InterstitialLoader onInsertAdLoaded no ad");
            }
        }
    };

    /**
     * Public and unthrottled: a direct call skips the interval check and leaves startTime alone.
     * Each call builds a new config with a 450 by 300 view size.
     */
    public void requestAd() {
        MMAdConfig insertAdConfig = new MMAdConfig();
        insertAdConfig.supportDeeplink = true;
        insertAdConfig.imageHeight = 1920;
        insertAdConfig.imageWidth = 1080;
        insertAdConfig.viewWidth = 450;
        insertAdConfig.viewHeight = 300;
        insertAdConfig.setInsertActivity(mActivity);
        mInterstitialAd.load(insertAdConfig, mInsertAdListener);
    }
}
