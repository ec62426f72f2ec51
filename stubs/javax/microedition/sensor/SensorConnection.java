/*
 * Stand-in for the phone's accelerometer (JSR-256): an open sensor.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {

    // Every bufferSize readings reach the listener in one dataReceived call.
    void setDataListener(DataListener listener, int bufferSize);
}
