/*
 * Stand-in for the Siemens phone's com.siemens.mp.io.ConnectionListener: told of each SMS that
 * reaches the phone.
 */
package com.siemens.mp.io;

public interface ConnectionListener {

    void receiveData(byte[] data);
}
