/*
 * Stand-in for the phone's accelerometer (JSR-256): one axis of a sensor.
 */
package javax.microedition.sensor;

public interface ChannelInfo {

    // 1 for a channel of double values.
    int getDataType();
}
