/*
 * Turns accelerometer readings into shake events and, once a shake ends, calls one of four deal
 * actions on GameMID.canvas, chosen by its pendingTarget. The constructor resets the readings and
 * connects to the first acceleration sensor with a type-1 channel, registering itself as listener
 * with a buffer of 3. dataReceived averages each channel, scales the change since the previous
 * reading by 10000, and steps a small state machine over inShake, stillDetectionCounter and
 * lastShakeTime. The acceleration values and the connection are static, so all instances share
 * them.
 */
package Main;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Reads accelerometer data and calls the shake action of GameMID.canvas chosen by its
 * pendingTarget when the readings meet the conditions below.
 */
public final class ShakeDetector implements DataListener {

    public int threshold = 30000;
    private float prevX, prevY, prevZ;
    private static double accelX, accelY, accelZ;
    private static SensorConnection conn = null;
    private static SensorInfo[] sensorInfo;
    private static boolean boolFound = false;
    private long lastShakeTime = -1;
    private boolean inShake = false;
    private boolean dirPosX = false;
    private boolean dirPosY = false;
    private boolean dirPosZ = false;
    private int stillDetectionCounter = 0;
    private int stillDetectionLimit = 3;
    private int evenImager = 15;

    public ShakeDetector() {
        accelX = 0;
        accelY = 0;
        accelZ = 0;
        startSensor();
    }

    public final void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
        // Expects at least three Data entries (X, Y, Z) with at least three values each, matching
        // the buffer size of 3; fewer throws ArrayIndexOutOfBoundsException. Each axis becomes the
        // mean of its three samples.
        double[][] dblAccelValues = new double[3][3];
        double[] dblCompValue = new double[3];

        for (int i = 0; i < 3; i++) {
            dblAccelValues[i] = data[i].getDoubleValues();
            double dblSum = 0;
            for (int j = 0; j < 3; j++) {
                dblSum += dblAccelValues[i][j];
            }
            dblCompValue[i] = (dblSum / 3);
        }

        accelX = dblCompValue[0];
        accelY = dblCompValue[1];
        accelZ = dblCompValue[2];

        // Scaling by 10000 puts the change on the same scale as threshold; for example, a change
        // of 3.5 in X gives 35000, which exceeds 30000.
        float changeX = (float) (accelX - prevX) * 10000;
        float changeY = (float) (accelY - prevY) * 10000;
        float changeZ = (float) (accelZ - prevZ) * 10000;
        float result = 0;

        // The magnitude is computed only when some axis moves against its recorded direction flag;
        // otherwise result stays 0, which counts as below threshold.
        if ((changeX > 0 && !dirPosX)
                || (changeX < 0 && dirPosX)
                || (changeY > 0 && !dirPosY)
                || (changeY < 0 && dirPosY)
                || (changeZ > 0 && !dirPosZ)
                || (changeZ < 0 && dirPosZ)) {
            result = (float) Math.sqrt((changeX * changeX) + (changeY * changeY) + (changeZ * changeZ));
        }

        // A reading below threshold resets the counter and sets inShake; a reading at or above it
        // adds one to the run of consecutive strong readings.
        if (result < threshold) {
            stillDetectionCounter = 0;
            inShake = true;
        } else {
            stillDetectionCounter++;
            // After more than stillDetectionLimit (3) strong readings while inShake, an action
            // fires only if at least 1000 ms have passed since lastShakeTime; otherwise the
            // timestamp is refreshed, so continued motion keeps postponing it. Since lastShakeTime
            // starts at -1, the first check passes.
            if (inShake && stillDetectionCounter > stillDetectionLimit) {
                if (System.currentTimeMillis() - lastShakeTime < 1000) {
                    lastShakeTime = System.currentTimeMillis();
                } else {
                    inShake = false;
                    // Nothing runs when the canvas or its table is null or pendingTarget is -1,
                    // and values other than 1 to 4 match no case.
                    if (GameMID.canvas != null && GameMID.canvas.table != null && GameMID.canvas.pendingTarget != -1) {
                        switch (GameMID.canvas.pendingTarget) {
                            case 1:
                                GameMID.canvas.armOrderedDealUp();
                                break;
                            case 2:
                                GameMID.canvas.armOrderedDealDown();
                                break;
                            case 3:
                                GameMID.canvas.dealSpiderUp();
                                break;
                            case 4:
                                GameMID.canvas.dealSpiderDown();
                                break;
                        }
                    }
                }
                lastShakeTime = System.currentTimeMillis();
            } else {
                inShake = true;
            }
        }

        // A change beyond plus or minus threshold sets the flag to its sign; a smaller change
        // flips the flag, so with little motion the flags alternate on each reading.
        if (changeX > threshold) {
            dirPosX = true;
        } else if (changeX < -threshold) {
            dirPosX = false;
        } else if (dirPosX) {
            dirPosX = false;
        } else {
            dirPosX = true;
        }

        if (changeY > threshold) {
            dirPosY = true;
        } else if (changeY < -threshold) {
            dirPosY = false;
        } else if (dirPosY) {
            dirPosY = false;
        } else {
            dirPosY = true;
        }

        if (changeZ > threshold) {
            dirPosZ = true;
        } else if (changeZ < -threshold) {
            dirPosZ = false;
        } else if (dirPosZ) {
            dirPosZ = false;
        } else {
            dirPosZ = true;
        }

        // Becomes the baseline for the next differences; the first reading is compared against 0.
        prevX = (float) accelX;
        prevY = (float) accelY;
        prevZ = (float) accelZ;
    }

    /**
     * With no connection the method returns before setDataListener, so no readings are delivered
     * to this instance.
     */
    private synchronized void startSensor() {
        conn = findAccelerometer();
        if (conn == null) {
            boolFound = true;
            return;
        }
        conn.setDataListener(this, 3);
    }

    private static SensorConnection findAccelerometer() {
        // With a null quantity argument every acceleration sensor is listed; the loop stops at the
        // first whose first channel has data type 1. Null is returned when none qualify or when
        // opening its URL fails.
        sensorInfo = SensorManager.findSensors("acceleration", null);
        if (sensorInfo.length == 0) {
            return null;
        }

        int[] intDataType = new int[sensorInfo.length];
        String strForURL = "";

        boolFound = false;
        for (int i = 0; i < sensorInfo.length && (boolFound == false); i++) {
            intDataType[i] = sensorInfo[i].getChannelInfos()[0].getDataType();
            if (intDataType[i] == 1) { // double-valued channel
                strForURL = sensorInfo[i].getUrl();
                boolFound = true;
            }
        }
        if (boolFound == false) {
            return null;
        }

        try {
            return (SensorConnection) Connector.open(strForURL);
        } catch (IOException iOExcep) {
            iOExcep.printStackTrace();
            return null;
        }
    }
}
