/*
 * Mutable boolean that starts false and that code can share and flip.
 */
package com.rc.fileslick;

public final class FlagHolder {
	public boolean enabled;

	public FlagHolder() {
		this.enabled = false;
	}
}
