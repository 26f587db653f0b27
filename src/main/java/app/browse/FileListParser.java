package app.browse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an OBEX "x-obex/folder-listing" document into the child nodes of a folder: one node per
 * folder or file element, at the folder's path on the same server.
 */
final class FileListParser extends DefaultHandler {

    List entries = new ArrayList();

    private final BluetoothFolder parent;

    FileListParser(BluetoothFolder parent) {
        this.parent = parent;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String element = localName.length() > 0 ? localName : qName;
        if (!element.equals("folder") && !element.equals("file")) {
            return;
        }
        BluetoothFolderState state = new BluetoothFolderState(parent);
        state.server = parent.server;
        state.folder = element.equals("folder");
        state.name = attributes.getValue("name");
        String size = attributes.getValue("size");
        state.size = size != null ? Long.parseLong(size.trim()) : 0;
        state.modified = parseTime(attributes.getValue("modified"));
        BluetoothFolder child = new BluetoothFolder(parent.context, state);
        child.pathParts.addAll(parent.pathParts);
        if (!parent.useEmptyPath) {
            child.pathParts.add(parent.name);
        }
        entries.add(child);
    }

    /**
     * The listing's times are "yyyyMMddTHHmmss", in UTC when a 'Z' follows.
     */
    private static long parseTime(String time) {
        if (time == null || time.length() < 15) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        if (time.endsWith("Z")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(time.substring(0, 15)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
