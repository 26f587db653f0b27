/*
 * Asks which saved places to remove. The places arrive as an ArrayList under the "list" argument,
 * which must be present, and each one becomes an unticked item labelled with its name.
 * CheckedItemListener and DeleteSelectedListener receive the same checked array. Proceed goes to
 * DeleteSelectedListener; Cancel only dismisses.
 */
package com.rc.fileslick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import app.browse.FileNode;

import java.util.ArrayList;

public final class RemovePlacesDialog extends DialogFragment {
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayList places = (ArrayList) this.getArguments().getSerializable("list");
		FileSlickActivity fa = (FileSlickActivity) this.getActivity();
		CharSequence[] labels = new CharSequence[places.size()];
		boolean[] checked = new boolean[places.size()];
		for (int i = 0; i < places.size(); i++) {
			labels[i] = ((FileNode) places.get(i)).getName();
			checked[i] = false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this
				.getActivity());
		return builder
				.setIcon(R.drawable.status_warning)
				.setTitle(
						this.getActivity().getResources()
								.getString(R.string.remove_selected_saved_places))
				.setMultiChoiceItems(labels, checked, new CheckedItemListener(this, checked))
				.setPositiveButton(
						fa.getResources()
								.getString(R.string.proceed),
						new DeleteSelectedListener(this, places, checked, fa))
				.setNegativeButton(
						fa.getResources()
								.getString(R.string.cancel),
						new DismissClickListener(this)).create();
	}
}
