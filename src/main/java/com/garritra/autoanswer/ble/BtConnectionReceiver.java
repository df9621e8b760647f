/*
 * Turns Bluetooth link changes into auto-answer requests on BTService. On an ACL connect or
 * disconnect it looks the device up by name in DeviceRegistry. If the name is registered and
 * BTService reports it enabled, it passes the record's tag id to executeAutoAnswerOn or
 * requestAutoAnswerOff. Nothing happens until the licence-agreement preference is set, and
 * discovery broadcasts are ignored.
 */
package com.garritra.autoanswer.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

class BtConnectionReceiver extends BroadcastReceiver {

    final BTService service;

    BtConnectionReceiver(BTService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(BTService.logTag, "BT Service mDiscoveryReceiver onReceive() action: " + intent.getAction());
        // Until the user has agreed to the licence, every broadcast is dropped here.
        if (!(PreferenceUtil.getAutoAnswerLicenseAgree(context))) {
            return;
        }
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            return;
        }
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            // A low-level (ACL) connection to a device was established.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A null or empty name gives -1, and a name that starts with a registered name also
            // matches, so a device called "Headset-01" finds a stored "HEADSET".
            int deviceIndex =  DeviceRegistry.getInstance().getDeviceIndex(device.getName());
            Log.d(BTService.logTag, "BT Service Connected Address: " + device.getAddress() + ", Name: " +
                    device.getName() + ", type: " + device.getType() + ", index: " + deviceIndex);
            if (deviceIndex >= 0) {
                if (this.service.isDeviceEnabled(device.getName())) {
                    BleProductRecord record = DeviceRegistry.getInstance().getDevice(deviceIndex);
                    // The call goes through the static BTService.instance, not through the service
                    // passed to the constructor.
                    BTService.instance.executeAutoAnswerOn(record.tagId);
                }
            }
        }  else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(BTService.logTag, "BT Service Disconnected Address: " + device.getAddress() + ", Name: " +
                    device.getName() + ", type: " + device.getType());
            int deviceIndex = DeviceRegistry.getInstance().getDeviceIndex(device.getName());
            if (deviceIndex >= 0) {
                if (this.service.isDeviceEnabled(device.getName())) {
                    BleProductRecord record = DeviceRegistry.getInstance().getDevice(deviceIndex);
                    BTService.instance.requestAutoAnswerOff(record.tagId);
                }
            }

        }

    }
}
