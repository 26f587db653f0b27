package app.fileops;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.rc.fileslick.R;

final class ToggleSelectionListener implements View.OnClickListener{
	private PermissionsDialogFragment dialog;
	
	private boolean selected;
	
	private int bitValue;
	
	private ImageView icon;
	
	public ToggleSelectionListener(PermissionsDialogFragment dialog, int bitValue, ImageView icon){
		this.dialog = dialog;
		selected = false;
		this.bitValue = bitValue;
		this.icon = icon;
	}
	
	@Override
	public final void onClick(View v) {
		// Starts unselected. Each tap flips the state and adds or removes bitValue, so
		// permissionBits stays the sum of the selected values.
		selected = !selected;
		
		if (selected) {
			icon.setImageResource(R.drawable.selected);
			dialog.permissionBits += bitValue;
		}
		else {
			icon.setImageResource(R.drawable.notselected);
			dialog.permissionBits -= bitValue;
		}
		
		Log.i("permission",dialog.permissionBits + "");
	}
	
}
