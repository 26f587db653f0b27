package app.browse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * A file on an OBEX server: goes to its folder from the server root and reads it with a GET.
 */
final class BluetoothEntryStream implements EntryStream {

    private final BluetoothFolder node;

    private Operation operation;

    BluetoothEntryStream(BluetoothFolder node) {
        this.node = node;
    }

    @Override
    public InputStream openStream() throws IOException {
        ClientSession connection = BluetoothFolder.openConnection(node.server.label);
        HeaderSet headers = connection.createHeaderSet();
        for (String pathPart : (ArrayList<String>) node.pathParts) {
            headers.setHeader(HeaderSet.NAME, pathPart);
            connection.setPath(headers, false, false);
        }
        headers = connection.createHeaderSet();
        headers.setHeader(HeaderSet.NAME, node.name);
        operation = connection.get(headers);
        return operation.openInputStream();
    }

    @Override
    public void close() throws IOException {
        if (operation != null) {
            operation.close();
            operation = null;
        }
    }
}
