/*
 * Turns the state of one date row in the filter popup into a cutoff time on the panel's
 * SearchFilter. Each change to the check box or to either spinner recomputes the cutoff from the
 * current time. It stores the cutoff as the max or min date, depending on gt. It then reloads the
 * activity and shows the search again with the same filter.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.Calendar;

/**
 * Date filter.
 */
final class DateFilterListener implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The check box to decide whether or not to use this filter.
     */
    private CheckBox cb;

    /**
     * True if files should be older than the chosen time to display.
     */
    private boolean gt;

    /**
     * The parent panel.
     */
    private FilterPanel panel;

    /**
     * Count spinner; its selected text is parsed as an int, so it must hold digits, as the values
     * from addDateRow do ("1" to "1000").
     */
    private Spinner sp1;

    /**
     * Unit spinner; by position, 0 is minutes, 1 hours, 2 days, 3 months and 4 years, matching the
     * order addDateRow gives it.
     */
    private Spinner sp2;


    // ..........................................................................
    // INIT
    // ..........................................................................

    public DateFilterListener(FilterPanel panel, boolean gt, Spinner sp1,
                              Spinner sp2, CheckBox cb) {
        this.panel = panel;
        this.gt = gt;
        this.sp1 = sp1;
        this.sp2 = sp2;
        this.cb = cb;
    }


    // ..........................................................................
    // Calculate filter date.
    // ..........................................................................

    private void changed() {
        if (cb.isChecked()) {
            String val = sp1.getSelectedItem().toString();
            int vl = Integer.parseInt(val);
            int pos = sp2.getSelectedItemPosition();

            // Starts from now and steps back by the count. For example, count "10" at position 2
            // gives the moment ten days ago. A position outside 0 to 4 leaves the time at now.
            Calendar c = Calendar.getInstance();

            switch (pos) {
                case 0:
                    c.add(Calendar.MINUTE, -vl);
                    break;
                case 1:
                    c.add(Calendar.HOUR_OF_DAY, -vl);
                    break;
                case 2:
                    c.add(Calendar.DATE, -vl);
                    break;
                case 3:
                    c.add(Calendar.MONTH, -vl);
                    break;
                case 4:
                    c.add(Calendar.YEAR, -vl);
                    break;
            }

            long time = c.getTimeInMillis();

            // gt follows the older-than meaning of its field, so the cutoff goes into the maximum
            // date; a newer-than row sets the minimum instead.
            if (gt)
                panel.filter.setMaxDate(time);
            else 
                panel.filter.setMinDate(time);
        }
        else {
            // An unchecked box writes -1 into whichever bound this row owns, leaving the other
            // row's bound as it was.
            if (gt)
                panel.filter.setMaxDate(-1);
            else
                panel.filter.setMinDate(-1);
        }

        // Reload first, then show the search with the changed filter, so the list reflects the new
        // bound.
        panel.activity.reloadAll();
        panel.activity.showSearch(panel.filter);
    }


    // ..........................................................................
    // Implementation of the listener interfaces.
    // ..........................................................................

    @Override
    public final void onCheckedChanged(CompoundButton bv, boolean b) {
        // Toggling the box and picking a spinner value all lead to the same full recompute.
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
