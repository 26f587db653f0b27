/*
 * Text watcher that copies the edited text into the owning ServerSettingsRow's host field after
 * each change.
 */
package app.rows;

import android.text.Editable;

final class HostWatcher extends SimpleTextWatcher {
    private ServerSettingsRow owner;

    HostWatcher(final ServerSettingsRow cs) {
        this.owner = cs;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.owner.host = editable.toString();
    }
}
