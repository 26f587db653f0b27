/*
 * A single-row detail item for a mount point. bindRow casts the inherited entry to MountPoints and
 * places the write-permission toggle from WritePermissionViewFactory, stretched to full width,
 * inside the row's custom frame. load does nothing, and loadAsync is cleared in the constructor.
 */
package app.rows;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.browse.MountPoints;
import com.rc.fileslick.R;

public final class ContainerItem extends DetailAdapter {
    public ContainerItem() {
        this.loadAsync = false;
    }

    @Override
    public final void load() {
    }

    @Override
    public final void bindRow(final View view, final int position) {
        // The entry must be a MountPoints; any other type throws ClassCastException here.
        final MountPoints mp=(MountPoints)entry;
        final FrameLayout fl = (FrameLayout) view.findViewById(R.id.custom);
        final LinearLayout ll=new LinearLayout(activity);
        fl.addView(ll);
        fl.setVisibility(View.VISIBLE);
        final View permissionView = WritePermissionViewFactory.createWritePermissionView(activity, mp, executor);
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ll.addView(permissionView, llp);
    }

    @Override
    public final int getCount() {
        return 1;
    }
}
