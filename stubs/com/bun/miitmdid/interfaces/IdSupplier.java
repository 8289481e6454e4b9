// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a device-ID service, not served): the ids a
// supporting device hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
