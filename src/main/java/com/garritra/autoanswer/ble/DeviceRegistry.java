/*
 * Holds the known Bluetooth products as a process-wide singleton, with a name list and an
 * index-to-record map filled by DeviceLoadThread. loadDevices starts the load at most once until
 * reloadDevices or clear resets the flag. Lookups run against whatever the thread has added so
 * far.
 */
package com.garritra.autoanswer.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceRegistry {
    static final String TAG = "BTDevices";

    private static DeviceRegistry instance = null;
    HashMap<Integer, BleProductRecord> devicesByIndex;
    // 장치 목록 로딩을 시작했는지 여부
    private boolean initialized;
    /**
     * Bluetooth 장치명 List 를 보관한다.
     */
    List<String> deviceNames;

    public static synchronized DeviceRegistry getInstance() {
        if (instance == null) {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    private DeviceRegistry() {
        devicesByIndex = new HashMap<Integer, BleProductRecord>();
        deviceNames = new ArrayList<String>();
        initialized = false;
    }

    public synchronized void loadDevices(Context context) {
        if (!(initialized)) {
            // The load runs asynchronously, so a lookup made right after this call may still see
            // an empty registry.
            new DeviceLoadThread(this, context).start();
            initialized = true;
        }
    }

    public synchronized void reloadDevices(Context context) {
        initialized = false;
        devicesByIndex.clear();
        deviceNames.clear();
        loadDevices(context);
    }

    public void clear() {
        initialized = false;
        devicesByIndex.clear();
        deviceNames.clear();
    }

    public int getDeviceIndex(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return -1;
        }

        Log.d(TAG, "getDeviceIndex(deviceName: " + deviceName + ")");

        // An exact match against the uppercased query is tried first. Otherwise the loop returns
        // the index of the first stored name that prefixes the query: for example, stored "CAR"
        // and query "car kit" give "CAR KIT", which starts with "CAR", so that index is returned.
        int index = deviceNames.indexOf(deviceName.toUpperCase());
        if (index < 0) {
            Log.d(TAG, "getDeviceIndex(1) mDeviceList size: " + deviceNames.size() + ", index: " +
                    index);
            boolean compareDevice;
            for (int i = 0; i < deviceNames.size(); i++) {
                String name = deviceNames.get(i);
                compareDevice = deviceName.toUpperCase().equals(name);
                if (compareDevice || (deviceName.toUpperCase().startsWith(name))) {
                    Log.d(TAG, "getDeviceIndex(2) mDeviceList size: " + deviceNames.size() +
                            ", index: " + i);
                    return i;
                }
            }
            return -1;
        }

        return index;
    }

    public BleProductRecord getDevice(int index) {
        // Returns null for an index with no record, including the -1 from a failed lookup.
        return devicesByIndex == null ? null : devicesByIndex.get(index);
    }

}
