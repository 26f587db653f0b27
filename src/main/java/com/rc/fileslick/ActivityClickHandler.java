/*
 * Base for folder menu handlers; callers must set activity before handleClick.
 */
package com.rc.fileslick;

import android.view.View;

import popup.ActionMenuListener;

public abstract class ActivityClickHandler implements ActionMenuListener {

	public FileSlickActivity activity;
	
	public abstract void handleClick(View view);
}
