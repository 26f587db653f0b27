/*
 * Detail item for one permission scope of an entry that must be a PermissionHolder. Mode 0 shows
 * the owner name and mode 1 the group on row 0, followed by a row of three toggles from
 * PermissionViewFactory. Mode 2 has only the toggle row. load is empty and loadAsync is cleared.
 */
package app.rows;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browse.PermissionHolder;
import com.rc.fileslick.R;

public final class PermissionRowItem extends DetailAdapter {
    private int mode;

    public PermissionRowItem(final int mode) {
        this.loadAsync = false;
        this.mode = mode;
    }

    @Override
    public final void load() {
    }

    @Override
    public final void bindRow(final View view, final int position) {
        final PermissionHolder ph=(PermissionHolder)entry;
        // In mode 2 every position takes the else branch, and with a count of 1 the single row
        // holds the toggles.
        if(position==0 && mode!=2) {
            final TextView textView=(TextView)view.findViewById(R.id.text);
            textView.setVisibility(View.VISIBLE);
            final ImageView imageView=(ImageView)view.findViewById(R.id.icon_right);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(mode==0?R.drawable.user:R.drawable.group);
            textView.setText(mode==0?ph.getOwner():ph.getGroup());
        } else {
            final FrameLayout fl = (FrameLayout) view.findViewById(R.id.custom);
            final LinearLayout ll=new LinearLayout(activity);
            fl.addView(ll);
            fl.setVisibility(View.VISIBLE);
            // p runs over read, write and execute; equal weights make the three cells share the
            // row width.
            for(int p=0;p<3;p++) {
                final View permissionView = PermissionViewFactory.createPermissionView(activity, entry, mode, p, executor);
                final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                ll.addView(permissionView, llp);
            }
        }
    }

    @Override
    public final int getCount() {
        if(mode==2) {
            return 1;
        }
        return 2;
    }
}
