package flipboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import flipboard.server.FlapServer;
import flipboard.testing.TestSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README, "Start"); not part of the default test run. Brings up the content server
 * replacement with its seed, stores a returning user's session (-Dstart.uid, default 1001), launches
 * the launcher activity (or -Dstart.activity=class), touches the centres of the views named by -Dstart.click
 * (comma-separated id names; a touch that starts an activity continues in it), then writes
 * target/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        FlapServer server = TestSession.start(System.getProperty("start.uid", "1001"));
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            String name = System.getProperty("start.activity", "");
            if (name.isEmpty()) {
                ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                name = launcher.activityInfo.name;
            }
            Activity activity = launch(intent.setClassName(RuntimeEnvironment.getApplication(), name));
            for (String id : System.getProperty("start.click", "").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                View view = activity.getWindow().getDecorView().findViewById(viewId);
                if (view == null) {
                    throw new IllegalArgumentException("no view " + id + " on " + activity.getClass().getName());
                }
                TestSession.touchAtCentre(view);
                settle(activity);
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    activity = launch(started);
                }
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File screen = new File("target/screen.png");
            screen.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(screen)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getName() + " written to " + screen.getAbsolutePath());
            printTexts(decor);
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Runs the main looper (clock and animations too) while the app's server calls come back (about three seconds),
     * drawing the screen after each step as a device draws its frames, so that scrolling (the carousel's pages) moves on.
     */
    private static void settle(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            decor.draw(frame);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
