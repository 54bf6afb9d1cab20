/*
 * Starts the device-identifier SDK and stores the OAID in a static field when its listener reports
 * one. The value arrives asynchronously, so readers such as the splash screen may still see the
 * initial "0".
 */
package org.garlebex.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class DeviceIDHelper {

    private static String TAG = "OAIDHelper";

    public static String OAID = "0";

    protected static void attachBaseContext(Context base) {
        try {
            // Any exception from the library entry is swallowed, so SDK init below still runs.
            JLibrary.InitEntry(base);
        } catch (Exception exception) {

        }
    }

    public static void initApplication(Context application) {
        Log.i(TAG, "OAIDHelper onGetOAID");
        DeviceIDHelper.attachBaseContext(application);

        MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                Log.i(TAG, "MdidSdk -> OnSupport");
                // The OAID is written only for a non-null, supported supplier; otherwise it stays
                // "0".
                if (idSupplier != null && idSupplier.isSupported()) {
                    Log.i(TAG, "MdidSdk -> oaid: " + idSupplier.getOAID());
                    DeviceIDHelper.OAID = idSupplier.getOAID();
                }
            }
        });
    }
}
