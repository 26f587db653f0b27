package obexftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/**
 * Stand-in for a Bluetooth phone's OBEX File Transfer service (Bluetooth FTP profile, folder
 * browsing): serves a local folder over javax.obex on the local device of the calling thread
 * (BlueCove's emulated stack in tests). CONNECT to the folder-browsing target, SETPATH (root,
 * up, enter, create), GET of the "x-obex/folder-listing" document or of a file, PUT, DELETE.
 */
public final class ObexFolderServer extends ServerRequestHandler implements Runnable {

    public static final String URL = "btgoep://localhost:0000110600001000800000805F9B34FB;name=OBEX File Transfer";

    private static final byte[] FOLDER_BROWSING = { (byte) 0xf9, (byte) 0xec, (byte) 0x7b, (byte) 0xc4, (byte) 0x95,
            (byte) 0x3c, (byte) 0x11, (byte) 0xd2, (byte) 0x98, (byte) 0x4e, (byte) 0x52, (byte) 0x54, (byte) 0x00,
            (byte) 0xdc, (byte) 0x9e, (byte) 0x09 };

    private final File root;

    private File current;

    private final SessionNotifier notifier;

    /** Opens the service on the calling thread's local device; run() then accepts clients. */
    public ObexFolderServer(File root) throws IOException {
        this.root = root;
        this.current = root;
        this.notifier = (SessionNotifier) Connector.open(URL);
    }

    public void run() {
        try {
            while (true) {
                notifier.acceptAndOpen(this);
            }
        } catch (IOException e) {
            // notifier closed
        }
    }

    public void close() throws IOException {
        notifier.close();
    }

    public int onConnect(HeaderSet request, HeaderSet reply) {
        try {
            if (!Arrays.equals(FOLDER_BROWSING, (byte[]) request.getHeader(HeaderSet.TARGET))) {
                return ResponseCodes.OBEX_HTTP_NOT_ACCEPTABLE;
            }
            reply.setHeader(HeaderSet.WHO, FOLDER_BROWSING);
            reply.setHeader(0xCB, Long.valueOf(1));
            current = root;
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    public int onSetPath(HeaderSet request, HeaderSet reply, boolean backup, boolean create) {
        try {
            String name = (String) request.getHeader(HeaderSet.NAME);
            // Any name sent with the backup flag is ignored here. In OBEX SETPATH the server goes
            // up one level and then enters that named folder.
            if (backup) {
                if (!current.equals(root)) {
                    current = current.getParentFile();
                }
                return ResponseCodes.OBEX_HTTP_OK;
            }
            if (name == null || name.length() == 0) {
                current = root;
                return ResponseCodes.OBEX_HTTP_OK;
            }
            File dir = new File(current, name);
            if (!dir.isDirectory() && !(create && dir.mkdir())) {
                return ResponseCodes.OBEX_HTTP_NOT_FOUND;
            }
            current = dir;
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    public int onGet(Operation op) {
        try {
            HeaderSet request = op.getReceivedHeaders();
            String name = (String) request.getHeader(HeaderSet.NAME);
            byte[] body;
            if ("x-obex/folder-listing".equals(request.getHeader(HeaderSet.TYPE))) {
                File dir = name == null || name.length() == 0 ? current : new File(current, name);
                if (!dir.isDirectory()) {
                    return ResponseCodes.OBEX_HTTP_NOT_FOUND;
                }
                body = listing(dir).getBytes("UTF-8");
            } else {
                File file = new File(current, name);
                if (!file.isFile()) {
                    return ResponseCodes.OBEX_HTTP_NOT_FOUND;
                }
                body = new byte[(int) file.length()];
                InputStream in = new FileInputStream(file);
                try {
                    int done = 0;
                    while (done < body.length) {
                        done += in.read(body, done, body.length - done);
                    }
                } finally {
                    in.close();
                }
            }
            HeaderSet reply = createHeaderSet();
            reply.setHeader(HeaderSet.LENGTH, Long.valueOf(body.length));
            op.sendHeaders(reply);
            OutputStream out = op.openOutputStream();
            out.write(body);
            out.close();
            op.close();
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    public int onPut(Operation op) {
        try {
            String name = (String) op.getReceivedHeaders().getHeader(HeaderSet.NAME);
            InputStream in = op.openInputStream();
            OutputStream out = new FileOutputStream(new File(current, name));
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) >= 0) {
                out.write(buf, 0, count);
            }
            out.close();
            in.close();
            op.close();
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    public int onDelete(HeaderSet request, HeaderSet reply) {
        try {
            File file = new File(current, (String) request.getHeader(HeaderSet.NAME));
            if (!file.exists()) {
                return ResponseCodes.OBEX_HTTP_NOT_FOUND;
            }
            return file.delete() ? ResponseCodes.OBEX_HTTP_OK : ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    private static String listing(File dir) {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE folder-listing SYSTEM \"obex-folder-listing.dtd\">\n<folder-listing version=\"1.0\">\n");
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            xml.append(f.isDirectory() ? "  <folder" : "  <file").append(" name=\"").append(escape(f.getName()))
                    .append('"');
            if (f.isFile()) {
                xml.append(" size=\"").append(f.length()).append('"');
            }
            xml.append(" modified=\"").append(time.format(new Date(f.lastModified()))).append("\"/>\n");
        }
        return xml.append("</folder-listing>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
