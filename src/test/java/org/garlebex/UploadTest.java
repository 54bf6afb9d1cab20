/*
 * Checks that the start record and ad records carry the app key, the token and both ids. It also
 * checks that a failed upload is logged and does not stop later ones on the same queue.
 */
package org.garlebex;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.net.ServerSocket;

import org.garlebex.data.DataUploader;
import org.garlebex.mio.media.Constants;
import org.garlebex.mio.media.SplashActivity;
import org.garlebex.sharp.ILBridge;
import org.garlebex.util.DeviceIDHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class UploadTest extends AppTestBase {

    @Test
    public void startRecordAndAdEventsReachTheDataServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9e1c4b7d20a3f658");
        // The OAID is read from ANDROID_ID here, before the splash's create leads to the start
        // record.
        DeviceIDHelper.initApplication(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).create();
        awaitRecord("record=start", "id=0", "oaid=9e1c4b7d20a3f658", "key=" + Constants.APP_KEY, "token=" + Constants.APP_TOKEN);

        ILBridge.dataUploadAd(DataUploader.AD_TYPE_REWARDED_VIDEO, DataUploader.AD_EVT_PLAYED);
        awaitRecord("record=ad", "type=5", "event=5", "oaid=9e1c4b7d20a3f658");
    }

    @Test
    public void failedUploadIsLoggedAndTheNextStillGoesOut() throws Exception {
        String server = Constants.DATA_URL;
        // The socket is opened on a free port and closed at once, so nothing listens there and the
        // first upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.DATA_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/report";
        }
        ILBridge.dataUploadAd(DataUploader.AD_TYPE_BANNER, DataUploader.AD_EVT_SHOW);
        // DATA_URL is read when each upload is requested, so the second call goes to the test
        // server while the first still targets the closed port.
        Constants.DATA_URL = server;
        ILBridge.dataUploadAd(DataUploader.AD_TYPE_BANNER, DataUploader.AD_EVT_CLOSED);
        awaitRecord("type=2", "event=3");
        // The failure leaves an "upload failed" message under the loaders' tag.
        assertTrue(ShadowLog.getLogsForTag("MIO_MEDIA_MIMO").stream().anyMatch(log -> log.msg.contains("upload failed")));
    }
}
