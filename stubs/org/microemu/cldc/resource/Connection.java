/*
 * Stand-in for the Siemens phone's "resource:" connection. MicroEmulator's Connector loads
 * org.microemu.cldc.<scheme>.Connection for a scheme; this one serves
 * "resource:SyroRia\res\<file>" from the class path (SyroRia/res/<file>).
 */
package org.microemu.cldc.resource;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, InputConnection {

    private String path;

    public javax.microedition.io.Connection open(String name) throws IOException {
        path = name.substring(name.indexOf(':') + 1).replace('\\', '/');
        if (Connection.class.getClassLoader().getResource(path) == null) {
            throw new ConnectionNotFoundException("no resource " + path);
        }
        return this;
    }

    public InputStream openInputStream() throws IOException {
        return Connection.class.getClassLoader().getResourceAsStream(path);
    }

    public java.io.DataInputStream openDataInputStream() throws IOException {
        return new java.io.DataInputStream(openInputStream());
    }

    public void close() {
    }
}
