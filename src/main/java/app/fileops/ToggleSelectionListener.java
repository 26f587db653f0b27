package app.fileops;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.rc.fileslick.R;

final class ToggleSelectionListener implements View.OnClickListener{
	private PermissionsDialogFragment tally;
	
	private boolean selected;
	
	private int step;
	
	private ImageView icon;
	
	public ToggleSelectionListener(PermissionsDialogFragment con, int instep, ImageView graphic){
		tally = con;
		selected = false;
		step = instep;
		icon = graphic;
	}
	
	@Override
	public final void onClick(View v) {
		// Starts unselected. Each tap flips the state and adds or removes step, so permissionBits
		// stays the sum of the selected steps.
		selected = !selected;
		
		if (selected) {
			icon.setImageResource(R.drawable.selected);
			tally.permissionBits += step;
		}
		else {
			icon.setImageResource(R.drawable.notselected);
			tally.permissionBits -= step;
		}
		
		Log.i("permission",tally.permissionBits + "");
	}
	
}
