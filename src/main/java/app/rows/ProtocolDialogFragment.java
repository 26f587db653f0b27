package app.rows;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ProtocolDialogFragment extends DialogFragment {
    final ConnectionRow settings;

    public ProtocolDialogFragment() {
        this(null);
    }

    ProtocolDialogFragment(final ConnectionRow sr) {
        super();
        this.settings = sr;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made anew by the system after the activity was recreated, the chooser has no form to
        // fill: it shows nothing and closes.
        if (this.settings == null) { setShowsDialog(false); dismiss(); }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The list index is the security value: 0 FTP, 1 FTPS, 2 FTPES. settings.security must be
        // in that range to show a checked item.
        builder.setSingleChoiceItems(new String[]{"FTP", "FTPS", "FTPES"}, this.settings.security, new SecurityChoiceListener(this));
        return builder.create();
    }
}
