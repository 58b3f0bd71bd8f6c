// Stand-in for the OpenVPN engine (ics-openvpn), which is not served: one entry of the engine's log.
package com.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final String message;
    private final int resId;

    LogItem(String message, int resId) {
        this.message = message;
        this.resId = resId;
    }

    /** The text; a resource entry needs a context to be read, without one its id is given. */
    public String getString(Context context) {
        if (message != null)
            return message;
        return context != null ? context.getString(resId) : "resource 0x" + Integer.toHexString(resId);
    }
}
