/*
 * Save button of the SMB server form. When the row's host is not null, it hides the keyboard and
 * stores an FtpAccount built from the host, user and password through SmbEntry.addSavedHost.
 * Unlike the FTP form, it keeps no port, security or mode options.
 */
package app.rows;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.browse.FtpAccount;
import app.browse.SmbEntry;

final class SmbLogInListener implements OnClickListener {
    private ServerSettingsRow owner;

    SmbLogInListener(final ServerSettingsRow cs) {
        this.owner = cs;
    }

    @Override
    public final void onClick(final View view) {
        // Only null is rejected; an empty host string is still saved.
        if (this.owner.host == null) {
            // The toast shows on the row's activity, and nothing is saved.
            Toast.makeText(owner.activity, "Host can't be null.", Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden before the account is stored.
            final InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Only host, user and password are saved. No cached sessions are dropped here.
            SmbEntry.addSavedHost(owner.activity, new FtpAccount(this.owner.host, this.owner.user, this.owner.password));
        }
    }
}
