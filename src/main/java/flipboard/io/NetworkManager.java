/*
 * Reports whether the device has an active, connected network, asking the system connectivity
 * service on each call.
 */
package flipboard.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import flipboard.app.FlipboardApplication;

public class NetworkManager {
    public static final NetworkManager instance = new NetworkManager();

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) FlipboardApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
