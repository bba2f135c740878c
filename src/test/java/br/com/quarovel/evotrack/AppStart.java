/*
 * Walks the app screen by screen as a user launch would, where each activity started by the
 * current one becomes the next to build. A single counter numbers the screenshots across screens.
 * show prints each window's texts and renders it before the loop moves on.
 */
package br.com.quarovel.evotrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarovel.evotrack.firebase.AppFirebaseMessagingService;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run by `mvn test -Pstart` (not by the plain test run). Robolectric is the
 * Android host here: this does the host's part and no more. It starts the stand-in fleet server,
 * starts Firebase's init provider, hands a device token to the messaging service as Google Play
 * services would, launches the manifest's MAIN/LAUNCHER activity and then each activity that the
 * app starts, printing each screen's visible texts and saving a screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Incremented before each save, so files are numbered from 1 in launch order, as in
     * 1-<ActivityName>.png.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be running before any activity starts, because screens can call it
        // during setup.
        TestSupport.startServer();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        Robolectric.setupService(AppFirebaseMessagingService.class).onNewToken(UUID.randomUUID().toString());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; if the manifest declared no launcher activity, get(0) would throw
        // and end the run.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent next = main.setClassName(app, launcher.activityInfo.name);
        while (next != null) {
            // setup drives the activity through create, start, resume and visible, so the screen
            // is fully shown before polling starts.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Cleared so that the loop ends unless this screen starts another activity within the
            // wait.
            next = null;
            // Polls for up to 3000 ms in 50 ms steps and idles the main looper on each step, so
            // posted work and network callbacks can run. It stops early at the first started
            // activity.
            for (long end = System.currentTimeMillis() + 3000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            // Shown after the wait, so texts filled in by callbacks during it are captured; a
            // screen that has already started the next one is still recorded.
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Measures and lays out the decor view at the full display size in EXACTLY mode, so draw
        // has real bounds. At xhdpi, 360x640 dp becomes 720x1280 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first save's mkdirs creates target/screens, and the later calls change nothing.
        File file = new File("target/screens", (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private void printTexts(View view) {
        // isShown also checks the ancestors, so views under a hidden parent are skipped along with
        // hidden views.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print their
            // prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            // Recurses depth-first in child order, so texts print in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
