/*
 * Serializable snapshot of a Bluetooth folder's server, kind, name, size and time, read back by
 * BluetoothFolder's state constructor.
 */
package app.browse;

import java.io.Serializable;

final class BluetoothFolderState implements Serializable {
    private BluetoothFolder owner;

    HostRecord server;

    boolean folder;

    long size;

    long modified;

    String name;

    BluetoothFolderState(BluetoothFolder owner) {
        this.owner = owner;
    }

}
