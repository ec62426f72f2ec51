package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named record store whose records each hold one int, as DataOutputStream.writeInt writes it.
 */
final class Settings {
    RecordStore recordStore;

    // Opens the store, creating it on first run.
    Settings(String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    // Whether a record has been written yet.
    boolean exists() {
        try {
            return recordStore.getNumRecords() > 0;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Returns 0 when the record cannot be read.
    int readInt(int recordId) {
        try {
            return new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(recordId))).readInt();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Adds a record, so the first value written to a new store is record 1.
    void writeInt(int value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            new DataOutputStream(stream).writeInt(value);
            byte[] data = stream.toByteArray();
            recordStore.addRecord(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
