/*
 * Stand-in for the phone's accelerometer (JSR-256): what SensorManager.findSensors finds.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    ChannelInfo[] getChannelInfos();

    // The URL that Connector.open takes to open the sensor.
    String getUrl();
}
