/*
 * Stand-in for the phone's accelerometer (JSR-256), which no package registry serves.
 * It offers one acceleration sensor; its readings come from standard input.
 */
package javax.microedition.sensor;

public final class SensorManager {

    private SensorManager() {
    }

    // One acceleration sensor, or none for any other quantity; the context type is not used.
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (!"acceleration".equals(quantity)) {
            return new SensorInfo[0];
        }
        final ChannelInfo axis = new ChannelInfo() {
            public int getDataType() {
                return 1; // double values
            }
        };
        return new SensorInfo[] { new SensorInfo() {
            public ChannelInfo[] getChannelInfos() {
                return new ChannelInfo[] { axis, axis, axis };
            }

            public String getUrl() {
                return "sensor:acceleration";
            }
        } };
    }
}
