package flipboard.testing;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import flipboard.server.FlapServer;
import flipboard.service.FlipboardManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** Runs the main looper, letting its clock move on, until the condition holds (io work too) or ten seconds pass. */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); LockSupport.parkNanos(10_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The texts of the visible text views in and under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Touches the view's centre through its window, so that a view lying over it takes the touch instead. */
    public static void touchAtCentre(View view) {
        pressAtCentre(view, Duration.ZERO);
    }

    /** As touchAtCentre, with the finger held down for the given time before it lifts. */
    public static void pressAtCentre(View view, Duration held) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
            shadowOf(getMainLooper()).idleFor(held);
        }
    }
}
