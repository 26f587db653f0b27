package app.browse;

import java.util.ArrayList;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Service search listener of a device node: adds one server node per OBEX file-transfer service
 * (its connection URL and its service name) and wakes the waiting caller when the search ends.
 */
final class ServiceDiscoveryListener implements DiscoveryListener {

    private final BluetoothFolder folder;

    private final ArrayList services;

    ServiceDiscoveryListener(BluetoothFolder folder, ArrayList services) {
        this.folder = folder;
        this.services = services;
    }

    @Override
    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        for (ServiceRecord record : records) {
            HostRecord host = new HostRecord(folder);
            host.label = record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            // attribute 0x100 is the service name
            host.location = (String) record.getAttributeValue(0x100).getValue();
            synchronized (services) {
                services.add(new BluetoothFolder(folder.context, host));
            }
        }
    }

    @Override
    public void serviceSearchCompleted(int transID, int respCode) {
        synchronized (services) {
            services.notifyAll();
        }
    }

    @Override
    public void deviceDiscovered(RemoteDevice remote, DeviceClass deviceClass) {
    }

    @Override
    public void inquiryCompleted(int discType) {
    }
}
