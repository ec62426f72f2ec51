/*
 * Stand-in for the phone's accelerometer (JSR-256): receives the readings.
 */
package javax.microedition.sensor;

public interface DataListener {

    // data holds one Data per axis: x, y, z.
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
