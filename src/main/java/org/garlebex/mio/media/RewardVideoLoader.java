/*
 * Loads a Xiaomi rewarded video for VIDEO_POS_ID and plays it as soon as it arrives. Its events go
 * to analytics through ILBridge and to Unity scripts through UnitySendMessage. init must run once
 * before loadVideo. Each load builds a fresh ad config; the load listener stores the ad in mAd and
 * calls showAd, which attaches the interaction listener and plays the ad. Static fields hold the
 * Unity object, method and argument for the reward, failure and close messages, and each message
 * is sent only when its required fields are set.
 */
package org.garlebex.mio.media;

import static org.garlebex.mio.media.MioMediaManager.TAG;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.garlebex.data.DataUploader;
import org.garlebex.sharp.ILBridge;

public class RewardVideoLoader {
    private Activity mActivity;
    private MMAdConfig adConfig;
    private MMAdRewardVideo mAdRewardVideo;
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private static boolean isComplete = false;
    /**
     * setCallback sets this reward group together. The fail* and close* groups have no setter here
     * and are assigned directly.
     */
    public static String rewardFunction = null;
    public static String rewardObject = null;
    public static String rewardId = null;
    public static String rewardFailFunction = null;
    public static String rewardFailObject = null;
    public static String rewardFailId = null;
    public static String rewardCloseFunction = null;
    public static String rewardCloseObject = null;
    public static String rewardCloseId = null;
    /**
     * Prefix of every reward message: with rewardId "7" the message is "0|7", and a null rewardId
     * gives "0|null".
     */
    private String videoSerialNum = "0|";


    /**
     * Rebuilt on every request and tied to the current activity through setRewardVideoActivity.
     */
    private void initAdConfig(){
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "test1234";
        adConfig.setRewardVideoActivity(mActivity);
    }

    /**
     * Calls the static UnityPlayer.UnitySendMessage by reflection, so this code needs no Unity
     * classes at compile time. If the class or method is missing, or the call throws, the
     * exception is printed and the message is dropped.
     */
    public static void sendMessage(String object, String function, String param) {
        try {
            Log.d(TAG, "sendMessage to Unity: object="+object+", function="+function+", param="+param);
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            unityPlayer.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, object, function, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCallback(String object, String function, String param) {
        rewardObject = object;
        rewardFunction = function;
        rewardId = param;
    }

    public MutableLiveData<MMRewardVideoAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * 监听回调
     */
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoadError(MMAdError adError) {
            mAdError.setValue(adError);
            Log.i(TAG, "VideoLoader mRewardVideoAdListener onRewardVideoAdLoadError ：" +
                    adError.errorCode + "  errorMsg:" + adError.errorMessage);
        }

        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            // A null ad is reported as an error with code -100 and is not shown.
            if (ad != null) {
                mAd.setValue(ad);
                // The ad is shown as soon as it loads, so each loadVideo leads to one playback
                // attempt with no separate show call.
                showAd();
                Log.i(TAG, "VideoLoader mRewardVideoAdListener onRewardVideoAdLoaded success");
            } else {
                Log.i(TAG, "VideoLoader mRewardVideoAdListener onRewardVideoAdLoaded null");
                mAdError.setValue(new MMAdError(-100));
            }
        }
    };

    public void init(Activity mActivity) {
        Log.d(TAG, "RewardVideoLoader calling init()");
        this.mActivity = mActivity;
        mAdRewardVideo = new MMAdRewardVideo(this.mActivity, Constants.VIDEO_POS_ID);
        mAdRewardVideo.onCreate();
        initAdConfig();
    }

    public void loadVideo() {
        Log.i(TAG, "RewardVideoLoader loadVideo");
        requestAd();
    }

    public void requestAd() {
        Log.i(TAG, "VideoLoader requestAd");
        initAdConfig();
        mAdRewardVideo.load(adConfig, mRewardVideoAdListener);
    }

    public void showAd() {
        // The listener is attached before showAd(mActivity) so that this playback's shown, reward
        // and close events reach it. showAd needs mAd to hold an ad, and onAdShown clears it, so
        // each show needs a fresh load.
        mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.d(TAG, "RewardVideoLoader -> onAdClicked");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_CLICK);
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.d(TAG, "RewardVideoLoader -> onAdClosed");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_CLOSED);
                // The close message checks only the id and function; rewardCloseObject is passed
                // even if null.
                if(rewardCloseId != null && rewardCloseFunction != null) {

                    sendMessage(rewardCloseObject, rewardCloseFunction, rewardCloseId);
                }
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError adError) {
                Log.e(TAG, "RewardVideoLoader -> onAdError: "+adError.errorCode + "  errorMsg:" + adError.errorMessage);
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_LOAD_FAIL);
                // The failure message needs the object and function; rewardFailId may be null and
                // is passed as it is.
                if(rewardFailObject != null && rewardFailFunction != null) {
                    sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward adReward) {
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_PLAYED);
                // The reward message is sent only when the reward object and function are set; the
                // analytics event above is sent either way.
                if(rewardObject != null && rewardFunction != null) {
                    String msg = videoSerialNum+rewardId;
                    Log.d(TAG, "RewardVideoLoader -> onAdReward sendMessage:" + msg);
                    sendMessage(rewardObject, rewardFunction, msg);
                }
            }

            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                // Cleared once shown; getAd reads null until the next load.
                mAd.setValue(null);
                Log.d(TAG, "RewardVideoLoader -> onAdShown");
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_SHOW);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.d(TAG, "RewardVideoLoader -> onAdVideoComplete");
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                Log.i(TAG, "VideoLoader showAd onAdVideoSkipped");
            }
        });
        mAd.getValue().showAd(mActivity);
    }
}
