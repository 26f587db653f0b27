/*
 * Opens the soft keyboard and focuses a text box the first time that box's view tree is about to
 * draw, then unregisters itself so it runs only once.
 */
package app.fileops;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardOnDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private TextEntryAdapter adapter;
	private final EditText input;
	
	ShowKeyboardOnDrawListener(TextEntryAdapter ada, EditText edit){
		adapter = ada;
		input = edit;							
	}
	
	@Override
	public final boolean onPreDraw() {
		InputMethodManager mgr =
			    (InputMethodManager) adapter.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even though the box has not been touched.
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
			        InputMethodManager.HIDE_IMPLICIT_ONLY);
		input.requestFocus();
		// The listener removes itself so it does not toggle the keyboard on every later frame, and
		// it returns true so this frame still draws.
		input.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
