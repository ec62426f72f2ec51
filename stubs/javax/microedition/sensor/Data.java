/*
 * Stand-in for the phone's accelerometer (JSR-256): the buffered readings of one axis.
 */
package javax.microedition.sensor;

public interface Data {

    double[] getDoubleValues();
}
