/*
 * Converts one size row of the filter popup into a byte bound on the panel's SearchFilter. Every
 * change of the check box or either spinner recomputes the bound and stores it as the min or max
 * size, depending on gt. It then reloads the activity and shows the search again.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

/**
 * Filtering on size of file.
 */
final class SizeFilterListener implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The check box to decide whether or not to use this filter.
     */
    private CheckBox cb;

    /**
     * True if should be larger than to display.
     */
    private boolean gt;

    /**
     * The parent panel.
     */
    private FilterPanel panel;

    /**
     * Count spinner; its text is parsed as a long, using values from "1" to "1024".
     */
    private Spinner sp1;

    /**
     * Unit spinner; its position picks the multiplier in changed.
     */
    private Spinner sp2;


    // ..........................................................................
    // INIT
    // ..........................................................................

    public SizeFilterListener(FilterPanel panel, boolean gt, Spinner sp1,
                              Spinner sp2, CheckBox cb) {
        this.panel = panel;
        this.gt = gt;
        this.sp1 = sp1;
        this.sp2 = sp2;
        this.cb = cb;
    }


    // ..........................................................................
    // Calculate filter size.
    // ..........................................................................

    private void changed() {
        if (cb.isChecked()) {
            String val = sp1.getSelectedItem().toString();
            // Position 0 (B), and any position not matched below, keeps the multiplier at 1. For
            // example, "100" at position 2 gives 100 × 1048576 = 104857600 bytes. Because mult is
            // a long, the largest choice of 1024 GB (1099511627776 bytes) does not overflow.
            long mult = 1;
            switch (sp2.getSelectedItemPosition()) {
                case 1:
                    mult = 1024;
                    break;
                case 2:
                    mult = 1048576;
                    break;
                case 3:
                    mult = 1073741824;
                    break;
            }

            long size = mult * Long.parseLong(val);

            // gt means larger-than, so the value becomes the minimum size; the smaller-than row
            // sets the maximum.
            if (gt)
                panel.filter.setMinSize(size);
            else
                panel.filter.setMaxSize(size);
        }
        else {
            // An unchecked box writes -1 into this row's bound only.
            if (gt)
                panel.filter.setMinSize(-1);
            else
                panel.filter.setMaxSize(-1);
        }

        // The activity is reloaded before the search is shown with the changed filter.
        panel.activity.reloadAll();
        panel.activity.showSearch(panel.filter);
    }


    // ..........................................................................
    // Implementation of the listener interfaces.
    // ..........................................................................

    @Override
    public final void onCheckedChanged(CompoundButton bv, boolean b) {
        changed();
    }

    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1,
                                     int pos, long id) {
        changed();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
        changed();
    }

}
