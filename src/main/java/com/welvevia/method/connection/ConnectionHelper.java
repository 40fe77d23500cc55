/*
 * Creates a DeviceConnectionImpl for the given name and starts it with the given parameters and a
 * close-event listener. It keeps the result as the current connection and returns it to the
 * caller.
 */
package com.welvevia.method.connection;

import android.content.Context;
import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class ConnectionHelper {
	private DeviceConnection connection;
    private Context context;


    public ConnectionHelper(Context context){
        this.context = context;

    }

    /**
     * Each call replaces the stored connection; the previous one is not disconnected here.
     */
    public DeviceConnection connectDevice(String connectionName,DeviceConnParams connParam){
        connection = DeviceConnectionImpl.create(connectionName);
        connection.connect(context, connectionName, connParam, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
                if (event.isSuccess()) {

                }

                if (event.isFailed()) {

                }
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
        return connection;
    }
 
}
