/*
 * Sets up the ad manager and then the device id helper when the process starts, in that order.
 */
package org.garlebex.player;

import android.app.Application;

import org.garlebex.mio.media.MioMediaManager;
import org.garlebex.util.DeviceIDHelper;

public class PlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MioMediaManager.onApplicationCreate(this);
        DeviceIDHelper.initApplication(this);
    }
}
