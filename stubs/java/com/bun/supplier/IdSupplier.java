// Stand-in for the device id SDK's supplier of ids.
package com.bun.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
