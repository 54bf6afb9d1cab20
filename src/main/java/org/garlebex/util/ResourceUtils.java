/*
 * Keeps, in a static field, the application context of whatever context init receives.
 */
package org.garlebex.util;

import android.content.Context;

public class ResourceUtils {

    private static Context context;

    public static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }
}
