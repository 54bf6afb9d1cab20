/*
 * Shows a single Xiaomi template ad in a fixed-size container added on top of the activity's
 * content. init must run before load: it adds the centered 1050 x 700 px container, creates the
 * template for NATIVE_POS_ID and picks the padding. load requests an ad at most once per 30-second
 * window. A successful load stores the first ad in mAd and shows it at once, and showing clears
 * mAd again. Load errors, including an empty result, are posted to mAdError.
 */
package org.garlebex.mio.media;

import static org.garlebex.mio.media.MioMediaManager.TAG;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.Arrays;
import java.util.List;

public class NativeLoader {
    private Activity mActivity;
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout mContainer;
    private MMAdTemplate mAdTemplate;
    private MutableLiveData<MMTemplateAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    /**
     * Time in ms of the last request or the last ad dismissal. The value 0 means no request has
     * been made yet, which lets the first load skip the throttle.
     */
    private long startTime;
    private long currentTime;
    public static int nativeWidth = 1050;
    public static int nativeHeight = 700;
    private int AD_PADDING_SIZE_BIG;
    private int AD_PADDING_SIZE_MIDDLE = 50;
    private int AD_PADDING_SIZE_SMALL = 100;
    /**
     * Static, so all NativeLoader instances share this padding; requestAd applies it to all four
     * sides of the container.
     */
    private static int mSize = 50;
    /**
     * Built during field initialization in declaration order, so it copies the values at that
     * moment. AD_PADDING_SIZE_BIG is still 0 then, which gives [0, 50, 100], and later changes to
     * these fields do not reach the list.
     */
    private List<Integer> adSizeList = Arrays.asList(
        AD_PADDING_SIZE_BIG, AD_PADDING_SIZE_MIDDLE, AD_PADDING_SIZE_SMALL);

    private long timeInterval = 30*1000; //30s

    private void SetLayout() {
        mContainer = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // These sizes are raw pixels, not dp, so the container's physical size changes with screen
        // density.
        params.width = nativeWidth;
        params.height = nativeHeight;
        params.gravity = Gravity.CENTER;
        mActivity.addContentView(mContainer, params);
    }

    private void initAdTemplate(){
        mAdTemplate = new MMAdTemplate(mActivity, Constants.NATIVE_POS_ID);
        mAdTemplate.onCreate();
    }

    private void requestAd(){
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.imageHeight = 1920;
        // Padding is set again on every request from the current mSize, before the container is
        // handed to the template.
        mContainer.setPadding(mSize,mSize,mSize,mSize);
        mmAdConfig.setTemplateContainer(mContainer);
        mAdTemplate.load(mmAdConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError adError) {
                // LiveData's setValue must run on the main thread, so this listener is relied on
                // to be called there.
                mAdError.setValue(adError);
                Log.e(TAG, "NativeLoader requestAd error code:"+adError.errorCode);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // Only the first ad is used. A null or empty list is reported through mAdError
                // with code -100.
                if(ads != null && ads.size() > 0){
                    mAd.setValue(ads.get(0));
                    Log.i(TAG, "NativeLoader requestAd finish");
                    showAd();
                }else {
                    Log.i(TAG, "NativeLoader requestAd is null");
                    mAdError.setValue(new MMAdError(-100));
                }
            }
        });
    }

    public MutableLiveData<MMTemplateAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * Index 0, 1 or 2 gives 0, 50 or 100 px, and any other index throws IndexOutOfBoundsException.
     * init passes 1, which is 50, the same as mSize's starting value.
     */
    private void setAdSize (int i) {
        mSize = adSizeList.get(i);
    }

    public int dip2px(float f) {
        return (int) ((mActivity.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    public void init(Activity mActivity) {
        Log.d(TAG, "NativeLoader calling init(Activity), NATIVE_POSITION_ID=" + Constants.NATIVE_POS_ID);
        this.mActivity = mActivity;
        SetLayout();
        initAdTemplate();
        setAdSize(1);
    }

    public void load(){
        Log.d(TAG, "NativeLoader calling load()");
        // For example, a request at t = 0 s sets startTime, a load at 20 s is ignored, and a load
        // at 31 s requests again. Dismissing an ad also resets startTime, so the window restarts
        // from then.
        if(startTime == 0){
            Log.i(TAG, "NativeLoader start requestAd");
            requestAd();
            startTime = System.currentTimeMillis();
        }else {
            if(timeInterval()){
                Log.i(TAG, "NativeLoader start requestAd2");
                requestAd();
                startTime = System.currentTimeMillis();
            }
        }
    }

    private void showAd(){
        // Reached only from onTemplateAdLoaded right after mAd is set, so getValue holds the ad
        // that was just loaded.
        mAd.getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i(TAG, "NativeLoader showAd onAdClicked");

            }

            @Override
            public void onAdDismissed() {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "NativeLoader showAd onAdLoaded");
            }

            @Override
            public void onAdRenderFailed() {
                Log.i(TAG, "NativeLoader showAd onAdRenderFailed");
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "NativeLoader showAd onAdShow");
                // Cleared once shown, so getAd holds an ad only between its load and its display.
                mAd.setValue(null);
            }

            @Override
            public void onError(MMAdError adError) {
                Log.e(TAG, "NativeLoader showAd onError code = " + adError.errorCode + "msg = " + adError.errorMessage);
            }
        });
    }

    private boolean timeInterval(){
        currentTime = System.currentTimeMillis();
        long interval = currentTime - startTime;
        Log.d(TAG, "time interval is " + String.valueOf(interval/1000));
        // The test is strictly greater, so an interval of exactly 30000 ms still returns false.
        if(interval > timeInterval){
            return true;
        }else {
            return false;
        }
    }

}
