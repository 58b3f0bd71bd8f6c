/*
 * Callback that receives location data as JSON bytes, parses it into LocalData and stores it in
 * the app's private files. A country of "China" turns VPN permission off. The full record is
 * rewritten to "localdata" on every success, while "localdata2" is derived from it only when that
 * file does not exist or reads back as null.
 */
package app.vpn.connect;

import android.content.Context;

import com.valtavo.master.iranvpn.core.LocationSingleton;
import com.valtavo.master.iranvpn.data.LocalData;
import com.valtavo.master.iranvpn.data.LocalData2;

import app.vpn.config.FlowableHelper;
import app.vpn.network.AppHelper;

import java.io.FileOutputStream;

/**
 * Stores the location data received for the client.
 */
public class ConfigWriter implements AppHelper.ResultCallback {
    public final LocationSingleton location;

    public ConfigWriter(LocationSingleton location) {
        this.location = location;
    }

    @Override
    public void onSuccess(byte data[]) {
        // The bytes are decoded with the platform default charset.
        String infoStr = new String(data);
        LocalData localData = FlowableHelper.fromJson(infoStr, LocalData.class);
        if (localData == null) {
            return;
        }

        if (localData.getCountry_long().equals("China")) {
            VpnManager.instance.setPermitted(false);
        }

        try {
            // Set before any file write, so it stays true even if a later write throws.
            location.locationFound = true;
            FileOutputStream outputStream = location.context.openFileOutput("localdata", Context.MODE_PRIVATE);
            FlowableHelper.writeToStream(outputStream, localData, false);

            // An existing localdata2 is kept as it is; only a missing file or a null read causes
            // it to be rebuilt from the fresh data and written.
            LocalData2 localData2 = !location.context.getFileStreamPath("localdata2").exists() ? null
                    : (LocalData2) FlowableHelper.readFromStream(location.context.openFileInput("localdata2"), false);
            if (localData2 == null) {
                localData2 = localData.toLocalData2();
                FlowableHelper.writeToStream(location.context.openFileOutput("localdata2", Context.MODE_PRIVATE), localData2,
                        false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable error, String msg) {
    }

    @Override
    public int getThreadMode() {
        return 0;
    }
}
