// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a device-ID service, not served).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(boolean isSupport, IdSupplier idSupplier);
}
