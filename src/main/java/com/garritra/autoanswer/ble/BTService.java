/*
 * Bluetooth watcher service. On creation it records itself as the static instance, resets the
 * connected device, loads known devices from DeviceRegistry, and registers BtConnectionReceiver
 * for device-found, ACL-connected and ACL-disconnected broadcasts. Its package-visible methods
 * match a paired device by name and compare a Bluetooth status with the stored auto-answer state.
 * They then start BTAotService to ask the user. onDestroy unregisters the receiver, and that
 * single call removes all three registrations.
 */
package com.garritra.autoanswer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.util.Set;

public class BTService extends Service
{
    static String logTag = "BTService";

    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Static, so getConnectedDevice can read it without an instance; onCreate resets it to null.
     */
    static private BluetoothDevice connectedDevice = null;

    private static int statusCount = 0;

    public static final int detectLimit = 3;

    BroadcastReceiver discoveryReceiver = new BtConnectionReceiver(this);

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Set in onCreate to the running service, so other classes in the package can reach it.
     */
    static BTService instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        connectedDevice = null;
        DeviceRegistry.getInstance().loadDevices(this);
        Log.d(logTag, "BT Service STARTED");

        // One receiver object is registered three times, each time with a filter for a single
        // action.
        registerReceiver(discoveryReceiver,
                new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_FOUND));
        registerReceiver(discoveryReceiver,
                new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED));
        registerReceiver(discoveryReceiver,
                new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(logTag, "BT Service onStartCommand");

        // Not sticky. The work is driven by the receiver registered in onCreate, not by start
        // intents.
        return START_NOT_STICKY;
    }

    /**
     * Lazily gets the adapter through BluetoothManager and caches it. Returns null when the
     * manager or adapter is missing, and tries again on the next call because the field stays
     * null.
     */
    private BluetoothAdapter getBluetoothAdapter()
    {
        if (null == bluetoothAdapter)
        {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (null == bluetoothManager)
            {
                return null;
            }
            else
            {
            	bluetoothAdapter = bluetoothManager.getAdapter();
            	if (null == bluetoothAdapter)
            	{
            		Log.d(logTag, "BT Service getBluetoothAdapter() adapter is null");
            		return null;
            	}
            }
        }
        return bluetoothAdapter;
    }

    @Override
    public void onDestroy(){
        Log.d(logTag, "BT Service onDestroy() BT Service mDiscoveryReceiver");
        unregisterReceiver(discoveryReceiver);
        super.onDestroy();
    }
    
    /**
     * True only if a bonded device has exactly this name, compared case-sensitively; addresses are
     * not compared. Gives false for an empty name, when there is no adapter, or when no bonded
     * devices exist.
     */
    boolean isDeviceEnabled(String deviceName){
        boolean result = false;
        do{
            if(TextUtils.isEmpty(deviceName)){
                break;
            }
 
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if(null == bluetoothAdapter){
                break;
            }
            
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            
            if (null != bondedDevices && bondedDevices.size() > 0)
            {
                for (BluetoothDevice pairedDevice : bondedDevices)
                {
                    Log.d(logTag, "BT Service paried device address: " + pairedDevice.getAddress()
                                        + ", name: " + pairedDevice.getName()
                                        + ", type: " +pairedDevice.getType() 
                                        + ", BondState: " + pairedDevice.getBondState());
                    String name = pairedDevice.getName();
                    if (!TextUtils.isEmpty(name) && name.equals(deviceName))
                    {
                        Log.d(logTag, "BT Service paried device name: " + pairedDevice.getName()
                                            + ", return true");
                        result = true;
                        break;
                    }
                }
            }
            if(false == result)
            {
                Log.d(logTag, "BT Service paried device return false");
                result = false;
            }
        }while(false);
        return result;
    }
    
    /**
     * If auto-answer is on and the stored status equals btStatus, it only sets the detected flag;
     * the timer receiver reads that flag to offer continue instead of switching off. In every
     * other case BTAotService asks the user with typeDetected. For example, stored 4 with btStatus
     * 4 sets the flag only, while btStatus 1 shows the dialog.
     */
    void executeAutoAnswerOn(int btStatus)
    {
    	try
    	{
        	boolean autoAnswerOn = PreferenceUtil.getAutoAnswerOn(getApplicationContext());
        	long currentStatus = PreferenceUtil.getAutoAnswerStatus(getApplicationContext());
        	Log.d(logTag, "requstAutoAnswerOn Detected BT Status: " + btStatus);
        	Log.d(logTag, "requstAutoAnswerOn AutoSmartOn: " + autoAnswerOn + ", currentStatus: " + currentStatus);
        	// btStatus is widened to long to match the stored status in this comparison.
        	if ( autoAnswerOn && currentStatus == btStatus )
        	{
        		PreferenceUtil.setBluetoothDeviceDetected(getApplicationContext(), true);
        	}
        	else
        	{
                Intent serviceIntent=new Intent(getApplicationContext(), BTAotService.class);
                serviceIntent.putExtra(BTAotService.aotTypeExtra, BTAotService.typeDetected);
                serviceIntent.putExtra(BTAotService.tagTypeExtra, btStatus);
                startService(serviceIntent);
        	}
    	}
    	catch (Exception e)
    	{
		}
    }
    
    public static BluetoothDevice getConnectedDevice()
    {
    	return connectedDevice;
    }
    
	/**
	 * Counterpart of executeAutoAnswerOn. The off dialog appears only when auto-answer is on and
	 * the stored status equals btStatus, so a device tied to another mode leaves the current mode
	 * alone. Otherwise nothing happens.
	 */
	final void requestAutoAnswerOff(int btStatus)
	{
    	try
    	{
        	boolean autoAnswerOn = PreferenceUtil.getAutoAnswerOn(getApplicationContext());
        	long currentStatus = PreferenceUtil.getAutoAnswerStatus(getApplicationContext());
        	Log.d(logTag, "requstAutoAnswerOff Detected BT Status: " + btStatus);
        	Log.d(logTag, "requstAutoAnswerOff AutoSmartOn: " + autoAnswerOn + ", currentStatus: " + currentStatus);
        	if ( autoAnswerOn && currentStatus == btStatus )
        	{
                Intent serviceIntent=new Intent(getApplicationContext(), BTAotService.class);
                serviceIntent.putExtra(BTAotService.aotTypeExtra, BTAotService.typeModeOff);
                serviceIntent.putExtra(BTAotService.tagTypeExtra, btStatus);
                startService(serviceIntent);
        	}
    	}
    	catch (Exception e)
    	{
		}		
	}

}
