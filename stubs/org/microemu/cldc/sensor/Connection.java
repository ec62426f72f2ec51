/*
 * Stand-in for the phone's accelerometer (JSR-256). MicroEmulator's Connector.open finds this
 * class for "sensor:" URLs. The readings come from standard input, one "x y z" a line.
 */
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Feeds "x y z" lines from standard input, through a daemon thread, to the listener in batches of
 * bufferSize readings per axis; close stops reading at the next line.
 */
public class Connection implements ConnectionImplementation, SensorConnection, Runnable {

    private DataListener listener;
    private int bufferSize;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return new Connection();
    }

    /**
     * Unlike JSR-256, which throws IllegalArgumentException for a null listener or a buffer size
     * below one, this stub accepts both.
     */
    public synchronized void setDataListener(DataListener listener, int bufferSize) {
        boolean reading = this.listener != null;
        this.listener = listener;
        this.bufferSize = bufferSize;
        if (!reading) {
            Thread thread = new Thread(this, "accelerometer");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void close() {
        listener = null;
    }

    // Reads standard input until it ends or the connection is closed; a line that is not three
    // numbers is skipped.
    public void run() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        double[][] axes = null;
        int count = 0;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                DataListener target;
                int size;
                synchronized (this) {
                    target = listener;
                    size = bufferSize;
                }
                if (target == null) {
                    return;
                }
                StringTokenizer tokens = new StringTokenizer(line);
                if (tokens.countTokens() != 3) {
                    continue;
                }
                double[] reading = new double[3];
                try {
                    for (int i = 0; i < 3; i++) {
                        reading[i] = Double.parseDouble(tokens.nextToken());
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                if (axes == null) {
                    axes = new double[3][size];
                    count = 0;
                }
                for (int i = 0; i < 3; i++) {
                    axes[i][count] = reading[i];
                }
                count++;
                if (count == size) {
                    target.dataReceived(this, new Data[] { data(axes[0]), data(axes[1]), data(axes[2]) }, false);
                    axes = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Data data(final double[] values) {
        return new Data() {
            public double[] getDoubleValues() {
                return values;
            }
        };
    }
}
