/*
 * Negative-button handler of the archive name dialog; it only dismisses, so no task is started.
 */
package fenvelor;

import android.content.DialogInterface;

/** Cancel invoker for
the archive name dialog */
final class CancelListener implements DialogInterface.OnClickListener {
    
    private ArchiveNameDialog owner;
    
    CancelListener(ArchiveNameDialog owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
