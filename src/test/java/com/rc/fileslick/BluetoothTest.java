/*
 * Runs the Bluetooth place against BlueCove's emulator, where a second emulated stack serves a
 * temporary folder through ObexFolderServer. The activity browses that folder, downloads from it,
 * copies to and from it, moves, deletes and creates folders on it. The custom runner keeps
 * BlueCove and the Bluetooth and OBEX APIs out of Robolectric's class loader, and device() wires
 * the emulated stacks before each activity is built. Helpers walk the UI by swiping rows open and
 * clicking popup rows, run the service that a confirmed dialog starts, and read its results
 * dialog.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import obexftp.ObexFolderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

/**
 * Places, Bluetooth (job 20) on BlueCove's emulated stack: a second emulated device, "Test Phone",
 * serves a folder through the OBEX File Transfer stand-in.
 */
@RunWith(BluetoothTest.Runner.class)
@Config(shadows = ShadowXml.class)
public class BluetoothTest {

    /** BlueCove is loaded once, outside the sandbox, so the emulator and the program share it. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // These packages load outside Robolectric's instrumenting loader, so the emulator
            // thread and the sandboxed program see the same classes and static state.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.intel.bluetooth").doNotAcquirePackage("javax.bluetooth")
                    .doNotAcquirePackage("javax.obex").doNotAcquirePackage("javax.microedition").build();
        }
    }

    /**
     * The phone's folder, made on the first run of device() and reused while this field holds it;
     * the server keeps running from then on.
     */
    static File served;

    FileSlickActivity activity;

    @Before
    public void device() throws Exception {
        if (served == null) {
            served = Files.createTempDirectory("phone").toFile();
            Files.writeString(new File(served, "readme.txt").toPath(), "hello bluetooth");
            Files.writeString(new File(served, "notes.txt").toPath(), "notes");
            new File(served, "docs").mkdir();
            Files.writeString(new File(served, "docs/inner.txt").toPath(), "inner");
            new File(served, "music").mkdir();
            Files.writeString(new File(served, "music/song.txt").toPath(), "song");
            // this device is the program's (every thread of it); the server runs on a second one
            EmulatorTestsHelper.useThreadLocalEmulator();
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            // The latch is counted down once the server object exists and before run() starts
            // serving, so device() waits up to 30 s for that point.
            java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);
            EmulatorTestsHelper.runNewEmulatorStack(() -> {
                try {
                    ObexFolderServer server = new ObexFolderServer(served);
                    ready.countDown();
                    server.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            ready.await(30, java.util.concurrent.TimeUnit.SECONDS);
        }
        activity = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
    }

    /**
     * The results dialog's reload lists the search page again, which starts another inquiry; it
     * runs on in the shared stack, and the next test's inquiry would be refused while it does.
     */
    @After
    public void inquiryEnds() throws Exception {
        Thread.sleep(3000);
    }

    @Test
    public void searchFindsTheDeviceItsServiceAndItsFiles() throws Exception {
        // The service page lists the top of the served folder: two folders and two files.
        assertEquals("docs,music,notes.txt,readme.txt", Ui.names(service()));
        open("docs");
        lists("inner.txt");
        // a sibling lists from the top folder, not from the one browsed before
        activity.onBackPressed();
        open("music");
        lists("song.txt");
    }

    @Test
    public void detailsPageReadsTheFile() throws Exception {
        service();
        open("readme.txt");
        // The download is expected in the external cache directory under the same name.
        File copy = new File(activity.getExternalCacheDir(), "readme.txt");
        ListView list = (ListView) ((View) activity.pages.get(activity.carousel.currentPage)).findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // Only laid-out children are searched, and every one labelled download_to_open is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getText().toString().equals(activity.getString(R.string.download_to_open))) {
                list.getChildAt(i).performClick();
            }
        }
        // Waits up to 400 times 25 ms, about 10 s, for the copy to reach 15 bytes, the length of
        // "hello bluetooth".
        for (int i = 0; i < 400 && copy.length() < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals("hello bluetooth", Files.readString(copy.toPath()));
    }

    @Test
    public void copyOffTheDeviceAndOnToIt() throws Exception {
        service();
        // Clicking a row selects it; the copy below takes the selection to the page shown when the
        // action runs.
        Ui.row(activity, "readme.txt").performClick();
        Ui.sd("sent.txt", "sent over obex");
        // Going to the SD card page makes it the copy target.
        sdCard();
        act(R.string.copy_selected_files_here, null);
        assertEquals("hello bluetooth", Files.readString(new File(Environment.getExternalStorageDirectory(), "readme.txt").toPath()));

        Ui.row(activity, "sent.txt").performClick();
        // The reverse direction: sent.txt is selected on the SD card page and copied to the device
        // page.
        service();
        act(R.string.copy_selected_files_here, null);
        assertEquals("sent over obex", Files.readString(new File(served, "sent.txt").toPath()));
        // The device page reloads after the copy; this waits for the new file to show there.
        Ui.until(() -> Ui.names((FileListAdapter) activity.getCurrentAdapter()).contains("sent.txt"));
        assertTrue(Ui.names((FileListAdapter) activity.getCurrentAdapter()).contains("sent.txt"));

        // the phone refuses a file where it has a folder of that name: the move fails, the file stays
        File music = Ui.sd("music", "a file");
        sdCard();
        Ui.row(activity, "music").performClick();
        service();
        // The results title is some_errors rather than all_success, and the file is still on the
        // card because the move did not go through.
        assertEquals(activity.getString(R.string.some_errors), run(R.string.move_selected_files_here, null));
        assertTrue(music.exists());
    }

    @Test
    public void deleteAndMakeAFolder() throws Exception {
        service();
        open("docs");
        lists("inner.txt");
        // Goes back to the top folder page so that notes.txt is listed there.
        activity.onBackPressed();
        Ui.row(activity, "notes.txt").performClick();
        act(R.string.delete_selected_files, null);
        assertFalse(new File(served, "notes.txt").exists());

        // The name is typed into the create folder dialog before it is confirmed.
        act(R.string.create_folder, "newdir");
        assertTrue(new File(served, "newdir").isDirectory());
    }

    /** Places, Bluetooth, "Search for new devices", the device, its file transfer service. */
    FileListAdapter service() throws Exception {
        activity.findViewById(R.id.placesbutton).performClick();
        Ui.clickPopupRow(activity.getString(R.string.bluetooth));
        lists("Search for new devices");
        open("Search for new devices");
        lists("Test Phone");
        open("Test Phone");
        lists("OBEX File Transfer");
        open("OBEX File Transfer");
        return Ui.listed(activity);
    }

    /** Places, SD card, once a reload's search for devices has ended (the next search needs that). */
    void sdCard() throws Exception {
        Thread.sleep(3000);
        activity.findViewById(R.id.placesbutton).performClick();
        Ui.clickPopupRow(activity.getString(R.string.sd_card));
        Ui.listed(activity);
    }

    /** Swipes the row open. */
    void open(String name) {
        Ui.swipe(activity, Ui.row(activity, name));
    }

    /** Waits for the current page to list these names. */
    void lists(String names) throws Exception {
        Ui.until(() -> activity.getCurrentAdapter() instanceof FileListAdapter
                && Ui.names((FileListAdapter) activity.getCurrentAdapter()).equals(names));
        assertEquals(names, Ui.names((FileListAdapter) activity.getCurrentAdapter()));
    }

    /**
     * The actions menu of the current page, one of its rows, the dialog it opens (with a name
     * typed in, if any) confirmed, and the service run that it starts.
     */
    void act(int row, String name) throws Exception {
        assertEquals(activity.getString(R.string.all_success), run(row, name));
    }

    /** As act, and returns the results dialog's title. */
    String run(int row, String name) throws Exception {
        activity.actionsButton.performClick();
        Ui.clickPopupRow(activity.getString(row));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree, found depth first, gets the name.
        if (name != null) {
            ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started intents without an "action" extra are skipped; the first one that has it is the
        // file job to run.
        while (start != null && !start.hasExtra("action")) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is run by hand, and the test then waits on its shared finished flag.
        Robolectric.buildService(FileSlickService.class, start).create().startCommand(0, 1);
        Ui.until(() -> FileSlickService.state.finished);
        // The title is read before the neutral button closes the dialog.
        String title = title(activity.resultsFragment.getDialog());
        ((AlertDialog) activity.resultsFragment.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    /**
     * Searches depth first, parent before children: returns v itself if it matches, otherwise the
     * first match in child order, or null. A view that is not a ViewGroup has no children to
     * search.
     */
    static View find(View v, Class type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
