/*
 * Fills a DeviceRegistry on a background thread from the devices saved by DataPersister, storing
 * each one as a fresh record keyed by its position.
 */
package com.garritra.autoanswer.ble;

import android.content.Context;
import android.util.Log;

import com.garritra.autoanswer.persistence.DataPersister;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoadThread extends Thread {
    public static final String TAG = "Device";
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    final DeviceRegistry registry;
    private Context context = null;

    public DeviceLoadThread(DeviceRegistry registry, Context context) {
        super();
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        Log.d(DeviceRegistry.TAG, "DeviceInitThread is nun");
        List<BleProductRecord> devices = new ArrayList<BleProductRecord>();

        DataPersister.getInstance(this.context.getApplicationContext()).loadBluetoothDevices(this.context.getApplicationContext(), devices);

        for (BleProductRecord device : devices) {
            // Using the current name count as the key keeps devicesByIndex and deviceNames
            // aligned, so index i names device i; with an empty registry the first device gets key
            // 0.
            int key = this.registry.deviceNames.size();
            BleProductRecord productRecord = new BleProductRecord(device.product, device.name, device.tagId);
            registry.devicesByIndex.put(key, productRecord);
            // Names are stored as persisted, while lookups uppercase the query, so an exact match
            // needs the stored name to be uppercase.
            this.registry.deviceNames.add(device.name);
        }
        devices.clear();

        Log.d(DeviceRegistry.TAG, "Device size: " + this.registry.deviceNames.size());
    }
}
