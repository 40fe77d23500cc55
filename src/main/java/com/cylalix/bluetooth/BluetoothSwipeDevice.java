/*
 * Lazily built singleton facade over one shared command set for the TY_71142 device type.
 * getInstance creates the command set and the instance on its first call only. Later calls return
 * the same instance and ignore the context they pass. execute forwards its argument to that shared
 * command set.
 */
package com.cylalix.bluetooth;

import android.content.Context;

import com.cylalix.device.command.CommandFactory;
import com.cylalix.device.command.CommandSet;
import com.cylalix.device.command.DeviceType;
import com.cylalix.device.facade.PaymentDeviceFacade;

public class BluetoothSwipeDevice extends PaymentDeviceFacade{

    private static CommandSet commandChannel;
    private static BluetoothSwipeDevice instance;

    public BluetoothSwipeDevice(CommandSet commandSet, Context context) {
        super(commandSet, context);
    }

    public static BluetoothSwipeDevice getInstance(Context context) {
        if (null == commandChannel) {
            commandChannel = CommandFactory.create(DeviceType.TY_71142);
        }
        if (null == instance) {
            instance = new BluetoothSwipeDevice(commandChannel, context);
        }
        return instance;
    }


    public boolean execute(Object obj) {
        return commandChannel.setCommandFormat(obj);
    }
}
