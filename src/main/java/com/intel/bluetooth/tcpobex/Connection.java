/*
 * Lets one object act as an OBEX client session, an OBEX session notifier and a Bluetooth
 * service-record holder at once by forwarding every call to a single wrapped connection. Client
 * calls cast it to ClientSession, the two accept calls cast it to SessionNotifier, and the
 * service-record calls cast it to BluetoothConnectionNotifierServiceRecordAccess. Which methods
 * work therefore depends on which of these interfaces the wrapped object implements, and a call
 * whose interface it lacks fails with ClassCastException.
 */
package com.intel.bluetooth.tcpobex;

import com.intel.bluetooth.BluetoothConnectionNotifierServiceRecordAccess;

import javax.obex.SessionNotifier;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import java.io.IOException;

/**
 * Forwards each OBEX call to the wrapped connection. Every client call but close casts it to
 * ClientSession, so it must implement that interface or the call throws ClassCastException.
 */
public class Connection implements BluetoothConnectionNotifierServiceRecordAccess, ClientSession, SessionNotifier{

	/**
	 * The wrapped connection that every method delegates to; it is cast per call to the interface
	 * that method belongs to, so one field serves all three roles.
	 */
	private javax.microedition.io.Connection connection = null;

    @Override
    public final void close()
            throws IOException
    {
        // Close is declared on the base connection type, so it needs no cast and works whatever
        // kind of connection is wrapped.
        connection.close();
    }

    @Override
    public final HeaderSet connect(HeaderSet headers)
            throws IOException
    {
        return ((ClientSession)connection).connect(headers);
    }

    @Override
    public final HeaderSet createHeaderSet()
    {
        return ((ClientSession)connection).createHeaderSet();
    }

    @Override
    public final HeaderSet delete(HeaderSet headers)
            throws IOException
    {
        return ((ClientSession)connection).delete(headers);
    }

    @Override
    public final Operation get(HeaderSet headers)
            throws IOException
    {
        return ((ClientSession)connection).get(headers);
    }

    @Override
    public final Operation put(HeaderSet headers)
            throws IOException
    {
        return ((ClientSession)connection).put(headers);
    }

    @Override
    public final HeaderSet setPath(HeaderSet headers, boolean firstFlag, boolean secondFlag)
            throws IOException
    {
        // Both flags are passed through unchanged and in the same order, so their meaning is
        // whatever the wrapped session gives them.
        return ((ClientSession)connection).setPath(headers, firstFlag, secondFlag);
    }

    @Override
    public final HeaderSet disconnect(HeaderSet headers)
            throws IOException
    {
        return ((ClientSession)connection).disconnect(headers);
    }

    @Override
    public final void setAuthenticator(javax.obex.Authenticator auth)
    {
        ((ClientSession)connection).setAuthenticator(auth);
    }

    @Override
    public final void setConnectionID(long id)
    {
        ((ClientSession)connection).setConnectionID(id);
    }

    @Override
    public final long getConnectionID()
    {
        return ((ClientSession)connection).getConnectionID();
    }

    @Override
    public final javax.microedition.io.Connection acceptAndOpen(javax.obex.ServerRequestHandler handler)
            throws IOException
    {
        // Server side: the wrapped connection must implement SessionNotifier, otherwise this cast
        // throws ClassCastException; the returned connection comes straight from it.
        return ((SessionNotifier)connection).acceptAndOpen(handler);
    }

    @Override
    public final javax.microedition.io.Connection acceptAndOpen(javax.obex.ServerRequestHandler handler, javax.obex.Authenticator auth)
            throws IOException
    {
        // Same cast as the one-argument form, with the authenticator handed on for this accept
        // only.
        return ((SessionNotifier)connection).acceptAndOpen(handler, auth);
    }

    @Override
    public final javax.bluetooth.ServiceRecord getServiceRecord()
    {
        // Requires the wrapped connection to implement
        // BluetoothConnectionNotifierServiceRecordAccess; the record returned is whatever that
        // object holds.
        return ((BluetoothConnectionNotifierServiceRecordAccess)connection).getServiceRecord();
    }

    @Override
    public final void updateServiceRecord(boolean acceptAndOpen)
            throws javax.bluetooth.ServiceRegistrationException
    {
        ((BluetoothConnectionNotifierServiceRecordAccess)connection).updateServiceRecord(acceptAndOpen);
    }

}
