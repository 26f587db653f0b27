/*
 * Prepares and starts the app in Robolectric for a run from the command line. When -Dsdcard is
 * given, it copies that directory tree into the emulated external storage, keeping relative paths.
 * It then starts FileSlickActivity with the intent action from -Daction (default MAIN) and waits
 * for the first listing and the thumbnail tasks. It prints the title and rows, and draws the
 * window's decor view into a bitmap saved as PNG. Native graphics mode is what makes the drawing
 * produce real pixels.
 */
package com.rc.fileslick;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.browse.FileNode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: fills the emulated SD card from -Dsdcard, starts FileSlickActivity
 * the way Android does (-Daction=android.intent.action.GET_CONTENT starts pick mode), waits for the
 * first listing, prints the title and rows and saves the window as a PNG (-Dpng).
 * Run with: mvn -q test -Dtest=Launcher -Dsdcard=DIR -Dpng=out.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Without the property, the emulated card is left as it is.
        String from = System.getProperty("sdcard");
        if (from != null) {
            Path root = Environment.getExternalStorageDirectory().toPath();
            // Files.walk visits each directory before its contents, so the directories are created
            // before any file is copied into them; the start directory maps to the storage root
            // itself.
            try (Stream<Path> paths = Files.walk(Path.of(from))) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    // The relative path goes through toString, so a path from the host file system
                    // resolves under the emulated root.
                    Path to = root.resolve(Path.of(from).relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        FileSlickActivity activity = Robolectric.buildActivity(FileSlickActivity.class, intent).setup().get();
        FileListAdapter list = (FileListAdapter) activity.getCurrentAdapter();
        waitFor(list);
        // The thumbnails that the rows asked for arrive before the window is drawn.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) activity.fileExecutor;
        // Waits up to 5 s until every submitted load task has completed, so thumbnails are in
        // place before drawing.
        for (int i = 0; i < 200 && loads.getCompletedTaskCount() < loads.getTaskCount(); i++) Thread.sleep(25);
        // Delivers the results that the loads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.titleText.getText());
        for (Object node : list.files) {
            // Directories are marked with a trailing slash.
            System.out.println("  " + ((FileNode) node).getName() + (((FileNode) node).isDirectory() ? "/" : ""));
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "fileslick.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the adapter's background listing has arrived. */
    static void waitFor(FileListAdapter list) throws InterruptedException {
        // Gives up after 200 × 25 ms = 5 s without failing; callers then see whatever has arrived.
        for (int i = 0; i < 200 && list.loading; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
