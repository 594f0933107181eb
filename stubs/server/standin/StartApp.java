// Stand-in for the Android system when the app is started here: under Robolectric it starts the
// stand-in server, points the app at it ("vitamen.api.url"), launches the manifest's launcher,
// follows each activity that the app asks for, then opens the drawer and taps each of its rows.
// Each screen is saved as a PNG under target/screens/. Run by the README's start command; it is
// not part of the test run.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brivolio.vitamen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-hdpi")
public class StartApp {
    private static final int[] DRAWER_ROWS = {R.id.layout_settings_home, R.id.layout_settings_profile,
            R.id.layout_settings_address, R.id.layout_settings_favorite, R.id.layout_settings_languages,
            R.id.layout_settings_feedback, R.id.layout_settings_terms, R.id.layout_settings_about,
            R.id.layout_settings_privacy};

    private final Application mApplication = RuntimeEnvironment.getApplication();
    private final File mScreens = new File("target/screens");
    private int mShots;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.serve();
        System.setProperty("vitamen.api.url", server.baseUrl());
        mScreens.mkdirs();

        Intent launch = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());
        Activity activity = open(launch);
        // Follow the screens that the app opens by itself: the launcher, the map, the list.
        for (Intent next = waitForNextActivity(); next != null; next = waitForNextActivity()) {
            activity = open(next);
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_restaurant_list);
        if (drawer != null) {
            drawer.openDrawer(activity.findViewById(R.id.left_drawer_restaurant_list), false);
            settle(500);
            shoot(activity, "drawer");
            for (int row : DRAWER_ROWS) {
                View rowView = activity.findViewById(row);
                if (rowView.getVisibility() == View.VISIBLE) {
                    rowView.performClick();
                    Intent next = waitForNextActivity();
                    if (next != null) {
                        open(next).finish();
                    }
                }
            }
        }
        server.stop();
        System.out.println("Screens saved in " + mScreens.getAbsolutePath());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3000);
        shoot(activity, type.getSimpleName());
        return activity;
    }

    private Intent waitForNextActivity() throws InterruptedException {
        for (int waited = 0; waited < 5000; waited += 100) {
            Intent next = shadowOf(mApplication).getNextStartedActivity();
            if (next != null) {
                return next.getComponent() == null ? null : next;
            }
            settle(100);
        }
        return null;
    }

    /** Runs the main looper while the app's network and timer threads do their work. */
    private static void settle(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shoot(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File(mScreens, String.format("%02d-%s.png", ++mShots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
