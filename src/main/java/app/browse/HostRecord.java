/*
 * Holds a serializable label and location string together with the folder that created it.
 */
package app.browse;

import java.io.Serializable;

final class HostRecord implements Serializable
{
	String label, location;
	private BluetoothFolder parent;

	HostRecord(BluetoothFolder parent)
	{
		this.parent = parent;
	}
}
