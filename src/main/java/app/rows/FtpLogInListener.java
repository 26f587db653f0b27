/*
 * Save button of the FTP connection form. When a host is set, it hides the keyboard and stores a
 * ConnectionSettings built from the row's current fields through FtpHost.addHost. It then
 * disconnects every cached FtpHost session and clears the cache, so later browsing opens new
 * sessions. The fields are read at click time, so they hold whatever the checkbox and choice
 * listeners copied in last.
 */
package app.rows;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.browse.ConnectionSettings;
import app.browse.FtpHost;
import app.remote.ConnectionSession;
import java.util.Collection;

final class FtpLogInListener implements OnClickListener {
    private ConnectionRow owner;

    FtpLogInListener(final ConnectionRow cs) {
        this.owner = cs;
    }

    @Override
    public final void onClick(final View view) {
        // Only null is rejected here; an empty host string is still saved.
        if (this.owner.host == null) {
            Toast.makeText(owner.activity, "Host can't be null.", Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden before the host is stored.
            final InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for a plain hide, with no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // The settings are built from the row's fields as they stand now, including the port
            // set by the security choice.
            FtpHost.addHost(owner.activity, new ConnectionSettings(this.owner.host, this.owner.user, this.owner.password, this.owner.port, this.owner.security, this.owner.trustServer, this.owner.passive, this.owner.charset));
            // drop open sessions so they reconnect with the new settings
            if(FtpHost.sessionCache!=null) {
                // Each session is disconnected on its own, so one failing disconnect is logged and
                // the rest still run.
                for(ConnectionSession session:(Collection<ConnectionSession>) FtpHost.sessionCache.values()) {
                    try {
                        session.disconnect();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cache is dropped only after every session was asked to disconnect.
                FtpHost.sessionCache=null;
            }
        }
    }
}
