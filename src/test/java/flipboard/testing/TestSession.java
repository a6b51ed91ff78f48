package flipboard.testing;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;

/** Starts the content server replacement and a user's session against it, stored as the app stores it. */
public final class TestSession {
    private TestSession() {
    }

    /** The server on a free loopback port, the app's settings pointed at it, and the manager restarted over them. */
    public static FlapServer start(String uid) throws IOException {
        FlapServer server = FlapServer.start();
        restart(server, uid);
        return server;
    }

    /** Stores the session (none for a null uid) and restarts the manager that restores it. */
    public static void restart(FlapServer server, String uid) {
        FlipboardManager.instance.sharedPreferences.edit()
                .putString(FlipboardManager.PREF_FLAP_BASE_URL, server.baseUrl())
                .putString(FlipboardManager.PREF_UID, uid)
                .commit();
        FlipboardManager.instance = new FlipboardManager(RuntimeEnvironment.getApplication());
    }
}
