// Stand-in for the MSA OAID SDK's interfaces.IdSupplier (vendor AAR, outside host, not served).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
