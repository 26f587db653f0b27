/*
 * Presents Bluetooth as a browsable tree of file nodes: a root that lists known devices plus a
 * search entry, device nodes whose children come from a service search, and folder nodes on a
 * server that list, upload, delete and create entries over an OBEX client session. Each listing,
 * upload, delete and folder creation first calls openConnection, which reuses one cached session
 * per URL and resets it to the server's top folder, then walks down with SETPATH before sending
 * its GET, PUT or DELETE. The atRoot, addButton, fromDevice and useEmptyPath flags decide which
 * branch a node takes.
 */
package app.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.intel.bluetooth.DebugLog;
import com.intel.bluetooth.MicroeditionConnector;
import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

import org.xml.sax.SAXException;

public final class BluetoothFolder extends FileNode {

    /**
     * True for nodes built by the first three constructors; a restored node takes it from its
     * saved state. isDirectory returns it.
     */
    private boolean folder;

    /**
     * Byte size reported by getSize; only the state constructor sets it, so other nodes report 0.
     */
    private long size;

    /**
     * Time reported by getTime; like size, only the state constructor sets it.
     */
    private long modified;

    /**
     * Last segment of getPath and the Name sent to enter or delete this entry; for a device it is
     * the friendly name, for a server its location.
     */
    String name;

    /**
     * Names of the folders between the server's top folder and this entry, outermost first, not
     * including name; getPath joins them, and each server operation enters them one SETPATH at a
     * time.
     */
    ArrayList pathParts = new ArrayList();

    /**
     * Set only on a server's own node: operations then stay in the top folder instead of walking
     * pathParts and name.
     */
    boolean useEmptyPath;

    /**
     * Marks a device node, whose children come from a service search on device.
     */
    private boolean fromDevice;

    /**
     * Marks the search entry that the root appends; its children come from a new inquiry, and it
     * alone gets an icon.
     */
    private boolean addButton;

    /**
     * Transient, so it is not serialized; only device nodes use it.
     */
    private transient RemoteDevice device;

    /**
     * Its label is the connection URL for every OBEX operation; root and device nodes leave it
     * null.
     */
    HostRecord server;

    /**
     * Open OBEX sessions keyed by URL, shared by all nodes and guarded by openConnection's class
     * lock; a session is kept once its connect succeeded.
     */
    private static final Map cache = new HashMap();

    /**
     * Set only on the root node; getPath then returns "/" and getChildren lists devices.
     */
    private boolean atRoot;

    /**
     * Root node.
     */
    public BluetoothFolder(Context context) {
        super(context);
        atRoot = true;
        folder = true;
    }

    public BluetoothFolder(Context context, RemoteDevice remote) throws IOException {
        super(context);
        device = remote;
        // Passing false lets the stack return a cached friendly name instead of asking the remote
        // device; the call can still throw IOException.
        name = remote.getFriendlyName(false);
        folder = true;
        fromDevice = true;
    }

    public BluetoothFolder(Context context, HostRecord host) {
        super(context);
        server = host;
        name = host.location;
        folder = true;
        // A server node browses the top folder, so its own name is never sent as a folder.
        useEmptyPath = true;
    }

    public BluetoothFolder(Context owner, BluetoothFolderState bluetoothFolderState) {
        super(owner);
        // Only the saved fields are restored; pathParts stays empty and every kind flag stays
        // false, so the node acts as a folder directly below the server's top.
        server = bluetoothFolderState.server;
        this.folder = bluetoothFolderState.folder;
        name = bluetoothFolderState.name;
        size = bluetoothFolderState.size;
        modified = bluetoothFolderState.modified;
    }

    @Override
    public final String getName() { return name; }

    @Override
    public final boolean isDirectory() {
        return folder;
    }

    @Override
    public final String getPath() {
        // Example: pathParts [docs, photos] and name cat.jpg give /docs/photos/cat.jpg; the search
        // entry gives /Search for new devices.
        if (!atRoot) {
            StringBuilder pathBuf = new StringBuilder();
            for (String pathPart : (ArrayList<String>) pathParts) {
                pathBuf.append('/').append(pathPart);
            }
            pathBuf.append('/').append(name);
            return pathBuf.toString();
        }
        return "/";
    }

    @Override
    public final List getChildren() throws IOException,
            InterruptedException, SAXException {
        List children;
        if (atRoot) {
            // PREKNOWN returns devices the local stack already knows, with no new inquiry; a null
            // result counts as an empty array.
            RemoteDevice[] devices = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN);
            children = new ArrayList();
            for (RemoteDevice device : devices != null ? devices : new RemoteDevice[0]) {
                children.add(new BluetoothFolder(context, device));
            }
            // The search entry reuses the root constructor, so atRoot and folder start true;
            // atRoot is then cleared so it takes the addButton branch instead of listing devices
            // again.
            BluetoothFolder addFolder = new BluetoothFolder(context);
            addFolder.addButton = true;
            addFolder.atRoot = false;
            addFolder.fromDevice = false;
            addFolder.name = "Search for new devices";
            children.add(addFolder);
        } else if (addButton) {
            children = new ArrayList();
            // the listener fills the list while we wait
            synchronized (children) {
                // Holding the list's monitor across startInquiry means a listener that
                // synchronizes on it cannot add or notify until wait() releases it; wait returns
                // on a notify or after 30 000 ms, and whatever was added by then is returned.
                LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, new BluetoothDeviceListener(this, children));
                children.wait(30 * 1000);
            }
        } else if (fromDevice) {
            children = new ArrayList();
            UUID[] uuids = new UUID[] { new UUID(0x1106) };
            int[] ints = new int[] { 0x100 };
            synchronized (children) {
                // Searches this device for services matching the UUID and attribute-ID lists
                // above; the listener fills children under the same 30-second wait.
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(ints, uuids, device, new ServiceDiscoveryListener(this, (ArrayList) children));
                children.wait(30 * 1000);
            }
        } else {
            // The session comes back at the server's top folder, so the walk below starts from
            // there.
            ClientSession connection = openConnection(server.label);
            HeaderSet headers = connection.createHeaderSet();
            // Enters each ancestor and then this folder with backup and create both false, so
            // nothing is made on the server; a server node instead sends an empty Name, which
            // stays at the top.
            if (!useEmptyPath) {
                for (String pathPart : (ArrayList<String>) pathParts) {
                    headers.setHeader(HeaderSet.NAME, pathPart);
                    connection.setPath(headers, false, false);
                }
                headers.setHeader(HeaderSet.NAME, name);
                connection.setPath(headers, false, false);
            } else {
                headers.setHeader(HeaderSet.NAME, "");
                connection.setPath(headers, false, false);
            }
            // A fresh header set, so the GET carries only the TYPE header and not the last Name.
            headers = connection.createHeaderSet();
            headers.setHeader(HeaderSet.TYPE, "x-obex/folder-listing");
            // Asks for the current folder's listing as XML, read as UTF-8 and fed to
            // FileListParser, whose entries list becomes the children.
            final Operation operation = connection.get(headers);
            final InputStreamReader entries = new InputStreamReader(operation.openInputStream(), "UTF8");
            final BufferedReader reader = new BufferedReader(entries);
            FileListParser parser = new FileListParser(this);
            try {
                Xml.parse(reader, parser);
            } finally {
                // Closed even when parsing throws.
                operation.close();
            }
            children = parser.entries;
        }
        return children;
    }

    @Override
    public final long getTime() {
        return modified;
    }

    @Override
    public final Bitmap getIcon() {
        return addButton ? BitmapFactory.decodeResource(context.getResources(), R.drawable.add_folder) : null;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final boolean canSearchContents() {
        return false;
    }

    @Override
    public final boolean hasMenu() {
        return false;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final ActivityClickHandler getMenuHandler() {
        return null;
    }

    @Override
    public final EntryStream openStream() {
        return new BluetoothEntryStream(this);
    }

    @Override
    public final boolean copyInto(FileNode source, List destinationPath, FileSlickService service) throws IOException, InterruptedException,
            app.errors.ConnectException, app.errors.LoginException, app.errors.CancelledException {
        // Only a plain file is sent; a directory source makes no request and still returns true.
        if (!source.isDirectory()) {
            ClientSession connection = openConnection(server.label);
            HeaderSet headers = connection.createHeaderSet();
            if (!useEmptyPath) {
                for (String pathPart : (ArrayList<String>) pathParts) {
                    headers.setHeader(HeaderSet.NAME, pathPart);
                    connection.setPath(headers, false, false);
                }
                headers.setHeader(HeaderSet.NAME, name);
                connection.setPath(headers, false, false);
            } else {
                headers.setHeader(HeaderSet.NAME, "");
                connection.setPath(headers, false, false);
            }
            // Each destination folder is entered with create set, so missing folders are made on
            // the server along the way.
            for (String folder : (List<String>) destinationPath) {
                headers.setHeader(HeaderSet.NAME, folder);
                connection.setPath(headers, false, true);
            }
            headers = connection.createHeaderSet();
            // The PUT carries the file's name and its length ahead of the data.
            headers.setHeader(HeaderSet.NAME, source.getName());
            headers.setHeader(HeaderSet.LENGTH, source.getSize());
            Operation operation = connection.put(headers);
            // Progress is written over total: a 20000-byte file reports 8192 / 20000 = 0.4096
            // after the first full buffer; when the size is 0 no progress is reported.
            double total = source.getSize();
            double written = 0;
            final byte[] buf = new byte[8192];
            EntryStream entryStream = source.openStream();
            InputStream in = entryStream.openStream();
            OutputStream out = operation.openOutputStream();
            try {
                int count;
                while ((count = in.read(buf)) >= 0) {
                    // The cancel check runs once per chunk, before that chunk is written.
                    FileSlickService.checkCancelled();
                    out.write(buf, 0, count);
                    if (total > 0) {
                        written += count;
                        service.updateProgress(written / total, count);
                    }
                }
                // Closing the stream sends the last packet; the reply says whether the server kept
                // the file.
                out.close();
                int code = operation.getResponseCode();
                if (code != ResponseCodes.OBEX_HTTP_OK) {
                    throw new IOException("Bluetooth Error code: " + code);
                }
            } finally {
                // Both streams are closed quietly, then the entry stream and the operation,
                // whether or not the upload threw.
                BusyboxInstaller.closeQuietly(in);
                BusyboxInstaller.closeQuietly(out);
                entryStream.close();
                operation.close();
            }
        }
        return true;
    }

    /**
     * Synchronized so two callers cannot open and cache the same URL twice. The connection is
     * handed out in the server's top folder.
     */
    static synchronized ClientSession openConnection(String url)
            throws IOException {
        ClientSession conn;
        if (cache.containsKey(url)) {
            conn = (ClientSession) cache.get(url);
        } else {
            DebugLog.debug("open using BlueCove javax.microedition.io.Connector");
            // On a cache miss the URL is opened through the JSR-82 connector and cast to an OBEX
            // client session.
            conn = (ClientSession) MicroeditionConnector.open(url);
            HeaderSet headers = conn.createHeaderSet();
            // OBEX connect with the folder-browsing service as target
            final byte[] serviceUUID = new byte[16];
            serviceUUID[0] = (byte) 0xf9;
            serviceUUID[1] = (byte) 0xec;
            serviceUUID[2] = (byte) 0x7b;
            serviceUUID[3] = (byte) 0xc4;
            serviceUUID[4] = (byte) 0x95;
            serviceUUID[5] = (byte) 0x3c;
            serviceUUID[6] = (byte) 0x11;
            serviceUUID[7] = (byte) 0xd2;
            serviceUUID[8] = (byte) 0x98;
            serviceUUID[9] = (byte) 0x4e;
            serviceUUID[10] = (byte) 0x52;
            serviceUUID[11] = (byte) 0x54;
            serviceUUID[12] = (byte) 0x00;
            serviceUUID[13] = (byte) 0xdc;
            serviceUUID[14] = (byte) 0x9e;
            serviceUUID[15] = (byte) 0x09;
            headers.setHeader(HeaderSet.TARGET, serviceUUID);
            // A refused connect is closed and not kept, so the next operation connects anew.
            int code = conn.connect(headers).getResponseCode();
            if (code != ResponseCodes.OBEX_HTTP_OK) {
                conn.close();
                throw new IOException("Bluetooth Error code: " + code);
            }
            // Cached only after the connect was accepted.
            cache.put(url, conn);
        }
        // Every operation resolves from the server's top folder: an empty Name goes there.
        HeaderSet top = conn.createHeaderSet();
        top.setHeader(HeaderSet.NAME, "");
        conn.setPath(top, false, false);
        return conn;
    }

    @Override
    public final boolean isRemote() {
        return true;
    }

    @Override
    public final boolean delete(FileSlickService service) {
        try {
            ClientSession connection = openConnection(server.label);
            HeaderSet headers = connection.createHeaderSet();
            // Walks only to the parent folder, not into name, because DELETE names the entry to
            // remove within the current folder.
            if (useEmptyPath) {
                headers.setHeader(HeaderSet.NAME, "");
                connection.setPath(headers, false, false);
            } else {
                for (String pathPart : (ArrayList<String>) pathParts) {
                    headers.setHeader(HeaderSet.NAME, pathPart);
                    connection.setPath(headers, false, false);
                }
            }
            headers.setHeader(HeaderSet.NAME, name);
            int code = connection.delete(headers).getResponseCode();
            // Three codes get named messages and any other non-OK code a generic one; each failure
            // leaves through the catch below.
            if (code == ResponseCodes.OBEX_HTTP_UNAUTHORIZED) {
                throw new Exception("Unauthorized");
            } else if (code == ResponseCodes.OBEX_HTTP_NOT_FOUND) {
                throw new Exception("Not Found");
            } else if (code == ResponseCodes.OBEX_HTTP_BAD_METHOD) {
                throw new Exception("METHOD NOT ALLOWED");
            } else if (code != ResponseCodes.OBEX_HTTP_OK) {
                throw new Exception("Bluetooth Error code: " + code);
            }
            return true;
        } catch (Throwable t) {
            // Rethrows unchanged even though delete declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean copyTo(FileNode dir, FileSlickService service) throws IOException,
            InterruptedException, app.errors.ObexProtocolException, app.errors.NotFoundException,
            app.errors.ConnectException, app.errors.LoginException, app.errors.CancelledException, app.errors.ObexIOException, SAXException, archive.ArchiveException {
        // Starts the recursive copy at this node with an empty relative path.
        return applyRecursive(this, new ArrayList(), dir, service);
    }

    @Override
    public final boolean moveTo(FileNode dir, FileSlickService service) throws IOException, InterruptedException, app.errors.ObexProtocolException, app.errors.NotFoundException, app.errors.ConnectException,
            app.errors.LoginException, app.errors.CancelledException, app.errors.ObexIOException, SAXException, archive.ArchiveException {
        // The source is deleted only when copyTo returned true; a false result or a thrown copy
        // leaves it in place.
        return copyTo(dir, service) && delete(service);
    }

    @Override
    public final boolean rename(String name, FileSlickService service) {
        return false;
    }

    /**
     * Navigates to this entry, sends folderName with the third flag set, then reads and parses a
     * fresh listing. Returns true unless an exception escapes.
     */
    @Override
    public final boolean makeFolder(String folderName, FileSlickService service) throws IOException, SAXException {
        ClientSession connection = openConnection(server.label);
        HeaderSet headers = connection.createHeaderSet();
        if (!useEmptyPath) {
            for (String pathPart : (ArrayList<String>) pathParts) {
                headers.setHeader(HeaderSet.NAME, pathPart);
                connection.setPath(headers, false, false);
            }
            headers.setHeader(HeaderSet.NAME, name);
            connection.setPath(headers, false, false);
        } else {
            headers.setHeader(HeaderSet.NAME, "");
            connection.setPath(headers, false, false);
        }
        headers.setHeader(HeaderSet.NAME, folderName);
        // With create true the server makes folderName when it is missing, and it becomes the
        // session's current folder.
        connection.setPath(headers, false, true);
        headers = connection.createHeaderSet();
        headers.setHeader(HeaderSet.TYPE, "x-obex/folder-listing");
        Operation operation = connection.get(headers);
        final InputStreamReader entries = new InputStreamReader(operation.openInputStream(), "UTF8");
        final BufferedReader reader = new BufferedReader(entries);
        // The listing is parsed, but the parser's entries are not used.
        FileListParser parser = new FileListParser(this);
        try {
            Xml.parse(reader, parser);
        } finally {
            operation.close();
        }
        return true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown with its real
        // type; T is inferred as RuntimeException at the call site, so callers need no throws
        // clause and can write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
