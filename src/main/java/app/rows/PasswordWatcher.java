/*
 * Text watcher that stores the field's current text in the owning ServerSettingsRow's password
 * after each edit.
 */
package app.rows;

import android.text.Editable;

final class PasswordWatcher extends SimpleTextWatcher {
    private ServerSettingsRow owner;

    PasswordWatcher(final ServerSettingsRow cs) {
        this.owner = cs;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.owner.password = editable.toString();
    }
}
