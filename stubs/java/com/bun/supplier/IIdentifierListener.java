// Stand-in for the device id SDK's listener.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier supplier);
}
