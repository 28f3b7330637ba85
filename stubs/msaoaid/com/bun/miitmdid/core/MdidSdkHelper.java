// Stand-in for the MSA OAID SDK's core.MdidSdkHelper (vendor AAR, outside host, not served): this device has no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** InitSdk's answer when it has called the listener. */
    public static final int INIT_OK = 0;

    private static final IdSupplier NONE = new IdSupplier() {
        @Override
        public boolean isSupported() { return false; }

        @Override
        public String getOAID() { return ""; }
    };

    /** Takes the app's certificate (PEM text); accepts any non-empty one. */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    /** Calls listener.onSupport at once with a supplier that is not supported and has an empty OAID; returns INIT_OK. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) listener.onSupport(NONE);
        return INIT_OK;
    }
}
