/*
 * Lets the user pick Unix permission bits for the selected files and passes them on for
 * confirmation. onCreateDialog builds three rows of READ, WRITE and EXECUTE cells, for owner,
 * group and others. Each cell's ToggleSelectionListener receives this fragment and the cell's
 * decimal value. permissionBits starts at 0 and is what PermissionsConfirmListener reads when
 * Proceed is pressed. That listener then sends the bits and the recursive checkbox state to a
 * confirmation dialog running ChmodAction.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.fileslick.R;

import java.util.ArrayList;

public final class PermissionsDialogFragment extends DialogFragment {
	/**
	 * Package-private; PermissionsConfirmListener reads it as the chosen mode.
	 */
	int permissionBits = 0;
	@Override
	public final Dialog onCreateDialog(final Bundle bundle) {
		// The file list arrives through the arguments, as ActionMenuController set them.
		ArrayList files = (ArrayList)this.getArguments().getSerializable("list");
		
		LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		View v = inflater.inflate(R.layout.dialog_permissions, null);

		LinearLayout owner = (LinearLayout)v.findViewById(R.id.container1);
		LinearLayout group = (LinearLayout)v.findViewById(R.id.container2);
		LinearLayout others = (LinearLayout)v.findViewById(R.id.container3);
		String title = this.getResources().getString(R.string.set_permissions);
		CheckBox recursive = (CheckBox)v.findViewById(R.id.recursive);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(title);
		builder.setView(v);
		builder.setIcon(R.drawable.key);
		
		builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		builder.setPositiveButton(R.string.proceed, new PermissionsConfirmListener(this, recursive, files, title));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			1
		);

		// whoIndex 0, 1 and 2 fill the owner, group and others rows. The weight of 1 in params
		// makes the three cells share each row's width equally.
		for (int i = 0; i < 3; i++) {
			View cell = this.createBitCell(this.getActivity(), 0, i);
			owner.addView(cell, params);
		}
		for (int i = 0; i < 3; i++) {
			View cell = this.createBitCell(this.getActivity(), 1, i);
			group.addView(cell, params);
		}
		for (int i = 0; i < 3; i++) {
			View cell = this.createBitCell(this.getActivity(), 2, i);
			others.addView(cell, params);
		}
		return builder.create();
	}
	
	private View createBitCell(final Context context, final int whoIndex, final int permIndex) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.selectable_text, null);
		TextView text = (TextView)v.findViewById(R.id.text);
		ImageView enabled = (ImageView)v.findViewById(R.id.enabled);
//		decimal digit for owner, group or others, scaled by read=4, write=2, execute=1
		int bitValue = (int)Math.pow(10, 2-whoIndex);
		// Example: group WRITE gives 10 × 2 = 20, owner READ gives 100 × 4 = 400, and others
		// EXECUTE stays at 1. All three owner cells plus group READ and EXECUTE add up to 750,
		// which reads as mode 750.
		if (permIndex == 0) {
			text.setText("READ");
			bitValue *= 4;
		}
		if (permIndex == 1) {
			text.setText("WRITE");
			bitValue *= 2;
		}
		if (permIndex == 2) {
			text.setText("EXECUTE");
		}
		
		// Every cell starts unselected, matching the initial permissionBits of 0.
		enabled.setImageResource(R.drawable.notselected);
		
		v.setOnClickListener(new ToggleSelectionListener(this, bitValue, enabled));
		return v;
	}
}
