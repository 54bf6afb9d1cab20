/*
 * Shows an Xiaomi mediation splash ad and then opens PlayerMainActivity. onCreate either jumps
 * straight on, when no splash slot ID is configured, or reports the OAID, inflates a layout found
 * by name and calls fetchAD. The ad listener and the onPause/onResume pair share the canJump flag,
 * so the player opens only once the ad has ended while this screen is in front. A load error skips
 * that wait and jumps at once.
 */
package org.garlebex.mio.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.garlebex.data.DataUploader;
import org.garlebex.player.PlayerMainActivity;
import org.garlebex.sharp.ILBridge;
import org.garlebex.util.DeviceIDHelper;
import org.garlebex.util.IOUtils;

/**
 * SplashActivity，最核心的还是加载开屏广告
 */
public class SplashActivity extends Activity {

    //开屏
    private ViewGroup container;
    private TextView app_name_text;
    private ViewGroup slogan_view_group;
    private MMAdSplash mAdSplash;

    /**
     * Passed to the ad config as splashAdTimeOut.
     */
    private static int TIME_OUT = 1000;
    /**
     * Two-step handshake between the ad callbacks and the lifecycle: whichever of them sees it
     * already true performs the jump, otherwise it only arms the flag.
     */
    private boolean canJump = false;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static int REQ_PERMISSION_CODE = 1001;

    //设备OAID
    private String OAID = "";

    /**
     * 采集OAID，数据上报
     */
    private void DataUploadBySplash() {

        // Reads whatever DeviceIDHelper's async callback has stored so far; if it has not fired
        // yet this is still "0".
        OAID = DeviceIDHelper.OAID;

        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> DataUploadBySplash");
        DataUploader.init(this, "0", OAID);
    }

    private void fetchAD() {

        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> fetchAD()");

        mAdSplash = new MMAdSplash(SplashActivity.this, Constants.SPLASH_POS_ID);
        mAdSplash.onCreate();
        MMAdConfig splashAdConfig = new MMAdConfig();
        splashAdConfig.supportDeeplink = true;
        splashAdConfig.imageHeight = 1920;
        splashAdConfig.imageWidth = 1080;
        splashAdConfig.splashAdTimeOut = TIME_OUT;
        splashAdConfig.setSplashActivity(SplashActivity.this);
        splashAdConfig.setSplashContainer(container);
        // Resolved by name at runtime, so a missing color resource yields 0 rather than a build
        // error.
        splashAdConfig.sloganColor = this.getResources().getIdentifier("color_primary", "color", this.getPackageName());

        mAdSplash.load(splashAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i("MIO_MEDIA_MIMO", "SplashActivity requestAd onAdClicked");
                //点击上报
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SPLASH, DataUploader.AD_EVT_CLICK);
            }
            @Override
            public void onAdDismissed() {

                Log.i("MIO_MEDIA_MIMO", "SplashActivity requestAd onAdDismissed");
                //关闭上报
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SPLASH, DataUploader.AD_EVT_CLOSED);
                // If an ad click took the user to another screen, onPause cleared the flag, so
                // dismissal only arms it and the jump waits for onResume when the user comes back.
                if (canJump) {
                    startEntertain();
                } else {
                    canJump = true;
                }
            }

            @Override
            public void onAdShow() {
                Log.i("MIO_MEDIA_MIMO", "SplashActivity requestAd onAdShow");
                //曝光上报
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SPLASH, DataUploader.AD_EVT_SHOW);
            }

            @Override
            public void onAdSkip() {
                Log.i("MIO_MEDIA_MIMO", "SplashActivity requestAd onAdSkip");
                // A skip uses the same handshake as dismissal so a paused activity never launches
                // the player behind the user's back.
                if (canJump) {
                    startEntertain();
                } else {
                    canJump = true;
                }
            }

            @Override
            public void onError(MMAdError mmAdError) {
                Log.i("MIO_MEDIA_MIMO", "SplashActivity requestAd onError code:" + mmAdError.errorCode);
                //请求失败上报
                ILBridge.dataUploadAd(DataUploader.AD_TYPE_SPLASH, DataUploader.AD_EVT_LOAD_FAIL);
                // Proceeds at once without checking canJump, so a failed load never leaves the
                // user stuck on the splash.
                startEntertain();

            }
        });
    }

    /**
     * 进入娱乐盒子
     */
    private void startEntertain() {
        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> startEntertain");
        Intent intent = new Intent(this, PlayerMainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the player does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> onCreate");

        // Both empty and "0" mean no splash slot, so the ad SDK is never created and no layout is
        // inflated.
        if (IOUtils.isEmpty(Constants.SPLASH_POS_ID) || Constants.SPLASH_POS_ID.equals("0")) {
            startEntertain();
            Log.i("MIO_MEDIA_MIMO", "SplashActivity -> onCreate SPLASH_POS_ID is NULL startEntertain");
            return;
        }

        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> onCreate Start show ad");
        //先上报数据
        DataUploadBySplash();

        // Layout and view IDs are looked up by name, which lets the resources live outside this
        // module's R class.
        int layout_id = this.getResources().getIdentifier("mio_activity_splash", "layout", this.getPackageName());
        setContentView(layout_id);

        int mio_splash_id = this.getResources().getIdentifier("mio_splash_container", "id", this.getPackageName());
        container = findViewById(mio_splash_id);

        int view_group_id = this.getResources().getIdentifier("mio_slogan_view_group", "id", this.getPackageName());
        slogan_view_group = findViewById(view_group_id);

        int app_name_text_id = this.getResources().getIdentifier("mio_app_name", "id", this.getPackageName());
        app_name_text = findViewById(app_name_text_id);
        app_name_text.setText(Constants.APP_NAME);

        fetchAD();
    }


    @Override
    public void onBackPressed() {
        // 开屏页面禁止用户返回
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> onPause");
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("MIO_MEDIA_MIMO", "SplashActivity -> onResume canJump:" + canJump);
        // Normal start: onResume sets the flag after the first check, so a later dismissal jumps
        // directly. After a pause, it jumps here only if the ad ended while away.
        if (canJump) {
            startEntertain();
        }
        canJump = true;
    }
}
