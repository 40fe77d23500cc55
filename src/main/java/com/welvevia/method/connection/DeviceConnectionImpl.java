/*
 * Wraps the single DeviceManager obtained from ConnUtils when the class loads. connect initialises
 * it with the driver name, parameters and listener and keeps the parameters; disconnect destroys
 * it. Instances are made only through create or createDefault.
 */
package com.welvevia.method.connection;

import android.content.Context;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;

public class DeviceConnectionImpl implements DeviceConnection {
    /**
     * Static, so every instance shares this manager, and disconnect on any instance destroys it
     * for all of them.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private static final String TAG = DeviceConnectionImpl.class.getSimpleName();
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceConnectionImpl.class);

    private DeviceConnParams connParams;
    /**
     * Also static: each create(name) overwrites the one name shared by all instances.
     */
    private static String connectionName = "";

    private DeviceConnectionImpl() {
    }

    private DeviceConnectionImpl(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public void connect(Context context, String driverName, DeviceConnParams connParam,
                        DeviceEventListener<ConnectionCloseEvent> listener) {
        deviceManager.init(context, driverName, connParam, listener);
        this.connParams = connParam;

    }

    public static DeviceConnection createDefault() {
        return new DeviceConnectionImpl();
    }

    public static DeviceConnection create(String connectionName){
        return new DeviceConnectionImpl(connectionName);
    }

    @Override
    public void disconnect() {
        deviceManager.destroy();
    }


}
