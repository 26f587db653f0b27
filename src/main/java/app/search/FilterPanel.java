/*
 * Builds and shows the popup for editing a SearchFilter's size and last-modified bounds.
 * showFilterFor reuses the current popup when it is given the same filter object again. Otherwise
 * it builds a new popup: a heading and two size rows, then a heading and two date rows. Each row
 * is a check box, a count spinner and a unit spinner. The row's listener writes into the filter
 * through this panel's filter field and activity.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;
import com.rc.fileslick.SearchFilter;

import popup.PopupMenu;

/**
 * Display the popup to pick a filter.
 */
public final class FilterPanel {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The activity.
     */
    FileSlickActivity activity;

    /**
     * The filter set that is displayed by the popup currently.
     */
    SearchFilter filter;

    /**
     * The popup for the filter options.
     */
    private PopupMenu filterPopup;


    // ..........................................................................
    // INIT
    // ..........................................................................

    public FilterPanel(FileSlickActivity activity) {
        // filterPopup and filter stay unset until the first showFilterFor call.
        this.activity = activity;
    }


    // ..........................................................................
    // Present a simple UI to choose the filter options from.
    // ..........................................................................

    public final void showFilterFor(View view, SearchFilter filter) {
        // Compared by reference, so an equal but distinct filter object still gets a fresh popup.
        // The same object brings back the rows as the user left them.
        if (filter == this.filter)
            filterPopup.show(view);
        else {
            // A new popup replaces the old one. filter is stored before the rows are built,
            // because their listeners read it through this panel each time they fire.
            filterPopup = new PopupMenu(activity, (byte) 0);
            this.filter = filter;

            TextView t = new TextView(activity);
            t.setText(R.string.file_size);
            t.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            filterPopup.addHeader(t);

            // true builds the bigger-than row and false the smaller-than row; the flag is kept by
            // SizeFilterListener.
            addSizeRow(true);
            addSizeRow(false);

            t = new TextView(activity);
            t.setText(R.string.date_last_modified);
            t.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            filterPopup.addHeader(t);

            // true builds the older-than row and false the newer-than row.
            addDateRow(true);
            addDateRow(false);

            filterPopup.show(view);
        }
    }

    // ..........................................................................
    // Add a line to the size filter popup.
    // ..........................................................................

    private void addSizeRow(boolean gt) {
        // Units at positions 0 to 3 become multipliers 1, 1024, 1048576 and 1073741824 in
        // SizeFilterListener; counts must parse as numbers.
        String[] vals = new String[]{"1", "10", "100", "1024"};
        String[] vals2 = new String[]{"B", "KB", "MB", "GB"};

        // Each row is inflated from the same filter_line layout with no parent, then added to the
        // popup as a header.
        View v = LayoutInflater.from(activity).inflate(R.layout.filter_line,
                                                       null);

        CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
        // The label gets a trailing space to keep it apart from the count spinner.
        cb.setText((gt ? activity.getResources().getString(
                R.string.bigger_than) : activity
                .getResources().getString(R.string.smaller_than)) + " ");

        Spinner sp = (Spinner) v.findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                                                                android.R.layout.simple_spinner_item,
                                                                vals);
        // The open dropdown uses the platform dropdown item layout, and the closed spinner uses
        // the simple item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        sp = (Spinner) v.findViewById(R.id.spinner2);
        adapter = new ArrayAdapter<String>(activity,
                                           android.R.layout.simple_spinner_item,
                                           vals2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        // The unit starts at position 2 (MB). Checking the box without touching the count, which
        // starts at its first entry "1", gives 1 MB, 1048576 bytes.
        sp.setSelection(2);

        filterPopup.addHeader(v);

        // The listener is handed this row's own views, looked up again from v, so each row edits
        // only its own bound.
        SizeFilterListener listener = new SizeFilterListener(this, gt,
                                                             (Spinner) v.findViewById(R.id.spinner1),
                                                             (Spinner) v.findViewById(R.id.spinner2),
                                                             (CheckBox) v.findViewById(R.id.cb));

        // One listener serves the check box and both spinners, so a change to any of the three
        // recomputes the bound.
        cb.setOnCheckedChangeListener(listener);
        ((Spinner) v.findViewById(R.id.spinner1))
                .setOnItemSelectedListener(listener);
        ((Spinner) v.findViewById(R.id.spinner2))
                .setOnItemSelectedListener(listener);
    }


    // ..........................................................................
    // Add a line to the date filter popup.
    // ..........................................................................

    private void addDateRow(boolean older) {
        // Unit positions 0 to 4 line up with the cases in DateFilterListener's switch: minutes,
        // hours, days, months, years.
        String[] vals = new String[]{"1", "10", "100", "1000"};
        String[] vals2 = new String[]{"Min", "Hours", "Days", "Months",
                                      "Years"};

        View v = LayoutInflater.from(activity).inflate(R.layout.filter_line,
                                                       null);

        CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
        cb.setText((older ? activity.getResources().getString(
                R.string.older_than) : activity
                .getResources().getString(R.string.newer_than)) + " ");

        Spinner sp = (Spinner) v.findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                                                                android.R.layout.simple_spinner_item,
                                                                vals);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        sp = (Spinner) v.findViewById(R.id.spinner2);
        adapter = new ArrayAdapter<String>(activity,
                                           android.R.layout.simple_spinner_item,
                                           vals2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        // The unit starts at Days, so checking the box with the count left at "1" sets a cutoff
        // one day before now.
        sp.setSelection(2);

        filterPopup.addHeader(v);

        // older decides whether the row sets the maximum or the minimum modified date.
        DateFilterListener listener = new DateFilterListener(this, older,
                                                             (Spinner) v.findViewById(R.id.spinner1),
                                                             (Spinner) v.findViewById(R.id.spinner2),
                                                             (CheckBox) v.findViewById(R.id.cb));

        cb.setOnCheckedChangeListener(listener);
        ((Spinner) v.findViewById(R.id.spinner1))
                .setOnItemSelectedListener(listener);
        ((Spinner) v.findViewById(R.id.spinner2))
                .setOnItemSelectedListener(listener);
    }

}
