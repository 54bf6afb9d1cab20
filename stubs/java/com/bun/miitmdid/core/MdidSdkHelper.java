// Stand-in for the device id SDK: the device's ANDROID_ID serves as its OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    /**
     * The real device id SDK's InitSdk returns an int result code, while this stub returns
     * nothing.
     */
    public static void InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = id != null && !id.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
    }
}
