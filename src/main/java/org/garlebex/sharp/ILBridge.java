package org.garlebex.sharp;

import org.garlebex.data.DataUploader;

/**
 * Where the loaders report their ad events.
 */
public class ILBridge {

    public static void dataUploadAd(int type, int event) {
        DataUploader.uploadAd(type, event);
    }
}
