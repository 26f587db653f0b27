package com.intel.bluetooth.tcpobex;

import com.intel.bluetooth.BluetoothConnectionNotifierServiceRecordAccess;

import g.ObexClient;
import g.ObexConnection;
import g.ObexHeaderSet;
import g.ObexOperation;
import s.Connectable;

import java.io.IOException;

/**
 * Forwards each OBEX call to the wrapped connection. Every call but close casts it to
 * ObexConnection, so it must implement that interface or the call throws ClassCastException.
 */
public class Connection implements BluetoothConnectionNotifierServiceRecordAccess, ObexConnection, ObexClient, Connectable{

	/**
	 * Every method dereferences this field, so it must be set before any call.
	 */
	private javax.microedition.io.Connection connection = null;

    @Override
    public final void close()
            throws IOException
    {
        connection.close();
    }

    @Override
    public final ObexHeaderSet sendHeaders(ObexHeaderSet headers)
            throws IOException
    {
        return ((ObexConnection)connection).sendHeaders(headers);
    }

    @Override
    public final ObexHeaderSet newHeaders()
    {
        return ((ObexConnection)connection).newHeaders();
    }

    @Override
    public final ObexHeaderSet receiveHeaders(ObexHeaderSet headers)
            throws IOException
    {
        return ((ObexConnection)connection).receiveHeaders(headers);
    }

    @Override
    public final ObexOperation getOperation(ObexHeaderSet headers)
            throws IOException
    {
        return ((ObexConnection)connection).getOperation(headers);
    }

    @Override
    public final ObexOperation putOperation(ObexHeaderSet headers)
            throws IOException
    {
        return ((ObexConnection)connection).putOperation(headers);
    }

    @Override
    public final ObexHeaderSet sendHeadersWithFlags(ObexHeaderSet headers, boolean firstFlag, boolean secondFlag)
            throws IOException
    {
        return ((ObexConnection)connection).sendHeadersWithFlags(headers, firstFlag, secondFlag);
    }

}
