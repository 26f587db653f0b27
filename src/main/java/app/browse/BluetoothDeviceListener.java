package app.browse;

import com.intel.bluetooth.DebugLog;

import java.io.IOException;
import java.util.List;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Inquiry listener of the "Search for new devices" entry: adds one device node per device found
 * and wakes the waiting caller when the inquiry ends.
 */
final class BluetoothDeviceListener implements DiscoveryListener {

    private final BluetoothFolder folder;

    private final List devices;

    BluetoothDeviceListener(BluetoothFolder folder, List devices) {
        this.folder = folder;
        this.devices = devices;
    }

    @Override
    public void deviceDiscovered(RemoteDevice remote, DeviceClass deviceClass) {
        try {
            BluetoothFolder device = new BluetoothFolder(folder.context, remote);
            synchronized (devices) {
                devices.add(device);
            }
        } catch (IOException e) {
            DebugLog.debug("device name", e);
        }
    }

    @Override
    public void inquiryCompleted(int discType) {
        synchronized (devices) {
            devices.notifyAll();
        }
    }

    @Override
    public void servicesDiscovered(int transID, ServiceRecord[] records) {
    }

    @Override
    public void serviceSearchCompleted(int transID, int respCode) {
    }
}
