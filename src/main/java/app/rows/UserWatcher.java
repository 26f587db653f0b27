/*
 * Text watcher that copies the field's text into the owning ServerSettingsRow's user field after
 * each edit.
 */
package app.rows;

import android.text.Editable;

final class UserWatcher extends SimpleTextWatcher {
    private ServerSettingsRow owner;

    UserWatcher(final ServerSettingsRow cs) {
        this.owner = cs;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.owner.user = editable.toString();
    }
}
