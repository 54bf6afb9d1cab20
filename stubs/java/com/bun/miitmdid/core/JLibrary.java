// Stand-in for the device id SDK, which is a part of the device and not rebuilt here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
