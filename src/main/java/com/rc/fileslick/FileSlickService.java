package com.rc.fileslick;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import app.browse.FileNode;
import app.fileops.FileAction;
import app.fileops.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Service class dedicated to running heavy operations on a background thread.
 * <p/>
 * A static "cancelled" flag is used to control whether running loops continue or exit.
 */
public class FileSlickService extends Service {
    /**
     * This is static so that checkCancelled can be called from any worker without a service
     * reference. It is reset only when a new operation starts.
     */
    private static volatile boolean cancelled = false;

    private volatile Thread thread;

    public static volatile BrowseState state = new BrowseState();
    public static volatile FileSlickActivity activity;
    public static volatile ProgressDialogFragment progressFragment;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FileSlick", "Service has started!");
        // A cancel request sets the flag only if a worker thread exists. Loops see it through
        // checkCancelled.
        if (intent.getBooleanExtra("cancel", false)) {
            if (thread != null) {
                thread.interrupt();
                cancelled = true;
                Log.i("FileSlick", "Thread interrupted!");
            }
        } else {
            // A new request cancels the previous worker and, once it has ended, replaces the
            // shared state, so dialogs show only the new operation and nothing of the old one
            // lands in it.
            if (thread != null) {
                thread.interrupt();
                cancelled = true;
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
            }

            state = new BrowseState();
            state.running = true;
            cancelled = false;

            FileAction action = (FileAction) intent.getSerializableExtra("action");
            ArrayList files = (ArrayList) intent.getSerializableExtra("actionList");
            ArrayList wrappers = (ArrayList) intent.getSerializableExtra("renameList");
            // Without an action, no thread is started.
            if (action != null) {
                thread = new ScanThread(this, action, files, wrappers);
                Log.i("FileSlick", "New operations thread created");
                thread.start();
            }
        }

        // The service is not recreated after the system kills it, so an interrupted operation is
        // not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Executes actual action and notifies bound activity upon completion, then stops the service.
     *
     * @param startAction action operation
     * @param files         list of selected files to act on
     * @param wrappers      files, used if renaming
     */
    protected final void runAction(FileAction startAction, ArrayList files, ArrayList wrappers) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off for the whole
        // operation. It is released at the end of this method.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "FileSlick");
        wl.acquire();
        try {
            Log.i("FileSlick", "Running action!");
            state.title = startAction.getLabel(this);
            state.progressShown = true;
            state.files = files;

            // Scan for stats (errors on single files are ignored)
            notifyListeners();
            for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
                FileNode node = (FileNode) iterator.next();
                try {
                    checkCancelled();
                    node.setContext(this);
                    // Stats are gathered only for actions that remove their source. A failure on
                    // one file is logged, and the scan goes on with the next file.
                    if (startAction.removesSource()) {
                        node.accumulateStats(state.stats);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Execute action and notify bound activity
            notifyListeners();
            state.result = startAction.execute(files, wrappers, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These final updates run after the action completes and also after an exception caught
        // above, so the dialogs always end in the finished state.
        state.progressShown = false;
        state.finished = true;
        state.running = false;
        notifyListeners();
        wl.release();
        stopSelf();
    }

    /**
     * Notifies bound activity and progress dialog
     */
    private void notifyListeners() {
        // The static fields are read once into locals, because another thread can clear them
        // between the null check and their use.
        final FileSlickActivity currentActivity = FileSlickService.activity;
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.runOnUiThread(new ServiceBindRunnable(this, currentActivity));
        }

        final ProgressDialogFragment currentDialog = FileSlickService.progressFragment;
        if (currentDialog != null) {
            final Activity dialogActivity = currentDialog.getActivity();
            if (dialogActivity != null && !dialogActivity.isFinishing()) {
                dialogActivity.runOnUiThread(new ApplyServiceSettingsRunnable(this, dialogActivity, currentDialog));
            }
        }
    }

    /**
     * Sets the entire batch's progress and notifies listeners
     *
     * @param progress value to set
     */
    public final void setProgress(double progress) {
        state.batchProgress = progress;
        notifyListeners();
    }

    /**
     * Updates the individual file and overall batch's progress
     *
     * @param file  individual file progress
     * @param delta byte quantity to update the entire batch by
     */
    public final void updateProgress(double file, long delta) {
        // bytesDone adds up the deltas across the whole batch, while fileProgress replaces the
        // previous value.
        state.bytesDone += delta;
        state.fileProgress = file;
        notifyListeners();
    }

    /**
     * Checks the cancelled flag; throws if the operation has been cancelled
     */
    public static void checkCancelled() throws InterruptedException {
        if (cancelled) {
            // The interrupt flag is set again before throwing, so blocking calls further up the
            // stack also notice the cancel.
            Thread.currentThread().interrupt();
            throw new InterruptedException("cancel");
        }
    }

    /**
     * Asks the user to confirm overwriting an existing file (blocks service thread)
     *
     * @param name target file name
     * @return true if overwrite is allowed, false otherwise
     */
    public final boolean confirmOverwrite(String name) {
        boolean overwrite = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With "askreplace" off, every conflict is overwritten without asking.
        if (prefs.getBoolean("askreplace", true)) {
            // The user is asked only while no answer is stored. Answers 3 and 4 are kept, so later
            // conflicts in the batch are decided without a dialog.
            if (state.overwrite.answer == 0) {
                synchronized (state.overwrite) {
                    try {
                        Log.i("FileSlick", "Asking user overwrite");
                        state.overwrite.pendingName = name;
                        state.askingOverwrite = true;
                        state.progressShown = false;
                        notifyListeners();
                        // The wait times out after 30 seconds. If no answer arrives, it stays 0
                        // and the default branch refuses the overwrite.
                        state.overwrite.wait(30000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            state.askingOverwrite = false;
            state.progressShown = true;

            notifyListeners();
            // Answers 1 and 3 allow the overwrite, and 2 and 4 refuse it. Answers 1 and 2 are
            // reset to 0, so the next conflict asks again.
            switch (state.overwrite.answer) {
                case 1:
                    state.overwrite.answer = 0;
                    break;
                case 2:
                    state.overwrite.answer = 0;
                    overwrite = false;
                    break;
                case 3:
                    break;
                case 4:
                    overwrite = false;
                    break;
                default:
                    state.overwrite.answer = 0;
                    overwrite = false;
            }
        }
        return overwrite;
    }

    /**
     * Called by view to clear block
     *
     * @param answer overwrite choice
     */
    public static void answerOverwrite(int answer) {
        synchronized (state.overwrite) {
            state.overwrite.answer = answer;
            // notifyAll wakes the service thread blocked in confirmOverwrite. The answer is
            // written under the same lock.
            state.overwrite.notifyAll();
        }
    }

    /**
     * Generic method to ask for some given text
     *
     * @param message prompt to display
     * @return text the activity responded with
     */
    public final String askQuestion(String message) {
        synchronized (state.question) {
            try {
                Log.i("FileSlick", "Asking user question");
                state.question.prompt = message;
                state.askingQuestion = true;
                state.progressShown = false;
                notifyListeners();
                // This wait has no timeout. The thread stays blocked until answerQuestion is
                // called or it is interrupted; on interrupt it keeps the interrupt and answers
                // empty, not with an earlier question's answer.
                state.question.wait();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                state.question.answer = "";
            }
            state.askingQuestion = false;
            state.progressShown = true;
            notifyListeners();
        }
        return state.question.answer;
    }

    /**
     * Called by view to clear block and return user text input
     *
     * @param answer dialog's input textbox contents
     */
    public static void answerQuestion(String answer) {
        synchronized (state.question) {
            state.question.answer = answer;
            // The answer is stored before notifyAll, so the woken thread in askQuestion reads the
            // new text.
            state.question.notifyAll();
        }
    }

}
