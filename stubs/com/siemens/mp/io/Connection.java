/*
 * Stand-in for the Siemens phone's com.siemens.mp.io.Connection and the SMS network behind it.
 * The network is a folder, the system property sms.dir (default "sms"):
 * - send writes each message to <sms.dir>/outbox/<time>-<number>.txt, a first line "To: <number>"
 *   and then the message;
 * - a file a user puts into <sms.dir>/inbox/ (made once a listener is set) while the game runs
 *   is handed once, as bytes, to receiveData of the connection that has a listener, then deleted.
 */
package com.siemens.mp.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class Connection {

    private static ConnectionListener listener;
    private static Thread inboxWatcher;

    private final String address;

    /** connectTo is "SMS:<number>:<port>". */
    public Connection(String connectTo) {
        address = connectTo;
    }

    public void setListener(ConnectionListener newListener) {
        synchronized (Connection.class) {
            listener = newListener;
            if (inboxWatcher == null && newListener != null) {
                inboxWatcher = new Thread("SMS inbox") {
                    public void run() {
                        watchInbox();
                    }
                };
                inboxWatcher.setDaemon(true);
                inboxWatcher.start();
            }
        }
    }

    public void send(byte[] data) throws IOException {
        String number = address.substring(address.indexOf(':') + 1);
        number = number.substring(0, number.indexOf(':'));
        if (!number.matches("\\+?[0-9]+")) {
            throw new IOException("SMS not sent: no such number '" + number + "'");
        }
        File outbox = new File(folder(), "outbox");
        outbox.mkdirs();
        File message = new File(outbox, System.currentTimeMillis() + "-" + number + ".txt");
        FileOutputStream out = new FileOutputStream(message);
        try {
            out.write(("To: " + number + "\n").getBytes("UTF-8"));
            out.write(data);
        } finally {
            out.close();
        }
        System.out.println("SMS: sent to " + number + ", " + message);
    }

    private static File folder() {
        String folder = System.getProperty("sms.dir");
        return new File(folder == null ? "sms" : folder);
    }

    private static void watchInbox() {
        new File(folder(), "inbox").mkdirs();
        while (true) {
            File[] files = new File(folder(), "inbox").listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (File file : files) {
                    ConnectionListener current;
                    synchronized (Connection.class) {
                        current = listener;
                    }
                    if (current == null || !file.isFile()) {
                        continue;
                    }
                    try {
                        byte[] data = Files.readAllBytes(file.toPath());
                        if (file.delete()) {
                            current.receiveData(data);
                        }
                    } catch (IOException e) {
                        System.out.println("SMS: cannot read " + file + ": " + e);
                    }
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
