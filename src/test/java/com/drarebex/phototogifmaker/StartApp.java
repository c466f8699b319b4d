/*
 * Prepares storage, starts the app's launcher activities and captures each screen. The copy runs
 * first so that activities which list the folders when they are created already see the files.
 */
package com.drarebex.phototogifmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The start: Robolectric plays the host. Copies the Gif/ and Video/ folders of -Dphotos=DIR into
 * the emulated external storage's PhotoToGIF/, grants the storage permissions, starts each
 * launcher activity that the manifest declares and saves a screenshot of each under
 * target/screens/. Run with: mvn -B test -Dtest=StartApp -Dphotos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoToGIF");
        String photos = System.getProperty("photos");
        for (String folder : new String[]{"Gif", "Video"}) {
            // When no photos property is given, both folders are skipped below.
            Path from = new File(photos == null ? "" : photos, folder).toPath();
            if (photos == null || !Files.isDirectory(from)) {
                continue;
            }
            // Files.walk yields the start folder first and each folder before its contents, so
            // directories exist before files are copied into them.
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // The start folder maps onto PhotoToGIF/Gif or PhotoToGIF/Video itself, and
                    // deeper entries keep their relative paths.
                    Path to = new File(app, folder).toPath().resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(to);
                    } else {
                        // Files.copy without options throws if the target exists, so the storage
                        // must not already hold a file of the same name.
                        Files.copy(file, to);
                    }
                }
            }
        }

        Application application = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so activities list their files at once instead of
        // waiting on a permission dialog.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Limited to this package, so only the app's own launcher activities are resolved.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (ResolveInfo info : application.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Fails with ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
            // Runs pending main-thread work, such as posted callbacks, before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // Sized from the decor view as laid out after visible(); draw then paints the whole
            // view tree into it.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File png = new File(screens, type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + type.getSimpleName() + ": " + png.getAbsolutePath());
        }
    }
}
